/*
 * Models the streets returned for a city, each with its id, name, deletion flag and revision.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

data class GetStreetsByCityResponse(
  val correlationId: String,
  val streets: List<Street>
) {
  data class Street(
    val classifierId: Any,
    val externalRevision: Int,
    val id: String,
    val isDeleted: Boolean,
    val name: String
  )
}
