/*
 * Holds a city's name, an availability flag and its cityIdIiko.
 */
package com.galmevio.shifu.domain.model.shifu.firebaseModel

class CitiesAvailable(val cityName: String, val available: Boolean, val cityIdIiko: String)
