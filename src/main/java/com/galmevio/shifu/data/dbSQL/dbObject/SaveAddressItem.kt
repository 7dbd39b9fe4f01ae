/*
 * One saved address; only home may be null, intercom defaults to an empty string and id defaults
 * to 0.
 */
package com.galmevio.shifu.data.dbSQL.dbObject

data class SaveAddressItem(
    val address: String,
    val street: String,
    val home: String?,
    val entrance: String,
    val floor: String,
    val numberApartment: String,
    val intercom: String = "",
    var id: Int = 0
)
