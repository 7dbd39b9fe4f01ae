package com.galmevio.shifu.data.net.api.posterAPI.entities.order

/** A modifier of an order's product and its amount. */
class Modification {
    var id: Int = 0
    var amount: Int = 0
}
