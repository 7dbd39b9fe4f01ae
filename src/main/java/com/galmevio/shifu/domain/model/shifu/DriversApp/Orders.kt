package com.galmevio.shifu.domain.model.shifu.DriversApp

class Orders {
    var status: String? = null
    /** Phone of the courier who carries the order (the key under driversApp/drivers). */
    var driverPhone: String? = null
}
