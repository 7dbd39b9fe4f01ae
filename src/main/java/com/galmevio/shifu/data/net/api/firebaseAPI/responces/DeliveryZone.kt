package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryZone {
    var name: String? = null
    var terminalForDelivery: String? = null
    var delivery: Double = 0.0
    var deliveryFreeLimit: Double = 0.0
    /** Id of the product that stands for this zone's delivery in an order. */
    var deliveryItemId: String? = null
}
