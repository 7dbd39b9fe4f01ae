package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * The brand's catalogue and feature switches.
 */
class FunctionSettings {
    var promotionsProductCategoryIds: String? = null
    var hiddenModifierGroups: List<String> = emptyList()
    var isShowHiddenGroupModifiers = false
    var blockModifiersForWeightProducts = false
    var awardsEnable = false
    var blockModifiers = false
    var loadRating = false
    var enablePushNotifications = false
    var giftProductId: String? = null
    var customCategory: String = ""
    var hiddenCategories: List<String> = emptyList()
    var hiddenProducts: List<String> = emptyList()
    var defaultProducts: List<String> = emptyList()
    var defaultProductsZero: List<String> = emptyList()
    var additionalProducts: List<String> = emptyList()
    var stopList: List<String> = emptyList()
    var categoriesOrder: List<String> = emptyList()
    // basket: kept in the basket even when hidden
    var untouchableProducts: List<String> = emptyList()
    var isOrderList = true
    var isPromotion = true
    var showOnBoarding = false
    /** Minutes after leaving the app with a full basket until the reminder; 0 turns it off. */
    var basketReminderPushPostpone = 0

    // Menu screen: ingredient filters and the toolbar's call and search items.
    var productsFilters: ProductsFilters? = null
    var isFiltersAvailable = false
    var isShowCallButton = false
    var isSearch = true
    var isWishList = false
    var qrCodeEnable = false
    var citySwitcher = false
    var showMasterClasses = false
    var isDeliveryInfoButtonEnabled = false
    var videoStreams: List<com.appunite.appunitevideoplayer.VideoStreamInfo> = emptyList()
    var verboxChat: VerboxChat = VerboxChat()
    var referralConditions: ReferralConditions = ReferralConditions()
    var productsTagsList: ProductsTagsList? = null
    var isSaveStatisticToGAI = false
    var analyticsId: String = ""
    var notificationKey: String = ""
    var orderPassLimit = false

    // product details
    var productsAllergens: ProductsAllergens? = null
}
