package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryTerminal {
    var id: String = ""
    var contacts: Contacts? = null
    @Transient
    lateinit var parentBrand: Brand
}
