package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * A loyalty discount program of the iiko back end.
 */
class SystemDiscount {
    var id: String = ""
}
