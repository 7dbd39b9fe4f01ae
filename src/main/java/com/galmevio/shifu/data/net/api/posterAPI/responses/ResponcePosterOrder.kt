package com.galmevio.shifu.data.net.api.posterAPI.responses

import com.galmevio.shifu.data.net.api.posterAPI.entities.order.Modification

/** The answer to an incoming order or a reservation: its id. */
class ResponcePosterOrder(val response: Response?) {
    class Response(val incomingOrderId: String)

    /** A product of an incoming order; count in kilograms for weighed products. */
    class Product(val productId: String, val count: String, val modification: List<Modification>)
}
