/*
 * Wraps one required, non-null organizationId in an immutable data class.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

data class GetMenuBody(
    val organizationId: String
)
