/*
 * Wraps a list of organizations with a correlation id and returns the first organization's id.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

data class GetOrganisationsResponse(
    val correlationId: String,
    val organizations: List<Organization>
) {
    /**
     * Only the first entry's id is returned; first() throws NoSuchElementException when the list
     * is empty.
     */
    fun getOrgId(): String {
        return organizations.first().id
    }

    data class Organization(
        val id: String,
        val name: String,
        val responseType: String
    )

}
