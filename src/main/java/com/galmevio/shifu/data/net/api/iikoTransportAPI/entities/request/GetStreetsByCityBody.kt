/*
 * Request body naming one organization and one city by id.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

data class GetStreetsByCityBody(
    val organizationId: String,
    val cityId: String
)
