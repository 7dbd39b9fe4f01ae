/*
 * Immutable pair of organizationId and terminalGroupId, both required and non-null.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

data class GetCouriersLocationBody(
    val organizationId: String,
    val terminalGroupId: String
)
