package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

/**
 * Response model for the token request.
 */
data class GetTokenResponse(
  val correlationId: String,
  val token: String
)
