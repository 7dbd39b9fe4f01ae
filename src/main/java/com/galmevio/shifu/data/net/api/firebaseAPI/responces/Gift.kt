package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * A gift for the first order or a promo code: type 1 a product (parameter is its id), 2 a
 * percentage off, 3 a sum off (parameter is the amount), from an order of orderLimit.
 */
class Gift {
    var id: String = ""
    var type: Int = 0
    var parameter: String = ""
    var orderLimit: Double = 0.0
    var available: Boolean = false
}
