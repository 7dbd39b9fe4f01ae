package com.galmevio.shifu.data.net.api.posterAPI.responses

/** A Poster promotion applied to an order's products. */
class Promotion {
    var id: String? = null
    var involvedProducts: ArrayList<InvolvedProduct> = arrayListOf()
}
