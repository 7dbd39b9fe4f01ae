package com.galmevio.shifu.domain.model.shifu.firebaseModel

/**
 * The root "updateControl" node: the remote kill switch and the required app version.
 */
class UpdateControll {
    var android: String? = null
    var androidErrorMessage: String? = null
    var androidUpdateURL: String? = null
    var blockApp: Boolean = false
    var descriptionAndroid: String? = null
}
