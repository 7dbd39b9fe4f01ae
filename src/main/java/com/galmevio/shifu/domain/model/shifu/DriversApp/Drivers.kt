package com.galmevio.shifu.domain.model.shifu.DriversApp

/**
 * A courier under driversApp/drivers/<phone>; location is "latitude,longitude".
 */
class Drivers {
    var name: String? = null
    var rating: Double = 0.0
    var photo: String? = null
    var location: String? = null
}
