package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryZone {
    var name: String? = null
    var terminalForDelivery: String? = null
    /** The basket sum from which delivery is free; 0: never free. */
    var deliveryFreeLimit: Double = 0.0
}
