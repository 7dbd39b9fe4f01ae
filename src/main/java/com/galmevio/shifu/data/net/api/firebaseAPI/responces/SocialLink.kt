package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * One of the brand's links on the settings tab: the network's name ("Instagram") and its address.
 */
class SocialLink {
    var name: String = ""
    var link: String? = null
}
