/*
 * Request body pairing a phone with a list of organization ids.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

data class GetOrdersHistoryBody(
    val phone: String,
    val organizationIds: List<String>
)
