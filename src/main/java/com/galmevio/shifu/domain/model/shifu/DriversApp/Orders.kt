package com.galmevio.shifu.domain.model.shifu.DriversApp

class Orders {
    var status: String? = null
}
