/*
 * Groups courier positions by organization: each ActiveCourierLocation holds one organization id
 * and its list of Item entries.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

data class GetCouriersLocationResponse(
    val activeCourierLocations: List<ActiveCourierLocation>,
    val correlationId: String
) {
    data class ActiveCourierLocation(
        val items: List<Item>,
        val organizationId: String
    )

    /**
     * Latitude and longitude are nullable, so an Item may have no known position.
     */
    data class Item(
        val courierId: String,
        val lastActiveClientDate: String,
        val lastActiveLatitude: Double?,
        val lastActiveLongitude: Double?
    )
}
