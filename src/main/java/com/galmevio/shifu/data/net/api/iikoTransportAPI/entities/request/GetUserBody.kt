package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

/**
 * The customer looked up by phone (type "phone").
 */
data class GetUserBody(
    val phone: String,
    val organizationId: String,
    val type: String = "phone"
)
