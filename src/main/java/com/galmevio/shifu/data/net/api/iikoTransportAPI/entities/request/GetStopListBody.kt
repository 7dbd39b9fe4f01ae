/*
 * Takes organization ids as a list, so one value can name several organizations.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

data class GetStopListBody(
    val organizationIds: List<String>,
)
