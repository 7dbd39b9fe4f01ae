/*
 * Models the reply to an add-order request as nested immutable value types: one order holding an
 * OrderConfig (with PosSystem and Telegram settings) and an OrderData.
 */
package com.galmevio.shifu.data.net.api.apiIThinkers.responses

data class AddOrderResponse(
    val app: String,
    val createdAt: String,
    val id: String,
    val orderConfig: OrderConfig,
    val orderData: OrderData,
    val orderIdInSystem: String,
    val paymentType: String,
    val source: String,
    val status: String,
    val updatedAt: String
) {
    /**
     * email and paymentSystem are typed Any, so whatever value arrives is kept without a fixed
     * shape.
     */
    data class OrderConfig(
        val createdAt: String,
        val email: Any,
        val id: String,
        val orderId: String,
        val paymentSystem: Any,
        val posSystem: PosSystem,
        val sendToSystem: Boolean,
        val telegram: Telegram,
        val updatedAt: String
    )

    data class PosSystem(
        val account: String,
        val system: String,
        val token: String
    )

    data class Telegram(
        val chatId: String,
        val token: String
    )

    /**
     * The `data` field is likewise typed Any.
     */
    data class OrderData(
        val createdAt: String,
        val `data`: Any,
        val id: String,
        val message: String,
        val orderId: String,
        val updatedAt: String
    )
}
