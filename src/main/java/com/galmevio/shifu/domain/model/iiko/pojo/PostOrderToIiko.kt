package com.galmevio.shifu.domain.model.iiko.pojo

class PostOrderToIiko {
    class Address {
        var city: String? = null
        var street: String? = null
        var streetId: String? = null
        var home: String? = null
        var floor: String? = null
        var apartment: String? = null
        var entrance: String? = null
    }

    class DeliveryId(val terminalID: String)
}
