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

    // product details
    var isWishList = false
    var isBonuses = false
    var isDiscounts = false
    var hideBonusesReceived = false
    var noBonusesForProductsId: List<String> = emptyList()
    var noBonusesForCategoriesId: List<String> = emptyList()
    var analyticsId: String = ""
    var productsTagsList: ProductsTagsList? = null
    var productsAllergens: ProductsAllergens? = null
}
