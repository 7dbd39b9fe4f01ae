package com.galmevio.shifu.data.net.api.iikoAPI.entities

/**
 * iiko's answer to a placed order.
 */
class OrderInfoIiko {
    var orderId: String = ""
    var number: String = ""
    var sum: Double = 0.0
    var status: String = ""
}
