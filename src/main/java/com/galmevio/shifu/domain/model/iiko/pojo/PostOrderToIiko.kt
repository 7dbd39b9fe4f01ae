package com.galmevio.shifu.domain.model.iiko.pojo

class PostOrderToIiko {
    class Address

    class DeliveryId(val terminalID: String)
}
