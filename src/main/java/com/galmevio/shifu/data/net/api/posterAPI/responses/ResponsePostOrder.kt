/*
 * Request body for a Poster incoming order, filled one field at a time by the caller. The client
 * address is private, so setClientAddress is the only way to set it. Products and promotions start
 * as empty lists.
 */
package com.galmevio.shifu.data.net.api.posterAPI.responses

import com.galmevio.shifu.data.net.api.posterAPI.entities.ClientAddress

/** An incoming order for Poster (incomingOrders.createIncomingOrder); service mode 2 pickup, 3 delivery. */
class ResponsePostOrder {
    var spotId: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var phone: String? = null
    var comment: String? = null
    var serviceMode: String? = null
    var deliveryTime: String? = null
    private var clientAddress: ClientAddress? = null
    var payment: Payment? = null
    var products: List<Product> = emptyList()
    var promotion: List<Promotion> = emptyList()

    fun setClientAddress(clientAddress: ClientAddress) {
        this.clientAddress = clientAddress
    }
}
