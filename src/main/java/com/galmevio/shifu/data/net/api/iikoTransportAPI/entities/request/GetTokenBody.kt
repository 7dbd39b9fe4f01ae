/*
 * A one-field request body holding apiLogin.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

data class GetTokenBody(
    val apiLogin: String
)
