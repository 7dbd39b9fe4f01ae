/*
 * Pairs a correlation id with one OrderInfo that holds the creation status, identifiers and a
 * timestamp.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

data class CreateOrderOrDeliveryResponse
(
    val correlationId: String,
    val orderInfo: OrderInfo,
) {
    // Three fields are typed as non-null Any, so each accepts any value except null.
    data class OrderInfo
    (
        val creationStatus: String,
        val errorInfo: Any,
        val externalNumber: Any,
        val id: String,
        val order: Any,
        val organizationId: String,
        val timestamp: Long
    )
}
