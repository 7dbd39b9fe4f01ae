/*
 * Holds app-wide settings that Gson reads from JSON, with one mutable property per key and plain
 * nested objects for grouped values. Gson builds it through the implicit no-argument constructor,
 * so every initializer runs first and a key missing from the JSON keeps the default written here.
 * Nullable Booleans and numbers stay null when absent, which lets callers tell an unset option
 * from an explicit false or zero. Several keys come in two spellings, and the SerializedName
 * alternates accept either one.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import com.google.gson.annotations.SerializedName

class AppSettings {
    var isRegistrationFromDifferentCountriesAllow = false
    var iikoNotification: IikoNotification? = null
    var countryValue: String? = null
    var bannersCategoryId: String? = null
    /**
     * Reads from either key, but Gson writes only "isStorageLeftoversEnabled" on output. If both
     * keys appear, the later one in the JSON sets the value.
     */
    @SerializedName(value = "isStorageLeftoversEnabled", alternate = ["storageLeftovers"])
    var isStorageLeftoversEnabled = false
    var openAlertImageUrl: String? = null
    var isShowOutOfStockProducts: Boolean? = null
    var useServerForSendOrders = false
    var organizationId: String? = null
    var posterOrderPayStateZero = false
    var noPackageForCategoriesId: List<String>? = null
    var packageId: String? = null
    var isPushHistoryOn: Boolean? = null
    var priceAsInt = false
    var reviewNotifPostpone: Int? = null
    var isOpenAppAlertEnabled: Boolean? = null
    var orderReviewScreenType: Int? = null
    var isSaveOrderComment = false
    var address: String? = null
    @SerializedName(value = "isShowHiddenGroupModifiers", alternate = ["showHiddenGroupModifiers"])
    var isShowHiddenGroupModifiers = false
    var loadRating: Boolean? = null
    var defaultIikoSelfServiceDuration = false
    var clearTimePickerDuringPointSwitching = false
    var awardsEnable: Boolean? = null
    var terminalForDelivery: String? = null
    var isShowIikoOrderStatus: Boolean? = null
    var isBlockModifiersEnabled: Boolean? = null
    var closedSpotAlertDescription: String? = null
    var novaPoshtaApiKey: String? = null
    var blockCurrentDayOrder: Boolean? = null
    var prediction = false
    var openAppAlertText: String? = null
    var androidGoogleMapsApiKey: String? = null
    var saveStatisticToGAI: Boolean? = null
    var blockModifiersForWeightProducts = false
    var menuSmallItemsEnable = false
    var productIdForTrainingSticks: String? = null
    var androidMarketingSource: String? = null
    var storagesIds: List<String>? = null
    var newClientGroupId: String? = null
    var categoriesStock: List<String>? = null
    var hiddenProductModification: List<String> = emptyList()
    var isDiscountForCardEnabled: Boolean? = null
    var productIdForSticks: String? = null
    var notSendStatusesToTelegram: List<String>? = null
    var cacheServerData = false
    var expirenzaApiKey: String? = null
    var sendOrderEmail: String? = null
    /**
     * Unlike the other nullable flags, an absent key gives false here. It becomes null only when
     * the JSON holds an explicit null.
     */
    var isShowCaloriesInProduct: Boolean? = false
    var cashPaymentTypeKind: List<String> = ArrayList()
    /**
     * A missing key leaves each rounding setting at 0.
     */
    var priceRounding = 0
    var bonusRounding = 0
    var rateAppFrequency = 0
    var sumRounding = 0
    var orderLimit: Double? = null
    var customCategory = ""
    var sendOrderReviewInTelegram = false
    /**
     * Defaults to true, so a missing key keeps this option on.
     */
    var showNearestOrderTime = true
    var debugPayCardSum: Double = 1.0
    var productScreenAnimEnable: Boolean? = null
    var productScreenAnimUrl: String? = null
    var defaultLanguage: String? = null
    var sendOrderBeforeApproving = false
    /**
     * This property and the next both accept the lowercase "Fo" and uppercase "FO" spellings of
     * their keys.
     */
    @SerializedName(value = "defaultFoDurationTime", alternate = ["defaultFODurationTime"])
    var defaultFODurationTime = false
    @SerializedName(value = "defaultFoSelfServiceDuration", alternate = ["defaultFOSelfServiceDuration"])
    var defaultFOSelfServiceDuration = false
    /**
     * Grouped settings start as default-constructed objects, so an absent key never leaves them
     * null.
     */
    var requiredAddressFields: RequiredAddressFields = RequiredAddressFields()
    var addPointToComment: Boolean? = null
    var masterClasses: List<String>? = null
    var isProductNameIncludeWeight = true
    var paymentTypesIds: PaymentTypesIds = PaymentTypesIds()
    var showNotChangeableProductAmount = false
    var terminalAsNullToIiko = false
    var isOrderAvailable = true

    /**
     * The JSON key differs from the property name. An absent key leaves the option on.
     */
    @SerializedName("enableProhibitedToSale")
    var iikoProhibitedToSaleEnable: Boolean = true

    /**
     * Declared with val, so Kotlin code cannot assign a different object to it after
     * deserialization.
     */
    val orderTypesIds: OrderTypesIds = OrderTypesIds()

    var reviewSettings: ReviewSettings = ReviewSettings()
    var commentRows: CommentRows = CommentRows()
    var courierOnMaps: CourierOnMaps = CourierOnMaps()

    var useCardPr: Boolean = false

    // basket
    var branchLink: String? = null
    // reservation
    var telegramSettings: TelegramSettings? = null
    var isSendTelegramMessage = false
    var isSendOrdersToMail = false
    var reservationTableInfo = false

    /** The city's time zone for the world time service ("Europe/Kyiv"). */
    var timeZoneCity: String? = null
    var ordersServerUrl: String? = null
    /**
     * A missing key leaves this at 0.
     */
    var defaultIntervalForStreetOutOfDelivery = 0
    /** The brand's working hours, for spots that have none of their own. */
    var workingHours: ArrayList<WorkingHours>? = null
}
