/*
 * Each Order reuses ResponcePosterOrder.Product for its lines. Because response is nullable,
 * callers must handle a reply without a list.
 */
package com.galmevio.shifu.data.net.api.posterAPI.entities

import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponcePosterOrder

/** Poster's incoming (not yet closed) orders (incomingOrders.getIncomingOrders). */
class IncomingOrdersResponse(val response: List<Order>?) {
    class Order(
        val incomingOrderId: String,
        val clientId: String,
        val status: String,
        val createdAt: String,
        val products: List<ResponcePosterOrder.Product>
    )
}
