package com.galmevio.shifu.domain.model.iiko.pojo

class PostOrderToIiko {
    /** A delivery address as the checkout takes it. */
    class Address(
        var city: String = "",
        var street: String = "",
        var home: String = "",
        var apartment: String = "",
        var entrance: String = "",
        var floor: String = "",
        var intercom: String = "",
        var streetId: String? = null
    )

    class DeliveryId(val terminalID: String, val name: String? = null, val isActive: Boolean? = null)
}
