package com.galmevio.shifu.data.net.api.iikoAPI.entities

/**
 * iiko's check of an order before it is placed: resultState 0 when it can be placed, else the
 * problem; the delivery's own product and price, and how long the delivery takes.
 */
class ResponseCheckOrderToIiko {
    var resultState: Int = 0
    var problem: String? = null
    var deliveryServiceProductInfo: DeliveryServiceProductInfo = DeliveryServiceProductInfo()
    var deliveryRestriction: DeliveryRestriction = DeliveryRestriction()

    class DeliveryServiceProductInfo {
        var productId: String? = null
        var productSum: Double = 0.0
    }
}
