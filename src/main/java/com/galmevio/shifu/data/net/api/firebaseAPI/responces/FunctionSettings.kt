package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class FunctionSettings {
    var promotionsProductCategoryIds: String? = null
    var hiddenModifierGroups: List<String>? = null
    var isShowHiddenGroupModifiers = false
    var blockModifiersForWeightProducts = false
}
