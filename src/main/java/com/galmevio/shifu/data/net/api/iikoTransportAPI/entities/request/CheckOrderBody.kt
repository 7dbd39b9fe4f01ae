package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

/**
 * Asks whether the order may be delivered to the address: the delivery restrictions answer with
 * the terminal group, zone and duration, or with the reason it is refused.
 */
data class CheckOrderBody(
    val organizationIds: List<String>,
    val deliveryAddress: CreateOrderOrDeliveryBody.Order.DeliveryPoint.Address?,
    val isCourierDelivery: Boolean,
    val orderItems: List<CreateOrderOrDeliveryBody.Order.Item>,
    val deliverySum: Double
)
