package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * A promo code, the first-order sale, or the gift a sale of the sales system gives. type: 1 a
 * product (parameter = its id), 2 a percent off (parameter = the percent), 3 a sum off
 * (parameter = the sum). The dates are epoch milliseconds.
 */
class Gift() {
    var id: String = ""
    var title: String = ""
    var type: Int = 0
    var parameter: String = ""
    var orderLimit: Double = 0.0
    var available: Boolean = true
    var beginDate: Long = 0
    var endDate: Long = Long.MAX_VALUE
    var isUseOneTime: Boolean = false
    var isUseDiscountIdsAllowed: Boolean = false
    var noPromocodeForProductsIds: List<String> = emptyList()
    var noPromoCodeForCategoriesIds: List<String> = emptyList()
    var discountId: String? = null

    /** The sum off that a sale of the sales system gives. */
    constructor(sale: Sale, discount: Double) : this() {
        type = 3
        parameter = discount.toString()
        discountId = sale.discountId
    }
}
