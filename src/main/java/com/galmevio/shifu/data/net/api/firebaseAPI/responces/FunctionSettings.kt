package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class FunctionSettings {
    var promotionsProductCategoryIds: String? = null
    var hiddenModifierGroups: List<String>? = null
    var isShowHiddenGroupModifiers = false
    var blockModifiersForWeightProducts = false
    // basket: products taken out of the catalogue and the basket, and those kept regardless
    var hiddenProducts: List<String> = emptyList()
    var hiddenCategories: List<String> = emptyList()
    var untouchableProducts: List<String> = emptyList()
    var defaultProductsZero: List<String> = emptyList()
}
