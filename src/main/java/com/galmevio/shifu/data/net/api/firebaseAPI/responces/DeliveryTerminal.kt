package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryTerminal {
    var id: String = ""
    @Transient
    lateinit var parentBrand: Brand

    /** The spot's id is unique within its brand only. */
    val uniqueId: String
        get() = parentBrand.id + "_" + id
}
