/*
 * A one-field response that holds an id string.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

data class CreateOrUpdateUserResponse(
    val id: String
)
