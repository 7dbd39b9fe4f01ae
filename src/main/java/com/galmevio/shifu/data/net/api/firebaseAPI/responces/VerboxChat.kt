package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * The support chat: whether it is offered.
 */
class VerboxChat {
    var active = false
    var id: String? = null
    var domain: String? = null
}
