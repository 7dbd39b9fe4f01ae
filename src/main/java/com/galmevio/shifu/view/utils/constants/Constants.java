package com.galmevio.shifu.view.utils.constants;

import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo;
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Brand;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.FunctionSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.MenuType;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductsAllergens;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductsTagsList;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.City;
import com.galmevio.shifu.domain.model.shifu.firebaseModel.CitiesAvailable;
import com.galmevio.shifu.domain.model.shifu.firebaseModel.Settings;
import com.galmevio.shifu.net.api.firebaseAPI.responces.Languages;

import java.util.ArrayList;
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

    public String getBannersCategoryId() {
        return getCurrentBrand().getAppSettings().getBannersCategoryId();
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

    // product details
    public boolean isWishList() {
        return functions().isWishList();
    }

    public boolean isBonuses() {
        return functions().isBonuses();
    }

    public boolean isDiscounts() {
        return functions().isDiscounts();
    }

    public boolean getHideBonusesReceived() {
        return functions().getHideBonusesReceived();
    }

    public List<String> getNoBonusesForProductsId() {
        return functions().getNoBonusesForProductsId();
    }

    public List<String> getNoBonusesForCategoriesId() {
        return functions().getNoBonusesForCategoriesId();
    }

    public String getAnalyticsId() {
        return functions().getAnalyticsId();
    }

    public ProductsTagsList getProductsTagsList() {
        return functions().getProductsTagsList();
    }

    public ProductsAllergens getProductsAllergens() {
        return functions().getProductsAllergens();
    }

    public boolean isSaveStatisticToGAI() {
        return Boolean.TRUE.equals(getCurrentBrand().getAppSettings().getSaveStatisticToGAI());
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
    }
}
