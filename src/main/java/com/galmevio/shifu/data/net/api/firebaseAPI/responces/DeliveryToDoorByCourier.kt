/*
 * A courier delivery option with only an id.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliveryToDoorByCourier {
    var id: String? = null
}
