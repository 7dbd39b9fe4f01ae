package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * A sale of the sales system: for every itemsCount units from categoriesId, itemsGiftCount of the
 * cheapest are discounted (type 1 and 3 free, type 2 by discountPercent).
 */
class Sale {
    var isActive: Boolean = false
    var categoriesId: List<String> = emptyList()
    var itemsCount: Double = 0.0
    var itemsGiftCount: Double = 0.0
    var type: Int = 0
    var discountId: String = ""
    var discountPercent: Double? = null
}
