package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryZone {
    var name: String? = null
    var terminalForDelivery: String? = null
    /** Id of the product that stands for this zone's delivery in an order. */
    var deliveryItemId: String? = null
}
