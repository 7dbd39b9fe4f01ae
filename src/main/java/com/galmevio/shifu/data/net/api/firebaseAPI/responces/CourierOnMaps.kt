/*
 * Holds two boolean settings, both false unless the data sets them.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

data class CourierOnMaps(
    val courierPhones: Boolean = false,
    val isAvailable: Boolean = false,
)
