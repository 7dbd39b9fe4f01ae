package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryTerminal {
    var id: String = ""
    @Transient
    lateinit var parentBrand: Brand
}
