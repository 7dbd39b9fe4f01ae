package com.galmevio.shifu.view.utils.constants;

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductsAllergens;
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo;
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.PaymentTypesIds;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Brand;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.TelegramSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CountryAndCurrencySettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryZone;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.LoyaltySettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Sale;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.FunctionSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductsTagsList;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ReferralConditions;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.VerboxChat;
import com.appunite.appunitevideoplayer.VideoStreamInfo;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.MenuType;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductsFilters;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.RegistrationScreen;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.SettingsScreen;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Tips;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.City;
import com.galmevio.shifu.domain.model.shifu.firebaseModel.CitiesAvailable;
import com.galmevio.shifu.domain.model.shifu.firebaseModel.Settings;
import com.galmevio.shifu.net.api.firebaseAPI.responces.Languages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings the app works with: the Firebase settings node, seen through the city the user
 * chose and the delivery terminal (spot) selected in it. One mutable instance for the whole app.
 */
public class Constants {
    public static final Companion Companion = new Companion();
    public static Constants instance;
    /** Argument key of the phone number for the registration form. */
    public static final String PHONE_NUMBER_ARG = "phone_number";

    private final IPreferencesManager preferencesManager;
    private Settings settings = new Settings();
    private DeliveryTerminal selectedDeliveryTerminal;
    private final Map<String, String> categoriesDrawable = new HashMap<>();
    private Map<String, Languages> languages = new HashMap<>();
    private List<CitiesAvailable> citiesAvailable = new ArrayList<>();
    private boolean showPointsOnProductsScreen;
    private Map<String, String> descriptionProducts = new HashMap<>();
    private AwardsInfo awardsInfo;
    private UserAwardsInfo userAwardsInfo;

    public Constants(IPreferencesManager preferencesManager) {
        this.preferencesManager = preferencesManager;
        instance = this;
    }

    public static Constants getInstance() {
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * The city whose name the user saved, else the first one.
     */
    public City getCity() {
        City first = null;
        for (City city : settings.getCity()) {
            if (city == null) continue;
            if (first == null) first = city;
            if (city.getName() != null && city.getName().equals(preferencesManager.getUserCityName())) return city;
        }
        return first != null ? first : new City();
    }

    public List<Brand> getActiveBrands() {
        List<Brand> brands = new ArrayList<>();
        for (Brand brand : getCity().getBrands()) {
            if (!Boolean.FALSE.equals(brand.isActive())) brands.add(brand);
        }
        return brands;
    }

    public List<DeliveryTerminal> getActiveDeliveryTerminals() {
        List<DeliveryTerminal> terminals = new ArrayList<>();
        for (Brand brand : getActiveBrands()) {
            for (DeliveryTerminal terminal : brand.getDeliveryTerminals()) {
                terminal.parentBrand = brand;
                terminals.add(terminal);
            }
        }
        return terminals;
    }

    public DeliveryTerminal getSelectedDeliveryTerminal() {
        return selectedDeliveryTerminal;
    }

    public void setSelectedDeliveryTerminal(DeliveryTerminal selectedDeliveryTerminal) {
        this.selectedDeliveryTerminal = selectedDeliveryTerminal;
    }

    /**
     * The selected terminal, else the first active one; null when the city has none.
     */
    public DeliveryTerminal getCurrentDeliveryTerminal() {
        if (selectedDeliveryTerminal != null) return selectedDeliveryTerminal;
        List<DeliveryTerminal> terminals = getActiveDeliveryTerminals();
        return terminals.isEmpty() ? null : terminals.get(0);
    }

    public Brand getCurrentBrand() {
        DeliveryTerminal terminal = getCurrentDeliveryTerminal();
        if (terminal != null) return terminal.parentBrand;
        List<Brand> brands = getActiveBrands();
        return brands.isEmpty() ? new Brand() : brands.get(0);
    }

    public String getBrandId() {
        return getCurrentBrand().getId();
    }

    public String getCurrentSpotId() {
        DeliveryTerminal terminal = getCurrentDeliveryTerminal();
        return terminal == null ? null : terminal.getId();
    }

    public String getDefaultLanguage() {
        return getCurrentBrand().getAppSettings().getDefaultLanguage();
    }

    public ApiSettings getApiSettings() {
        return getCurrentBrand().getApiSettings();
    }

    public String getServerVpnUrl() {
        return settings.getMainSettings() == null ? null : settings.getMainSettings().getServerVpnUrl();
    }

    public Map<String, String> getCategoriesDrawable() {
        return categoriesDrawable;
    }

    public String getPromotionsProductCategoryIds() {
        return getCurrentBrand().getFunctionSettings().getPromotionsProductCategoryIds();
    }

    public List<String> getHiddenModifierGroups() {
        return getCurrentBrand().getFunctionSettings().getHiddenModifierGroups();
    }

    public boolean isShowHiddenGroupModifiers() {
        return getCurrentBrand().getFunctionSettings().isShowHiddenGroupModifiers();
    }

    public boolean getBlockModifiersForWeightProducts() {
        return getCurrentBrand().getFunctionSettings().getBlockModifiersForWeightProducts();
    }

    // ---- basket: gifts, promo codes, sums, catalogue rules ----

    private Gift firstOrderGift;
    private Gift promoCodeGift;
    private final Map<Integer, kotlin.Pair<Gift, List<Product>>> promoCodeGifts = new HashMap<>();

    public Map<String, Languages> getLanguages() {
        return languages;
    }

    public void setLanguages(Map<String, Languages> languages) {
        this.languages = languages;
    }

    public List<CitiesAvailable> getCitiesAvailable() {
        return citiesAvailable;
    }

    public void setCitiesAvailable(List<CitiesAvailable> citiesAvailable) {
        this.citiesAvailable = citiesAvailable;
    }

    public boolean getShowPointsOnProductsScreen() {
        return showPointsOnProductsScreen;
    }

    public void setShowPointsOnProductsScreen(boolean showPointsOnProductsScreen) {
        this.showPointsOnProductsScreen = showPointsOnProductsScreen;
    }

    public Map<String, String> getDescriptionProducts() {
        return descriptionProducts;
    }

    public void setDescriptionProducts(Map<String, String> descriptionProducts) {
        this.descriptionProducts = descriptionProducts;
    }

    public AwardsInfo getAwardsInfo() {
        return awardsInfo;
    }

    public void setAwardsInfo(AwardsInfo awardsInfo) {
        this.awardsInfo = awardsInfo;
    }

    public UserAwardsInfo getUserAwardsInfo() {
        return userAwardsInfo;
    }

    public void setUserAwardsInfo(UserAwardsInfo userAwardsInfo) {
        this.userAwardsInfo = userAwardsInfo;
    }

    private LoyaltySettings getLoyaltySettings() {
        return getCurrentBrand().getLoyaltySettings();
    }

    public Gift getFirstOrderGift() {
        return firstOrderGift;
    }

    public void setFirstOrderGift(Gift firstOrderGift) {
        this.firstOrderGift = firstOrderGift;
    }

    public Gift getPromoCodeGift() {
        return promoCodeGift;
    }

    public void setPromoCodeGift(Gift promoCodeGift) {
        this.promoCodeGift = promoCodeGift;
    }

    /**
     * The gifts of the sales system that the basket earns, by the sale's index.
     */
    public Map<Integer, kotlin.Pair<Gift, List<Product>>> getPromoCodeGifts() {
        return promoCodeGifts;
    }

    public Map<String, Gift> getPromoCodes() {
        return getLoyaltySettings().getPromoCodes();
    }

    public List<Sale> getSalesSystem() {
        return getLoyaltySettings().getSalesSystem();
    }

    public Gift getSaleFirstOrder() {
        return getLoyaltySettings().getSaleFirstOrder();
    }

    public boolean isDiscounts() {
        return getLoyaltySettings().isDiscounts();
    }

    public boolean isBonuses() {
        return getLoyaltySettings().isBonuses();
    }

    // bonuslevel
    public boolean getBonusesLevelsEnable() {
        return getLoyaltySettings().getBonusesLevelsEnable();
    }

    public int getLoyaltyType() {
        return getLoyaltySettings().getLoyaltyType();
    }

    public boolean getUseCardPr() {
        return getCurrentBrand().getAppSettings().getUseCardPr();
    }

    public boolean getHideBonusesReceived() {
        return getLoyaltySettings().getHideBonusesReceived();
    }

    public List<String> getNoDiscountForCategoriesIds() {
        return getLoyaltySettings().getNoDiscountForCategoriesIds();
    }

    public List<String> getNoDiscountForProductIds() {
        return getLoyaltySettings().getNoDiscountForProductIds();
    }

    public List<String> getNoBonusesForCategoriesId() {
        return getLoyaltySettings().getNoBonusesForCategoriesId();
    }

    public List<String> getNoBonusesForProductsId() {
        return getLoyaltySettings().getNoBonusesForProductsId();
    }

    public List<String> getUntouchableProducts() {
        return getCurrentBrand().getFunctionSettings().getUntouchableProducts();
    }

    /**
     * Ordering is open when both the city and the brand allow it.
     */
    /**
     * 0: one brand in the city; above 0 the user picks a spot; 3 offers the first spot of each
     * brand only.
     */
    public int getBrandType() {
        return getCity().getBrandType();
    }

    public List<DeliveryTerminal> getFirstDeliveryTerminals() {
        List<DeliveryTerminal> terminals = new ArrayList<>();
        for (Brand brand : getActiveBrands()) {
            if (brand.getDeliveryTerminals().isEmpty()) continue;
            DeliveryTerminal terminal = brand.getDeliveryTerminals().get(0);
            terminal.parentBrand = brand;
            terminals.add(terminal);
        }
        return terminals;
    }

    public List<MenuType> getMenuTypes() {
        return getCurrentBrand().getMenuTypes();
    }

    public boolean isIiko() {
        return getApiSettings().getIiko() != null || getApiSettings().getIikoTransport() != null;
    }

    public boolean getCacheServerData() {
        return getCurrentBrand().getAppSettings().getCacheServerData();
    }

    public PaymentTypesIds getPaymentTypesIds() {
        return getCurrentBrand().getAppSettings().getPaymentTypesIds();
    }

    public double getStaticBonusPercent() {
        return getLoyaltySettings().getStaticBonusPercent();
    }

    public boolean getFastOperatorOrderPayStateZero() {
        return getCurrentBrand().getCheckoutScreen().getDeliverySettings().getFastOperatorOrderPayStateZero();
    }

    public boolean getForbidOrderSentToStreetOutOfDelivery() {
        return getCurrentBrand().getCheckoutScreen().getDeliverySettings().isForbidOrderSentToStreetOutOfDeliveryEnabled();
    }

    public boolean isFrontPad() {
        return getApiSettings().getFrontPad() != null;
    }

    /**
     * The brand keeps its menu, clients and orders in Firebase: no POS system is set.
     */
    public boolean isFirebase() {
        ApiSettings api = getApiSettings();
        return api.getPoster() == null && !isIiko() && !isFrontPad() && api.getFastOperator() == null
                && api.getRKeeper() == null && api.getSmartTouch() == null && api.getSquare() == null;
    }

    public boolean isOrderAvailable() {
        return getCity().getOrderAvailable() && getCurrentBrand().getAppSettings().isOrderAvailable();
    }

    public double getOrderLimit() {
        Double limit = getCurrentBrand().getAppSettings().getOrderLimit();
        return limit == null ? 0 : limit;
    }

    public int getSumRounding() {
        return getCurrentBrand().getAppSettings().getSumRounding();
    }

    public String getPackageId() {
        String id = getCurrentBrand().getAppSettings().getPackageId();
        return id == null ? "" : id;
    }

    public List<String> getNoPackageForCategoriesId() {
        List<String> ids = getCurrentBrand().getAppSettings().getNoPackageForCategoriesId();
        return ids == null ? Collections.<String>emptyList() : ids;
    }

    public boolean getShowNotChangeableProductAmount() {
        return getCurrentBrand().getAppSettings().getShowNotChangeableProductAmount();
    }

    public String getClosedSpotAlertDescription() {
        String text = getCurrentBrand().getAppSettings().getClosedSpotAlertDescription();
        return text == null ? "" : text;
    }

    public boolean isOrderBelowLimitAvailableToOrderWithPhone() {
        return Boolean.TRUE.equals(getCurrentBrand().getCheckoutScreen().getOrderBelowLimitAvailableToOrderWithPhone());
    }

    public String getBranchLink() {
        String link = getCurrentBrand().getAppSettings().getBranchLink();
        return link == null ? "" : link;
    }

    /**
     * The current spot's phone numbers.
     */
    public List<String> getPhones() {
        DeliveryTerminal terminal = getCurrentDeliveryTerminal();
        if (terminal == null || terminal.getContacts() == null || terminal.getContacts().getPhones() == null) {
            return Collections.emptyList();
        }
        return terminal.getContacts().getPhones();
    }

    public int getRateAppFrequency() {
        return getCurrentBrand().getAppSettings().getRateAppFrequency();
    }

    public int getReviewNotifPostpone() {
        Integer minutes = getCurrentBrand().getAppSettings().getReviewNotifPostpone();
        return minutes == null ? 0 : minutes;
    }

    public int getOrderReviewScreenType() {
        Integer type = getCurrentBrand().getAppSettings().getOrderReviewScreenType();
        return type == null ? 0 : type;
    }

    public boolean getShowPlacedOrderDeliveryInfo() {
        return Boolean.TRUE.equals(getCurrentBrand().getCheckoutScreen().getDeliverySettings().isShowPlacedOrderDeliveryInfo());
    }

    public int getOrderTimeIntervalDelivery() {
        Integer minutes = checkout().getOrderTimeIntervalDelivery();
        return minutes == null ? 0 : minutes;
    }

    public String getBannersCategoryId() {
        return getCurrentBrand().getAppSettings().getBannersCategoryId();
    }

    // Poster
    private int loyaltyTypePoster;

    public List<String> getStoragesIds() {
        return getCurrentBrand().getAppSettings().getStoragesIds();
    }

    public List<String> getCategoriesStock() {
        return getCurrentBrand().getAppSettings().getCategoriesStock();
    }

    public List<String> getHiddenProductModification() {
        return getCurrentBrand().getAppSettings().getHiddenProductModification();
    }

    public String getNewClientGroupId() {
        return getCurrentBrand().getAppSettings().getNewClientGroupId();
    }

    public boolean getPosterOrderPayStateZero() {
        return getCurrentBrand().getAppSettings().getPosterOrderPayStateZero();
    }

    public boolean isPosterAddressToOrder() {
        return getCurrentBrand().getCheckoutScreen().getDeliverySettings().isPosterAddressToOrder();
    }

    /** 1: the Poster account's loyalty is bonuses (cumulative), 2: discounts; set when a client is read. */
    public int getLoyaltyTypePoster() {
        return loyaltyTypePoster;
    }

    public void setLoyaltyTypePoster(int loyaltyTypePoster) {
        this.loyaltyTypePoster = loyaltyTypePoster;
    }

    public boolean isStorageLeftoversEnabled() {
        return getCurrentBrand().getAppSettings().isStorageLeftoversEnabled();
    }

    private FunctionSettings functions() {
        return getCurrentBrand().getFunctionSettings();
    }

    public boolean getAwardsEnable() {
        return functions().getAwardsEnable();
    }

    public boolean getBlockModifiers() {
        return functions().getBlockModifiers();
    }

    public boolean getLoadRating() {
        return functions().getLoadRating();
    }

    public boolean getEnablePushNotifications() {
        return functions().getEnablePushNotifications();
    }

    public String getGiftProductId() {
        return functions().getGiftProductId();
    }

    public String getCustomCategory() {
        return functions().getCustomCategory();
    }

    public List<String> getHiddenCategories() {
        return functions().getHiddenCategories();
    }

    public List<String> getHiddenProducts() {
        return functions().getHiddenProducts();
    }

    public List<String> getDefaultProducts() {
        return functions().getDefaultProducts();
    }

    public List<String> getDefaultProductsZero() {
        return functions().getDefaultProductsZero();
    }

    public List<String> getAdditionalProducts() {
        return functions().getAdditionalProducts();
    }

    public List<String> getStopList() {
        return functions().getStopList();
    }

    public List<String> getCategoriesOrder() {
        return functions().getCategoriesOrder();
    }

    public boolean isOrderList() {
        return functions().isOrderList();
    }

    public boolean isPromotion() {
        return functions().isPromotion();
    }

    public boolean getShowOnBoarding() {
        return functions().getShowOnBoarding();
    }

    public int getBasketReminderPushPostpone() {
        return functions().getBasketReminderPushPostpone();
    }

    /**
     * The currency symbol shown after prices.
     */
    public String getCurrency() {
        CountryAndCurrencySettings settings = getCurrentBrand().getCountryAndCurrencySettings();
        String symbol = settings == null || settings.getCurrency() == null ? null : settings.getCurrency().getSymbol();
        return symbol == null ? "" : symbol;
    }

    public ProductsFilters getProductsFilters() {
        return functions().getProductsFilters();
    }

    public boolean isFiltersAvailable() {
        return functions().isFiltersAvailable();
    }

    /**
     * Out-of-stock products are shown unless the brand turns it off.
     */
    public boolean isShowOutOfStockProducts() {
        return !Boolean.FALSE.equals(getCurrentBrand().getAppSettings().isShowOutOfStockProducts());
    }

    // Menu screen: toolbar items, drawer, gifts and the spot picker
    private boolean pointShowed;
    private boolean needShowGift = true;
    private boolean needShowOpenAlert = true;
    private boolean needShowReferralAlert = true;

    public boolean isSwitchTypeMenuEnabled() {
        return getCurrentBrand().getAppSettings().getMenuSmallItemsEnable();
    }

    public boolean isShowCallButton() {
        return functions().isShowCallButton();
    }

    public boolean isSearch() {
        return functions().isSearch();
    }

    public boolean isWishList() {
        return functions().isWishList();
    }

    public boolean getPrediction() {
        return getCurrentBrand().getAppSettings().getPrediction();
    }

    public ReferralConditions getReferralConditions() {
        return functions().getReferralConditions();
    }

    public boolean getShowMasterClasses() {
        return functions().getShowMasterClasses();
    }

    public List<String> getMasterClasses() {
        List<String> masterClasses = getCurrentBrand().getAppSettings().getMasterClasses();
        return masterClasses == null ? new ArrayList<>() : masterClasses;
    }

    public List<VideoStreamInfo> getVideoStreams() {
        return functions().getVideoStreams();
    }

    public boolean getQrCodeEnable() {
        return functions().getQrCodeEnable();
    }

    public boolean getCitySwitcher() {
        return functions().getCitySwitcher();
    }

    public boolean isDeliveryInfoButtonEnabled() {
        return functions().isDeliveryInfoButtonEnabled();
    }

    // Account: sign-in, registration, profile and settings tab.

    /** Delivery zones and tips: order history tells their items apart from products. */
    public List<DeliveryZone> getDeliveryZones() {
        return getCurrentBrand().getCheckoutScreen().getDeliverySettings().getDeliveryZone();
    }

    /**
     * The brand's delivery zone when it has exactly one, else null.
     */
    public DeliveryZone getSingleDeliveryZone() {
        List<DeliveryZone> zones = getDeliveryZones();
        return zones != null && zones.size() == 1 ? zones.get(0) : null;
    }

    public VerboxChat getVerboxChat() {
        return functions().getVerboxChat();
    }

    public ProductsTagsList getProductsTagsList() {
        return functions().getProductsTagsList();
    }

    public boolean isSaveStatisticToGAI() {
        return functions().isSaveStatisticToGAI();
    }

    public String getAnalyticsId() {
        return functions().getAnalyticsId();
    }

    public String getNotificationKey() {
        return functions().getNotificationKey();
    }

    public boolean isOrderPassLimit() {
        return functions().getOrderPassLimit();
    }

    public boolean isOpenAppAlert() {
        return Boolean.TRUE.equals(getCurrentBrand().getAppSettings().isOpenAppAlertEnabled());
    }

    public String getOpenAppAlertText() {
        String text = getCurrentBrand().getAppSettings().getOpenAppAlertText();
        return text == null ? "" : text;
    }

    public String getOpenAlertImageUrl() {
        String url = getCurrentBrand().getAppSettings().getOpenAlertImageUrl();
        return url == null ? "" : url;
    }

    public boolean getProductScreenAnimEnable() {
        return Boolean.TRUE.equals(getCurrentBrand().getAppSettings().getProductScreenAnimEnable());
    }

    public String getProductScreenAnimUrl() {
        return getCurrentBrand().getAppSettings().getProductScreenAnimUrl();
    }

    public int getOrderTimeIntervalDelivery2() {
        Integer interval = getCurrentBrand().getCheckoutScreen().getDeliverySettings().getOrderTimeIntervalDelivery();
        return interval == null ? 0 : interval;
    }

    public boolean isPointShowed() {
        return pointShowed;
    }

    public void setPointShowed(boolean pointShowed) {
        this.pointShowed = pointShowed;
    }

    public boolean getNeedShowGift() {
        return needShowGift;
    }

    public void setNeedShowGift(boolean needShowGift) {
        this.needShowGift = needShowGift;
    }

    public boolean getNeedShowOpenAlert() {
        return needShowOpenAlert;
    }

    public void setNeedShowOpenAlert(boolean needShowOpenAlert) {
        this.needShowOpenAlert = needShowOpenAlert;
    }

    public boolean getNeedShowReferralAlert() {
        return needShowReferralAlert;
    }

    public void setNeedShowReferralAlert(boolean needShowReferralAlert) {
        this.needShowReferralAlert = needShowReferralAlert;
    }

    public Tips getTips() {
        return getCurrentBrand().getCheckoutScreen().getTips();
    }

    /** The spot id of the user's city. */
    public String getSpotId() {
        return getCity().getSpot_id();
    }

    private RegistrationScreen registrationScreen() {
        return getCurrentBrand().getRegistrationScreen();
    }

    public boolean getAuthentication() {
        return registrationScreen().getAuthentication();
    }

    public Boolean getAuthenticationSkipButtonEnable() {
        return registrationScreen().getAuthenticationSkipButtonEnable();
    }

    public String getIttellAuthentication() {
        return registrationScreen().getIttellAuthentication();
    }

    public String getPhoneNumberCountryCode() {
        return registrationScreen().getPhoneNumberCountryCode();
    }

    public String getPhoneNumberMask() {
        return registrationScreen().getPhoneNumberMask();
    }

    public Boolean isRegistrationFromDifferentCountriesAllow() {
        return getCurrentBrand().getAppSettings().isRegistrationFromDifferentCountriesAllow();
    }

    public boolean getBirthdayFieldEnable() {
        return registrationScreen().getBirthdayFieldEnable();
    }

    public boolean getBirthdayFieldRequired() {
        return registrationScreen().getBirthdayFieldRequired();
    }

    public boolean getEmailFieldEnable() {
        return registrationScreen().getEmailFieldEnable();
    }

    public boolean getEmailFieldRequired() {
        return registrationScreen().getEmailFieldRequired();
    }

    public boolean getSurnameFieldEnable() {
        return registrationScreen().getSurnameFieldEnable();
    }

    public boolean getSurnameFieldRequired() {
        return registrationScreen().getSurnameFieldRequired();
    }

    public boolean getCanChangeBirthday() {
        return registrationScreen().getCanChangeBirthday();
    }

    public boolean isShowDeleteAccountButton() {
        return registrationScreen().getShowDeleteAccountButton();
    }

    public boolean getOfferAgreement() {
        return registrationScreen().getOfferAgreement();
    }

    public String getOfferAgreementLink() {
        return registrationScreen().getOfferAgreementLink();
    }

    public double getBonusForAppInstall() {
        return getCurrentBrand().getLoyaltySettings().getBonusForAppInstall();
    }

    public boolean getLoyaltyLevels() {
        return getCurrentBrand().getLoyaltySettings().getLoyaltyLevels();
    }

    private SettingsScreen settingsScreen() {
        return getCurrentBrand().getSettingsScreen();
    }

    public String getWantThisAppLink() {
        return settingsScreen().getWantThisAppLink();
    }

    public String getWantToTeamLink() {
        return settingsScreen().getWantToTeamLink();
    }

    public String getLoyaltyConditionsLink() {
        return settingsScreen().getLoyaltyConditionsLink();
    }

    public String getDeliveryConditionsLink() {
        return settingsScreen().getDeliveryConditionsLink();
    }

    public String getHowWorkUpLink() {
        return settingsScreen().getHowWorkUpLink();
    }

    public String getAboutUsLink() {
        return settingsScreen().getAboutUsLink();
    }

    public String getWriteMeEmail() {
        return settingsScreen().getWriteMeEmail();
    }

    public String getFacebookLink() {
        return settingsScreen().getFacebook();
    }

    public String getVkontakteLink() {
        return settingsScreen().getVkontakte();
    }

    public String getViberLink() {
        return settingsScreen().getViber();
    }

    public String getInstagramLink() {
        return settingsScreen().getInstagram();
    }

    public String getTelegramLink() {
        return settingsScreen().getTelegram();
    }

    public ProductsAllergens getProductsAllergens() {
        return functions().getProductsAllergens();
    }

    public boolean isShowCaloriesInProduct() {
        return Boolean.TRUE.equals(getCurrentBrand().getAppSettings().isShowCaloriesInProduct());
    }

    public boolean isPoster() {
        return getApiSettings().getPoster() != null;
    }

    /** Descriptions that replace the menu's, by product id (read from Firebase at start). */
    public Map<String, String> getProductDescription() {
        return descriptionProducts;
    }

    // Checkout (OrderingActivity and its presenter).

    private com.galmevio.shifu.data.net.api.firebaseAPI.responces.CheckoutScreen checkout() {
        return getCurrentBrand().getCheckoutScreen();
    }

    private com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliverySettings deliverySettings() {
        return checkout().getDeliverySettings();
    }

    private com.galmevio.shifu.data.net.api.firebaseAPI.responces.AppSettings appSettings() {
        return getCurrentBrand().getAppSettings();
    }

    public boolean isPickupAvailable() { return !Boolean.FALSE.equals(checkout().isPickupAvailable()); }
    public boolean isDeliveryAvailable() { return !Boolean.FALSE.equals(checkout().isDeliveryAvailable()); }
    public boolean isNovaPoshtaAvailable() { return Boolean.TRUE.equals(checkout().isNovaPoshtaAvailable()); }
    public boolean isCallMeCheckBoxEnabled() { return Boolean.TRUE.equals(checkout().isCallMeCheckBoxEnabled()); }
    public boolean isAdditionalAddressFieldsEnabled() { return Boolean.TRUE.equals(checkout().isAdditionalAddressFieldsEnabled()); }
    public boolean getCash() { return Boolean.TRUE.equals(checkout().isCashAvailable()); }
    public boolean getCashForDelivery() { return Boolean.TRUE.equals(checkout().isCashForDeliveryAvailable()); }
    public boolean getCashOrCardForPickup() { return Boolean.TRUE.equals(checkout().getCashOrCardForPickup()); }
    public boolean isCard() { return Boolean.TRUE.equals(checkout().isCardAvailable()); }
    public boolean isCardTerminalCourier() { return Boolean.TRUE.equals(checkout().isCardTerminalCourierAvailable()); }
    public boolean getCardPaymentAtPickupPoint() { return checkout().isCardAtPickupPointAvailable(); }
    public boolean getGooglePayButtonEnable() { return checkout().getGooglePayButtonEnable(); }
    public boolean isNumberOfSticksEnabled() { return Boolean.TRUE.equals(checkout().isNumberOfSticksEnabled()); }
    public boolean isNumberTrainingSticksEnabled() { return Boolean.TRUE.equals(checkout().isNumberTrainingSticksEnabled()); }
    public boolean isDontNeedSticks() { return !isNumberOfSticksEnabled(); }
    public boolean isTrainingSticks() { return isNumberTrainingSticksEnabled(); }
    public boolean isSticksRequired() { return checkout().getIsSticksRequired(); }
    public boolean isOrderAutoTime() { return Boolean.TRUE.equals(checkout().isOrderAutoTimeEnabled()); }
    public boolean isCheckStreetRequired() { return Boolean.TRUE.equals(checkout().isCheckStreetRequired()); }
    public boolean getValidateStreet() { return checkout().getValidateStreet(); }
    public int getOrderForFutureDaysAllowed() { Integer days = checkout().getOrderForFutureDaysAllowed(); return days == null ? 0 : days; }
    public int getOrderTimeIntervalPickup() { Integer interval = checkout().getOrderTimeIntervalPickup(); return interval == null ? 0 : interval; }
    public List<String> getHideCardPaymentForCategoriesId() { return checkout().getHideCardPaymentForCategoriesId(); }
    public List<String> getHideBonusPaymentForCategoriesId() { return checkout().getHideBonusPaymentForCategoriesId(); }
    public List<String> getBlockBonusesPaymentForProductsId() { return checkout().getBlockBonusesPaymentForProductsId(); }
    public List<String> getBlockBonusesPaymentForCategoriesId() { return checkout().getBlockBonusesPaymentForCategoriesId(); }
    public boolean isTerminalsForDeliveryEnabled() { return checkout().getIsTerminalsForDeliveryEnabled(); }
    public boolean isTerminalsForPickupEnabled() { return Boolean.TRUE.equals(checkout().isTerminalsForPickupEnabled()); }
    public boolean getDeliveryZoneAutoSelectEnable() { return checkout().isDeliveryZoneAutoSelectEnable() || Boolean.TRUE.equals(deliverySettings().isDeliveryZoneAutoSelectEnable()); }
    public boolean getUseAddressAutocomplete() { return deliverySettings().isUseAddressAutocomplete(); }
    public boolean isChooseAddressOnMap() { return deliverySettings().isChooseAddressOnMap(); }
    public boolean isAddCoordinatesToAddress() { return deliverySettings().isAddCoordinatesToAddress(); }
    public boolean isShowDeliveryInfo() { return Boolean.TRUE.equals(deliverySettings().isShowDeliveryInfo()); }
    public boolean getAutoDeliveryZonePrice() { return deliverySettings().getAutoDeliveryZonePrice(); }
    public boolean getIikoDeliveryDurationInMinutes() { return deliverySettings().getIikoDeliveryDurationInMinutes(); }
    public boolean getCheckMinSumForDelivery() { return deliverySettings().getCheckMinSumForDelivery(); }
    public String getFreeDeliveryItemId() { return deliverySettings().getFreeDeliveryItemId(); }
    public com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryToDoorByCourier getDeliveryToDoorByCourier() { return deliverySettings().getDeliveryToDoorByCourier(); }
    public String getProductIdForDeliveryToDoor() { return getDeliveryToDoorByCourier().getId(); }
    public String getProductIdForSticks() { return appSettings().getProductIdForSticks(); }
    public String getProductIdForTrainingSticks() { return appSettings().getProductIdForTrainingSticks(); }
    public com.galmevio.shifu.data.net.api.firebaseAPI.responces.RequiredAddressFields getRequiredAddressFields() { return appSettings().getRequiredAddressFields(); }
    public boolean getSaveOrderComment() { return appSettings().isSaveOrderComment(); }
    public boolean getUseServerForSendOrders() { return appSettings().getUseServerForSendOrders(); }
    public boolean getSendOrderBeforeApproving() { return appSettings().getSendOrderBeforeApproving(); }
    public boolean getClearTimePickerDuringPointSwitching() { return appSettings().getClearTimePickerDuringPointSwitching(); }
    public boolean getDefaultIikoSelfServiceDuration() { return appSettings().getDefaultIikoSelfServiceDuration(); }
    public boolean getDefaultFOSelfServiceDuration() { return appSettings().getDefaultFOSelfServiceDuration(); }
    public boolean getDefaultFODurationTime() { return appSettings().getDefaultFODurationTime(); }
    public int getDefaultIntervalForStreetOutOfDelivery() { return appSettings().getDefaultIntervalForStreetOutOfDelivery(); }
    public boolean getBlockCurrentDayOrder() { return Boolean.TRUE.equals(appSettings().getBlockCurrentDayOrder()); }
    public boolean getAddPointToComment() { return Boolean.TRUE.equals(appSettings().getAddPointToComment()); }
    public boolean getEnableDiscountForCard() { return !Boolean.FALSE.equals(appSettings().isDiscountForCardEnabled()); }
    public int getPriceRounding() { return appSettings().getPriceRounding(); }
    public String getAndroidMarketingSource() { return appSettings().getAndroidMarketingSource(); }
    public String getExpirenzaApiKey() { return appSettings().getExpirenzaApiKey(); }
    public String getAndroidGoogleMapsApiKey() { return appSettings().getAndroidGoogleMapsApiKey(); }
    public String getNovaPoshtaApiKey() { return appSettings().getNovaPoshtaApiKey(); }
    public com.galmevio.shifu.data.net.api.firebaseAPI.responces.CommentRows getCommentRows() { return appSettings().getCommentRows(); }
    public com.galmevio.shifu.data.net.api.firebaseAPI.responces.IikoNotification getIikoNotification() { return appSettings().getIikoNotification(); }
    public List<String> getNotSendStatusesToTelegram() { return appSettings().getNotSendStatusesToTelegram(); }
    public String getTimeZoneCity() { return appSettings().getTimeZoneCity(); }
    public String getOrdersServerUrl() { return appSettings().getOrdersServerUrl(); }
    public boolean getNearestDeliveryPoint() { return Boolean.TRUE.equals(getCurrentBrand().getNearestDeliveryPoint()); }
    public com.galmevio.shifu.data.net.api.firebaseAPI.responces.CardPaymentSystem getCardPaymentSystem() { return getCurrentBrand().getCardPaymentSystem(); }
    public boolean getAllowBonusesForPickup() { return getLoyaltySettings().getAllowBonusesForPickup(); }
    public boolean isAllowBonusesForDelivery() { return getLoyaltySettings().getAllowBonusesForDelivery(); }
    public boolean getBonusesOrPickupDiscount() { return getLoyaltySettings().getBonusesOrPickupDiscount(); }
    public boolean getDeliveryPriceWithBonuses() { return getLoyaltySettings().getDeliveryPriceWithBonuses(); }
    public double getPickupDiscount() { return getLoyaltySettings().getPickupDiscount(); }
    public String getPickupDiscountID() { return getLoyaltySettings().getPickupDiscountID(); }
    public double getDeliveryDiscount() { return getLoyaltySettings().getDeliveryDiscount(); }
    public String getDeliveryDiscountId() { return getLoyaltySettings().getDeliveryDiscountId(); }
    public List<com.galmevio.shifu.data.net.api.firebaseAPI.responces.CategoryDiscount> getDiscounts() { return getLoyaltySettings().getDiscounts(); }
    public boolean isGiftForNewUser() { return getLoyaltySettings().getGiftForNewUser(); }
    public List<com.galmevio.shifu.data.net.api.firebaseAPI.responces.WorkingHours> getWorkingHours() {
        List<com.galmevio.shifu.data.net.api.firebaseAPI.responces.WorkingHours> hours = appSettings().getWorkingHours();
        return hours == null ? new ArrayList<>() : hours;
    }
    public int getAwardsBalance() { return userAwardsInfo == null ? 0 : userAwardsInfo.getBalance(); }

    /** The city's only pickup point, when it has exactly one. */
    public DeliveryTerminal getSingleDeliveryTerminal() {
        List<DeliveryTerminal> terminals = getActiveDeliveryTerminals();
        return terminals.size() == 1 ? terminals.get(0) : null;
    }


    public static final class Companion {
        private Companion() {
        }

        /** Intent extra key of the Parcelable Product a product details screen shows. */
        public String getPRODUCT_ID() {
            return "product";
        }

        public Constants getInstance() {
            return instance;
        }

        /** Argument key of the phone number for the registration form. */
        public String getPHONE_NUMBER_ARG() {
            return PHONE_NUMBER_ARG;
        }
    }
    // reservation
    public TelegramSettings getTelegramSettings() {
        return getCurrentBrand().getAppSettings().getTelegramSettings();
    }

    public boolean isSendTelegramMessage() {
        return getCurrentBrand().getAppSettings().isSendTelegramMessage();
    }

    public boolean isSendOrdersToMail() {
        return getCurrentBrand().getAppSettings().isSendOrdersToMail();
    }

    public String getSendOrderEmail() {
        String email = getCurrentBrand().getAppSettings().getSendOrderEmail();
        return email == null ? "" : email;
    }

    public boolean getReservationTableInfo() {
        return getCurrentBrand().getAppSettings().getReservationTableInfo();
    }
}
