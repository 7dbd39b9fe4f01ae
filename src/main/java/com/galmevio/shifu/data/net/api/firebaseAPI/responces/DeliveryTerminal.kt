package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryTerminal {
    var id: String = ""
    var name: String? = null
    @Transient
    lateinit var parentBrand: Brand

    /**
     * Terminal ids repeat between brands of a city, so the brand id is part of the key.
     */
    val uniqueId: String
        get() = (if (::parentBrand.isInitialized) parentBrand.id else "") + "/" + id
}
