/*
 * Keeps the app's user profile, settings, design colors, referral data and ordering state as
 * key–value pairs in the default SharedPreferences, reached through one shared instance.
 * initialize must run before any other method, since every accessor reads mPrefs; it also makes
 * sure a persistent instance id exists. Each setter writes through apply(), so the new value is
 * visible in memory at once while the disk write happens in the background. Two color-theme
 * settings are also published as streams whose BehaviorSubjects are created on first request and
 * fed by their setters. getUser and setUser map a User object onto several of the single-value
 * keys.
 */
package com.galmevio.shifu.data.preference.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galmevio.shifu.data.entities.ColorTheme;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.view.screens.filters.entities.SortType;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The shared instance is obtained through getInstance and must be given a Context through
 * initialize before any getter or setter is called.
 */
public class PreferencesManager implements IPreferencesManager {

    /**
     * The key strings are what is persisted on the device: changing a value leaves data saved
     * under the old key unreadable, and two constants with the same value would read and overwrite
     * the same entry. These three keys are public, so code outside this class can refer to the
     * same entries.
     */
    public final static String INGREDIENTS_LIST = "ingredients_list";
    public final static String SWITCH_MENU = "is_switch_menu";
    public final static String SWITCH_MENU_ENABLED = "is_switch_menu_enabled";

    private static final String TAG_NEWS_RESULT = "news_result";
    private static final String TAG_STOCKS_RESULT = "stocks_result";
    private static final String TAG_NEW_FUNCTIONAL_RESULT = "new_functional_result";
    private static final String TAG_USER_ID = "user_id";
    /**
     * Holds the selected city; getCity reads it as a String but also copes with an int stored
     * under the same key.
     */
    private static final String TAG_CITY_ID = "cityId";
    private static final String TAG_USER_NUMBER = "userNumber";
    private static final String TAG_COUNT_ORDERS = "countOrders";
    private static final String TAG_USER_EMAIL = "user_email";
    private static final String IS_RATE = "isRate";
    private static final String TAG_AUXILIARY_COLOR = "auxiliaryColor";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_DOMEN = "domen";
    private static final String TAG_SYSTEM = "system";
    private static final String TAG_MAIN_COLOR = "mainColor";
    private static final String TAG_TOKEN = "token";
    private static final String TAG_WISH_LIST = "wishList";
    private static final String TAG_CARD = "card";
    private static final String TAG_ORDER_LIST = "orderList";
    private static final String TAG_SEARCH = "search";
    private static final String TAG_PHONE = "phone";
    /**
     * Holds the bonus as text; setBonusUser also mirrors its parsed number into
     * PREF_DISCOUNT_PERCENT.
     */
    private static final String TAG_BONUS_USER = "percent";
    private static final String TAG_FILTER = "filter";
    private static final String TAG_USER_NAME = "userName";
    private static final String TAG_CITY_EAPP = "cityEAPP";
    private static final String TAG_IIKO_USER_TOKEN = "iiko_user_token";
    private static final String TAG_PLAZIUS_USER_TOKEN = "plazius_user_token";
    private static final String TAG_IIKO_USER_ID = "iiko_user_id";
    private static final String TAG_USER_DBO = "user_dbo";
    private static final String TAG_USER_CITY_FOR_IIKO = "user_city_for_iiko";
    private static final String TAG_IS_CARD_PAYMENT = "isCardPayment";
    private static final String TAG_TEXT_TITLE_FIREBASE_ALERT = "text_title_firebase_alert";
    private static final String TAG_TEXT_DESCRIPTION_FIREBASE_ALERT = "text_description_firebase_alert";
    private static final String IS_AUTH = "isAuth";
    private static final String TAG_ORDER_LIMIT = "order_limit";
    private static final String TAG_BONUS_FOR_NEW_USER = "isBonusForNewUser";

    private static final String PREF_USER_SURNAME = "user_surname";
    private static final String PREF_DISCOUNT_PERCENT = "discount_percent";
    private static final String PREF_CARD_NUMBER = "card_number";
    private static final String PREF_TOTAL_PAYED_SUM = "total_payed_sum";
    private static final String PREF_POINT_STORE_ID = "point_store_id";
    private static final String PREF_MENU_TYPE_ID = "menu_type_id";
    private static final String PREF_FIRST_INIT = "first_init";
    private static final String PREF_LAST_ACTIVE_DATE = "last_active_date";
    private static final String PREF_RATE_APP_ORDERS_COUNT = "rate_app_orders_count";
    private static final String PREF_IS_FIRST_ORDER = "is_first_order";
    private static final String PREF_PREDICTION_ID = "prediction_id";
    private static final String PREF_PREDICTION_DATE = "prediction_date";
    private static final String PREF_TELEGRAM_LOG_FROM_INSTANCE = "telegram_log_from_instance";
    private static final String PREF_INSTANCE_ID = "instance_id";
    private static final String PREF_SEQ_NUMBER = "seq_number";
    private static final String ORDER_COMMENT_SELF_PICKUP = "order_comment_self_pickup";
    private static final String ORDER_COMMENT_DELIVERY = "order_comment_delivery";
    private static final String FIREBASE_COLOR_THEME = "firebase_color_theme";
    private static final String SELECTED_COLOR_THEME = "selected_color_theme";

    private static final String REVIEW_LINK = "review_link";
    private static final String REFERRAL_UID = "referralUid";
    private static final String REFERRAL_PHONE = "referralPhone";
    private static final String IS_REFERRAL_FIRST_ORDERING = "isFirstOrderByReferral";
    private static final String DATE_END_REFERRAL = "dateEndReferral";
    private static final String APP_WAS_OPEN_REFERRAL = "appWasOpenByReferral";
    private static final String LANGUAGE = "language";

    /**
     * Stores a SortType constant's name, read back with SortType.valueOf.
     */
    public static final String SORT_TYPE = "sort_type";

    /**
     * Null until initialize has set it; every accessor dereferences it.
     */
    private SharedPreferences mPrefs;
    /**
     * Created on the first firebaseColorThemeFlow call and kept for the life of the instance, so
     * all subscribers share one stream and a new subscriber first receives the latest theme.
     */
    private Subject<ColorTheme> firebaseColorThemeBehaviorSubject;
    /**
     * Same lifecycle as firebaseColorThemeBehaviorSubject, for the user-selected theme.
     */
    private Subject<ColorTheme> selectedColorThemeBehaviorSubject;

    /**
     * Returns the one instance held by SingletonHolder; it is usable only after initialize has
     * been called on it.
     */
    public static PreferencesManager getInstance() {
        return PreferencesManager.SingletonHolder.INSTANCE;
    }

    public void initialize(Context context) {
        // An exception from either call is caught and does not reach the caller; if it comes from
        // getDefaultSharedPreferences, mPrefs keeps its previous value, null on the first call.
        try {
            // Uses the default preferences file of the context's package, the same file clearAll
            // clears.
            mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Called for its side effect: on first launch it creates and stores the instance id,
            // and on every launch it hands the id to Crashlytics as the user id, so crash reports
            // carry it from startup.
            getInstanceId();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean getPushNotificationNews() {
        // Defaults to true, so news notifications count as enabled until turned off; the stocks
        // and new-functional flags below use the same default.
        return mPrefs.getBoolean(TAG_NEWS_RESULT, true);
    }

    @Override
    public void setPushNotificationNews(boolean b) {
        mPrefs.edit().putBoolean(TAG_NEWS_RESULT, b).apply();
    }

    @Override
    public boolean getPushNotificationStocks() {
        return mPrefs.getBoolean(TAG_STOCKS_RESULT, true);
    }

    @Override
    public void setPushNotificationStocks(boolean b) {
        mPrefs.edit().putBoolean(TAG_STOCKS_RESULT, b).apply();
    }

    @Override
    public boolean getPushNotificationNewFunctional() {
        return mPrefs.getBoolean(TAG_NEW_FUNCTIONAL_RESULT, true);
    }

    @Override
    public void setPushNotificationNewFunctional(boolean b) {
        mPrefs.edit().putBoolean(TAG_NEW_FUNCTIONAL_RESULT, b).apply();
    }

    @Override
    public int getUserId() {
        // Returns 0 when nothing is stored or after removeUserId; setUser also writes here when
        // the User id parses as an int.
        return mPrefs.getInt(TAG_USER_ID, 0);
    }

    @Override
    public void setUserId(int id) {
        mPrefs.edit().putInt(TAG_USER_ID, id).apply();
    }

    @Override
    public String getCity() {
        // Stored data may hold the city as an int under this key; getString then throws
        // ClassCastException and the int is converted, e.g. a stored 5 returns "5". With nothing
        // stored the default is "1".
        try {
            return mPrefs.getString(TAG_CITY_ID, "1");
        } catch (ClassCastException exc) {
            return String.valueOf(mPrefs.getInt(TAG_CITY_ID, 1));
        }
    }

    @Override
    public void setCity(String city) {
        // Always writes a String, so after one call the int fallback in getCity no longer comes
        // into play for this key.
        mPrefs.edit().putString(TAG_CITY_ID, city).apply();
    }

    @Override
    public void removeUserId() {
        mPrefs.edit().remove(TAG_USER_ID).apply();
    }

    @Override
    public String getUserNumber() {
        // Defaults to ""; the same key is cleared by removeUserNumberIiko and read by getUser as
        // the phone.
        return mPrefs.getString(TAG_USER_NUMBER, "");
    }

    @Override
    public void setUserNumber(String number) {
        mPrefs.edit().putString(TAG_USER_NUMBER, number).apply();
    }

    @Override
    public int getCountOrders() {
        return mPrefs.getInt(TAG_COUNT_ORDERS, 0);
    }

    @Override
    public String getUserEmail() {
        return mPrefs.getString(TAG_USER_EMAIL, "");
    }

    @Override
    public void setUserEmail(String email) {
        mPrefs.edit().putString(TAG_USER_EMAIL, email).apply();
    }

    @Override
    public void setCountOrders() {
        // Read, increment, write: a stored 3 becomes 4, and an unset count becomes 1.
        int lastSaved = getCountOrders();
        mPrefs.edit().putInt(TAG_COUNT_ORDERS, ++lastSaved).apply();
    }

    @Override
    public void setCountOrdersZero() {
        mPrefs.edit().putInt(TAG_COUNT_ORDERS, 0).apply();
    }

    @Override
    public void setRate() {
        // Sets the flag to true; nothing in this class writes false to it, and only clearAll
        // removes it.
        mPrefs.edit().putBoolean(IS_RATE, true).apply();
    }

    @Override
    public String getDesignAuxiliaryColor() {
        return mPrefs.getString(TAG_AUXILIARY_COLOR, "");
    }

    @Override
    public void setDesignAuxiliaryColor(String auxiliaryColor) {
        // Prefixes '#' before storing, e.g. "1A2B3C" is saved and later read as "#1A2B3C"; a value
        // that already begins with '#' would be stored as "##...", and an empty input stores "#".
        // The getter returns "" only when nothing has been set.
        mPrefs.edit().putString(TAG_AUXILIARY_COLOR, "#" + auxiliaryColor).apply();
    }

    @Override
    public String getAboutUsAddress() {
        return mPrefs.getString(TAG_ADDRESS, "");
    }

    @Override
    public void setAboutUsAddress(String aboutUsAddress) {
        mPrefs.edit().putString(TAG_ADDRESS, aboutUsAddress).apply();
    }

    @Override
    public String getAboutUsEmail() {
        return mPrefs.getString(TAG_EMAIL, "");
    }

    @Override
    public void setAboutUsEmail(String aboutUsEmail) {
        mPrefs.edit().putString(TAG_EMAIL, aboutUsEmail).apply();
    }

    @Override
    public String getSystemDomen() {
        return mPrefs.getString(TAG_DOMEN, "");
    }

    @Override
    public void setSystemDomen(String domen) {
        mPrefs.edit().putString(TAG_DOMEN, domen).apply();
    }

    @Override
    public String getSystemSystem() {
        return mPrefs.getString(TAG_SYSTEM, "");
    }

    @Override
    public void setSystemSystem(String systemSystem) {
        mPrefs.edit().putString(TAG_SYSTEM, systemSystem).apply();
    }

    @Override
    public String getDesignMainColor() {
        return mPrefs.getString(TAG_MAIN_COLOR, "");
    }

    @Override
    public void setDesignMainColor(String mainColor) {
        // Same '#' prefixing as setDesignAuxiliaryColor.
        mPrefs.edit().putString(TAG_MAIN_COLOR, "#" + mainColor).apply();
    }

    @Override
    public String getSystemToken() {
        return mPrefs.getString(TAG_TOKEN, "");
    }

    @Override
    public void setSystemToken(String token) {
        mPrefs.edit().putString(TAG_TOKEN, token).apply();
    }

    @Override
    public String getSettingsWishList() {
        return mPrefs.getString(TAG_WISH_LIST, "");
    }

    @Override
    public void setSettingsWishList(String settingsWishList) {
        mPrefs.edit().putString(TAG_WISH_LIST, settingsWishList).apply();
    }

    @Override
    public String getSettingCard() {
        return mPrefs.getString(TAG_CARD, "");
    }

    @Override
    public void setSettingCard(String settingCard) {
        mPrefs.edit().putString(TAG_CARD, settingCard).apply();
    }

    @Override
    public String getSettingsOrderList() {
        return mPrefs.getString(TAG_ORDER_LIST, "");
    }

    @Override
    public void setSettingsOrderList(String settingsOderList) {
        mPrefs.edit().putString(TAG_ORDER_LIST, settingsOderList).apply();
    }

    @Override
    public String getSettingsSearch() {
        return mPrefs.getString(TAG_SEARCH, "");
    }

    @Override
    public void setSettingsSearch(String settingsSearch) {
        mPrefs.edit().putString(TAG_SEARCH, settingsSearch).apply();
    }

    @Override
    public String getAboutUsPhone() {
        return mPrefs.getString(TAG_PHONE, "");
    }

    @Override
    public void setAboutUsPhone(String aboutUsPhone) {
        mPrefs.edit().putString(TAG_PHONE, aboutUsPhone).apply();
    }


    @Override
    public String getBonusUser() {
        // Returns the text as stored, or "0.00" when unset.
        return mPrefs.getString(TAG_BONUS_USER, "0.00");
    }

    @Override
    public void setBonusUser(String bonusUser) {
        // The raw string is written first; with null, putString acts as a removal and getBonusUser
        // falls back to "0.00".
        mPrefs.edit().putString(TAG_BONUS_USER, bonusUser).apply();
        try {
            // Mirrors the parsed number into the discount percent, e.g. "12.5" also stores 12.5f
            // there; a non-numeric or null input is ignored here, leaving the previous discount
            // unchanged.
            setDiscountPercent(Double.parseDouble(bonusUser));
        } catch (NumberFormatException | NullPointerException exc){
        }
    }

    @Override
    public double getDiscountPercent() {
        // Stored as a float, so the returned double carries only float precision; e.g. 0.1 comes
        // back as about 0.10000000149.
        return mPrefs.getFloat(PREF_DISCOUNT_PERCENT, 0);
    }

    @Override
    public void setDiscountPercent(double discountPercent) {
        // Narrowing cast; the same precision loss applies to setTotalPayedSum.
        mPrefs.edit().putFloat(PREF_DISCOUNT_PERCENT, (float)discountPercent).apply();
    }

    @Override
    public String getSettingFilter() {
        return mPrefs.getString(TAG_FILTER, "");
    }

    @Override
    public void setSettingFilter(String settingFilter) {
        mPrefs.edit().putString(TAG_FILTER, settingFilter).apply();
    }

    @Override
    public String getUserName() {
        return mPrefs.getString(TAG_USER_NAME, "");
    }

    @Override
    public void setUserName(String userName) {
        mPrefs.edit().putString(TAG_USER_NAME, userName).apply();
    }

    @Override
    public String getCityEapp() {
        return mPrefs.getString(TAG_CITY_EAPP, "");
    }

    @Override
    public void setCityEapp(String cityEapp) {
        mPrefs.edit().putString(TAG_CITY_EAPP, cityEapp).apply();
    }

    @Override
    public String getTokenIiko() {
        return mPrefs.getString(TAG_IIKO_USER_TOKEN, "");
    }

    @Override
    public void setTokenIiko(String tokenIiko) {
        mPrefs.edit().putString(TAG_IIKO_USER_TOKEN, tokenIiko).apply();
    }

    @Override
    public String getTokenPlazius() {
        return mPrefs.getString(TAG_PLAZIUS_USER_TOKEN, "");
    }

    @Override
    public void setTokenPlazius(String tokenPlazius) {
        mPrefs.edit().putString(TAG_PLAZIUS_USER_TOKEN, tokenPlazius).apply();
    }

    @Override
    public String getUserIdIiko() {
        return mPrefs.getString(TAG_IIKO_USER_ID, "");
    }

    @Override
    public void setUserIdIiko(String userIdIiko) {
        mPrefs.edit().putString(TAG_IIKO_USER_ID, userIdIiko).apply();
    }

    @Override
    public void removeUserTokenIiko() {
        mPrefs.edit().remove(TAG_IIKO_USER_TOKEN).apply();
    }

    @Override
    public void removeUserIdIiko() {
        // Writes "" instead of removing the key; getUserIdIiko returns "" in both cases.
        mPrefs.edit().putString(TAG_IIKO_USER_ID, "").apply();
    }

    @Override
    public void removeUserNumberIiko() {
        // Removes TAG_USER_NUMBER, the same key that getUserNumber and getUser read, so the stored
        // phone is cleared as well.
        mPrefs.edit().remove(TAG_USER_NUMBER).apply();
    }

    @Override
    public String getUserDBO() {
        return mPrefs.getString(TAG_USER_DBO, "");
    }

    @Override
    public void setUserDBO(String dbo) {
        mPrefs.edit().putString(TAG_USER_DBO, dbo).apply();
    }

    @Override
    public String getUserCityName() {
        return mPrefs.getString(TAG_USER_CITY_FOR_IIKO, "");
    }

    @Override
    public void setUserCityName(String cityName) {
        mPrefs.edit().putString(TAG_USER_CITY_FOR_IIKO, cityName).apply();
    }

    @Override
    public boolean isCardPayment() {
        // Defaults to true, so card payment counts as chosen until set otherwise.
        return mPrefs.getBoolean(TAG_IS_CARD_PAYMENT, true);
    }

    @Override
    public void setCardPayment(boolean isCardPayment) {
        mPrefs.edit().putBoolean(TAG_IS_CARD_PAYMENT, isCardPayment).apply();
    }

    public String getTextTitleFirebaseAlert() {
        return mPrefs.getString(TAG_TEXT_TITLE_FIREBASE_ALERT, "");
    }

    @Override
    public void setTextTitleFirebaseAlert(String textTitleFirebaseAlert) {
        mPrefs.edit().putString(TAG_TEXT_TITLE_FIREBASE_ALERT, textTitleFirebaseAlert).apply();
    }

    @Override
    public String getTextDescriptionFirebaseAlert() {
        return mPrefs.getString(TAG_TEXT_DESCRIPTION_FIREBASE_ALERT, "");
    }

    @Override
    public void setTextDescriptionFirebaseAlert(String textTitleFirebaseAlert) {
        mPrefs.edit().putString(TAG_TEXT_DESCRIPTION_FIREBASE_ALERT, textTitleFirebaseAlert).apply();
    }

    @Override
    public void clearAll(FragmentActivity fragmentActivity) {
        // Clears the default preferences file of the activity's package, the same file mPrefs
        // points at, so every key goes, the instance id included; the next getInstanceId call then
        // generates a new id.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragmentActivity);
        settings.edit().clear().apply();
    }

    @Override
    public boolean isRate() {
        return mPrefs.getBoolean(IS_RATE, false);
    }


    @Override
    public boolean isAuthentication() {
        return mPrefs.getBoolean(IS_AUTH, false);
    }

    @Override
    public void setAuthentication(boolean auth) {
        mPrefs.edit().putBoolean(IS_AUTH, auth).apply();
    }

    @Override
    public int getOrderLimit() {
        return mPrefs.getInt(TAG_ORDER_LIMIT, 0);
    }

    @Override
    public void setOrderLimit(int orderLimit) {
        mPrefs.edit().putInt(TAG_ORDER_LIMIT, orderLimit).apply();
    }

    @Override
    public boolean getBonusForNewUser() {
        return mPrefs.getBoolean(TAG_BONUS_FOR_NEW_USER, false);
    }

    @Override
    public void setBonusForNewUser(boolean bonusForNewUser) {
        mPrefs.edit().putBoolean(TAG_BONUS_FOR_NEW_USER, bonusForNewUser).apply();
    }

    @Override
    public User getUser() {
        // Builds a new User from the individual keys on every call; nothing is cached. Missing
        // values come back as "" for most strings and 0 for the sums and percent.
        User user = new User();

        user.setPhone(getUserNumber());
        user.setFirstName(getUserName());
        // The surname defaults to null, unlike first name and email, which default to "".
        user.setLastName(mPrefs.getString(PREF_USER_SURNAME, null));
        user.setEmail(getUserEmail());
        user.setDbo(getUserDBO());
        // The User id comes from the string id key, not from the int TAG_USER_ID.
        user.setId(getUserIdIiko());
        user.setCardNumber(getCardNumber());
        user.setTotalPayedSum(getTotalPayedSum());
        user.setDiscountPercent(getDiscountPercent());

        return user;
    }

    @Override
    public void setUser(User user) {
        // Each field goes through its own setter, so each is a separate apply(); a null string
        // field removes that key, as putString with null does, and the matching getter then
        // returns its default.
        setUserNumber(user.getPhone());
        setUserName(user.getFirstName());
        mPrefs.edit().putString(PREF_USER_SURNAME, user.getLastName()).apply();
        setUserEmail(user.getEmail());
        setUserDBO(user.getDbo());
        setUserIdIiko(user.getId());
        setCardNumber(user.getCardNumber());
        setTotalPayedSum(user.getTotalPayedSum());
        // The sums and percent are narrowed to float when stored.
        setDiscountPercent(user.getDiscountPercent());
        try {
            // Also mirrors the id into the int user-id key when it parses, e.g. "42" stores 42; a
            // non-numeric or null id throws NumberFormatException, which is ignored and leaves the
            // previous int id in place.
            setUserId(Integer.parseInt(user.getId()));
        } catch (NumberFormatException exc){
        }
    }

    @Override
    public String getCardNumber() {
        return mPrefs.getString(PREF_CARD_NUMBER, "");
    }

    @Override
    public void setCardNumber(String cardNumber) {
        mPrefs.edit().putString(PREF_CARD_NUMBER, cardNumber).apply();
    }

    @Override
    public double getTotalPayedSum() {
        return mPrefs.getFloat(PREF_TOTAL_PAYED_SUM, 0);
    }

    @Override
    public void setTotalPayedSum(double totalPayedSum) {
        mPrefs.edit().putFloat(PREF_TOTAL_PAYED_SUM, (float)totalPayedSum).apply();
    }

    @Override
    public String getDeliveryTerminalId() {
        // Returns null, not "", when unset; the menu type id and most referral and language
        // getters below follow the same null default.
        return mPrefs.getString(PREF_POINT_STORE_ID, null);
    }

    @Override
    public void setDeliveryTerminalId(String deliveryTerminalId) {
        mPrefs.edit().putString(PREF_POINT_STORE_ID, deliveryTerminalId).apply();
    }

    @Override
    public String getMenuTypeId() {
        return mPrefs.getString(PREF_MENU_TYPE_ID, null);
    }

    @Override
    public void setMenuTypeId(String menuTypeId) {
        mPrefs.edit().putString(PREF_MENU_TYPE_ID, menuTypeId).apply();
    }

    @Override
    public boolean isFirstInit() {
        // Defaults to true, so a fresh install, or the state after clearAll, reports a first init
        // until setFirstInit(false) is called.
        return mPrefs.getBoolean(PREF_FIRST_INIT, true);
    }

    @Override
    public void setFirstInit(boolean firstInit) {
        mPrefs.edit().putBoolean(PREF_FIRST_INIT, firstInit).apply();
    }

    @Override
    public long getLastActiveDate() {
        return mPrefs.getLong(PREF_LAST_ACTIVE_DATE, 0);
    }

    @Override
    public void setLastActiveDate(long lastActiveDate) {
        mPrefs.edit().putLong(PREF_LAST_ACTIVE_DATE, lastActiveDate).apply();
    }

    @Override
    public int getRateAppOrdersCount() {
        return mPrefs.getInt(PREF_RATE_APP_ORDERS_COUNT, 0);
    }

    @Override
    public void setRateAppOrdersCount(int rateAppOrdersCount) {
        mPrefs.edit().putInt(PREF_RATE_APP_ORDERS_COUNT, rateAppOrdersCount).apply();
    }

    @Override
    public boolean isFirstOrderCreated() {
        return mPrefs.getBoolean(PREF_IS_FIRST_ORDER, false);
    }

    @Override
    public void setFirstOrderCreated(boolean firstOrder) {
        mPrefs.edit().putBoolean(PREF_IS_FIRST_ORDER, firstOrder).apply();
    }

    @Override
    public int getPredictionId() {
        return mPrefs.getInt(PREF_PREDICTION_ID, 0);
    }

    @Override
    public void setPredictionId(int predictionId) {
        mPrefs.edit().putInt(PREF_PREDICTION_ID, predictionId).apply();
    }

    @Override
    public int getPredictionLastDate() {
        return mPrefs.getInt(PREF_PREDICTION_DATE, 0);
    }

    @Override
    public void setPredictionLastDate(int predictionLastDate) {
        mPrefs.edit().putInt(PREF_PREDICTION_DATE, predictionLastDate).apply();
    }

    @Override
    public String getInstanceId() {
        // Generates a random UUID only when none is stored and saves it, so every later call
        // returns the same id until the preferences are cleared.
        String uuid = mPrefs.getString(PREF_INSTANCE_ID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            mPrefs.edit().putString(PREF_INSTANCE_ID, uuid).apply();
        }

        // Runs on every call, not only when the id is created.
        FirebaseCrashlytics.getInstance().setUserId(uuid);
        return uuid;
    }

    @Override
    public String getTelegramLogFromInstance() {
        return mPrefs.getString(PREF_TELEGRAM_LOG_FROM_INSTANCE, null);
    }

    @Override
    public void setTelegramLogFromInstance(String value) {
        mPrefs.edit().putString(PREF_TELEGRAM_LOG_FROM_INSTANCE, value).apply();
    }

    @Override
    public int getSeqNumber() {
        return mPrefs.getInt(PREF_SEQ_NUMBER, 0);
    }

    @Override
    public void setSeqNumber(int value) {
        mPrefs.edit().putInt(PREF_SEQ_NUMBER, value).apply();
    }

    @Override
    public String getOrderCommentSelfPickup() {
        return mPrefs.getString(ORDER_COMMENT_SELF_PICKUP, "");
    }

    @Override
    public void setOrderCommentSelfPickup(String value) {
        mPrefs.edit().putString(ORDER_COMMENT_SELF_PICKUP, value).apply();
    }

    @Override
    public String getOrderCommentDelivery() {
        return mPrefs.getString(ORDER_COMMENT_DELIVERY, "");
    }

    @Override
    public void setOrderCommentDelivery(String value) {
        mPrefs.edit().putString(ORDER_COMMENT_DELIVERY, value).apply();
    }

    @Override
    public Flowable<ColorTheme> firebaseColorThemeFlow() {
        // The subject is built on the first call only and seeded with the stored theme, or AUTO
        // when none is stored, so a first subscriber at once receives a value. ColorTheme.valueOf
        // throws IllegalArgumentException if the stored text is not a constant name.
        if (firebaseColorThemeBehaviorSubject == null) {
            String colorThemeString = mPrefs.getString(FIREBASE_COLOR_THEME, null);
            Log.d("TAG", "firebaseColorThemeFlow: " + colorThemeString);
            ColorTheme colorTheme = colorThemeString == null ? ColorTheme.AUTO
                    : ColorTheme.valueOf(colorThemeString);
            firebaseColorThemeBehaviorSubject = BehaviorSubject.create();
            firebaseColorThemeBehaviorSubject.onNext(colorTheme);
        }

        // LATEST keeps only the newest theme for a slow subscriber and drops the ones in between;
        // each call returns a new Flowable over the same subject.
        return firebaseColorThemeBehaviorSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public void firebaseColorTheme(ColorTheme colorTheme) {
        // Persists first, then emits only if a stream already exists; otherwise the next
        // firebaseColorThemeFlow call seeds its subject from the value just saved, so the change
        // is still picked up. The stored text is read back with valueOf, so it has to equal the
        // constant's name.
        mPrefs.edit().putString(FIREBASE_COLOR_THEME, colorTheme.toString()).apply();
        if (firebaseColorThemeBehaviorSubject != null) {
            firebaseColorThemeBehaviorSubject.onNext(colorTheme);
        }
    }

    @Override
    public Flowable<ColorTheme> selectedColorThemeFlow() {
        // Same lazy seeding and AUTO default as firebaseColorThemeFlow, on its own key and
        // subject.
        if (selectedColorThemeBehaviorSubject == null) {
            String colorThemeString = mPrefs.getString(SELECTED_COLOR_THEME, null);
            ColorTheme colorTheme = colorThemeString == null ? ColorTheme.AUTO
                    : ColorTheme.valueOf(colorThemeString);
            selectedColorThemeBehaviorSubject = BehaviorSubject.create();
            selectedColorThemeBehaviorSubject.onNext(colorTheme);
        }

        return selectedColorThemeBehaviorSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public void selectedColorTheme(ColorTheme colorTheme) {
        // Same persist-then-emit order as firebaseColorTheme.
        mPrefs.edit().putString(SELECTED_COLOR_THEME, colorTheme.toString()).apply();
        if (selectedColorThemeBehaviorSubject != null) {
            selectedColorThemeBehaviorSubject.onNext(colorTheme);
        }
    }

    @Override
    public String getReviewLink() {
        return mPrefs.getString(REVIEW_LINK, "");
    }

    @Override
    public void setReviewLink(String link) {
        mPrefs.edit().putString(REVIEW_LINK, link).apply();
    }

    @Override
    public String getReferralId() {
        return mPrefs.getString(REFERRAL_UID, null);
    }

    @Override
    public void setReferralId(String referralId) {
        mPrefs.edit().putString(REFERRAL_UID, referralId).apply();
    }

    @Override
    public String getReferralPhone() {
        return mPrefs.getString(REFERRAL_PHONE, null);
    }

    @Override
    public void setReferralPhone(String referralPhone) {
        mPrefs.edit().putString(REFERRAL_PHONE, referralPhone).apply();
    }

    @Override
    public boolean isFirstOrderByReferral() {
        return mPrefs.getBoolean(IS_REFERRAL_FIRST_ORDERING, false);
    }

    @Override
    public void setFirstOrderByReferral(boolean isFirstOrderByReferral) {
        mPrefs.edit().putBoolean(IS_REFERRAL_FIRST_ORDERING, isFirstOrderByReferral).apply();
    }

    @Override
    public boolean getAppWasOpenReferral() {
        return mPrefs.getBoolean(APP_WAS_OPEN_REFERRAL, false);
    }

    @Override
    public void setAppWasOpenReferral(boolean isAppWasOpenReferral) {
        mPrefs.edit().putBoolean(APP_WAS_OPEN_REFERRAL, isAppWasOpenReferral).apply();
    }

    /**
     * Kept as plain text; no date parsing happens here, and the value is null when unset.
     */
    @Override
    public String getDateEndReferral() {
        return mPrefs.getString(DATE_END_REFERRAL, null);
    }

    @Override
    public void setDateEndReferral(String dateEndReferral) {
        mPrefs.edit().putString(DATE_END_REFERRAL, dateEndReferral).apply();
    }

    @Override
    public String getAppLanguage() {
        return mPrefs.getString(LANGUAGE, null);
    }

    @Override
    public void setAppLanguage(String language) {
        mPrefs.edit().putString(LANGUAGE, language).apply();
    }

    @Override
    public String getTypeMenuEnabled() {
        // The string form of the menu type setting defaults to "", while the separate boolean
        // below defaults to false.
        return mPrefs.getString(SWITCH_MENU, "");
    }

    @Override
    public void setTypeMenuEnabled(String switchMenu) {
        mPrefs.edit().putString(SWITCH_MENU, switchMenu).apply();
    }

    @Override
    public boolean isSwitchTypeMenuEnabled() {
        return mPrefs.getBoolean(SWITCH_MENU_ENABLED, false);
    }

    @Override
    public void setSwitchTypeMenuEnabled(boolean isSwitchEnabled) {
        mPrefs.edit().putBoolean(SWITCH_MENU_ENABLED, isSwitchEnabled).apply();
    }

    @Override
    public SortType getSortType() {
        // Defaults to SortType.DEFAULT's name when unset; a stored name that is no longer a
        // SortType constant makes valueOf throw IllegalArgumentException.
        return SortType.valueOf(mPrefs.getString(SORT_TYPE, SortType.DEFAULT.name()));
    }

    @Override
    public void setSortType(SortType sortType) {
        mPrefs.edit().putString(SORT_TYPE, sortType.name()).apply();
    }

    @Override
    public List<String> getIngredientsList() {
        // Parses the List.toString text written by setIngredientsList: ["salt", "egg"] is saved as
        // "[salt, egg]", the brackets are stripped to "salt, egg", and splitting on ", " gives
        // salt and egg.
        String stringArray = mPrefs.getString(INGREDIENTS_LIST, "[]");
        String output = stringArray.substring(1, stringArray.length() - 1);
        String[] list = output.split(", ");
        // The "[]" check is what returns an empty list, since splitting the empty inner text would
        // yield one empty element; this list is immutable.
        if (stringArray.equals("[]")) return Collections.emptyList();
        // Non-empty results are a new mutable ArrayList, so callers may change it without touching
        // stored data.
        return new ArrayList<>(Arrays.asList(list));
    }

    @Override
    public void setIngredientsList(List<String> ingList) {
        // Saved as the list's toString text, e.g. "[salt, egg]"; a null list throws
        // NullPointerException.
        mPrefs.edit().putString(INGREDIENTS_LIST, ingList.toString()).apply();
    }

    /**
     * The JVM initializes this holder class once, on its first use in getInstance, so INSTANCE is
     * created lazily and only once.
     */
    private static class SingletonHolder {
        static final PreferencesManager INSTANCE = new PreferencesManager();
    }
}
