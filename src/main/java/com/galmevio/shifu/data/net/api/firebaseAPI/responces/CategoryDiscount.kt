package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/** A brand's discount for one order type ("PICKUP" or "DELIVERY") on the listed categories. */
class CategoryDiscount {
    var orderType: String? = null
    var discountId: String? = null
    var discountPercent: Double = 0.0
    var categoriesIds: List<String> = emptyList()
    var noDiscountForCategoriesIds: List<String> = emptyList()
    var noDiscountForProductIds: List<String> = emptyList()
}
