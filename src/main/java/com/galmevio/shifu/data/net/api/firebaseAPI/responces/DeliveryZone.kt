package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryZone {
    var name: String? = null
    var terminalForDelivery: String? = null
}
