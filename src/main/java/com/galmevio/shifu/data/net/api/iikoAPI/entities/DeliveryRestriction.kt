package com.galmevio.shifu.data.net.api.iikoAPI.entities

/** iiko's delivery restrictions: how long pickup and delivery take by default. */
class DeliveryRestriction {
    var defaultSelfServiceDurationInMinutes: Long = 0
    var deliveryDurationInMinutes: Long = 0
}

/** iiko's answer to an order check: its delivery restriction and the delivery's price. */
class ResponseCheckOrderToIiko {
    var deliveryRestriction: DeliveryRestriction = DeliveryRestriction()
    var deliveryServiceProductInfo: DeliveryServiceProductInfo = DeliveryServiceProductInfo()

    class DeliveryServiceProductInfo {
        var productSum: Double = 0.0
    }
}
