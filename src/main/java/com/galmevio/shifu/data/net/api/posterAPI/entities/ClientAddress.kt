/*
 * Holds a client's address lines, comment and coordinates as strings, each defaulting to null.
 */
package com.galmevio.shifu.data.net.api.posterAPI.entities

data class ClientAddress(
    val address1: String? = null,
    val address2: String? = null,
    val comment: String? = null,
    val lat: String? = null,
    val lng: String? = null
)
