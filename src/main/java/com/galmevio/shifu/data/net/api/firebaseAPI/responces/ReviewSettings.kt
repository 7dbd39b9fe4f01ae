package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class ReviewSettings {
    /** Titles of the indicators that an order review rates with stars. */
    var indicators: List<String> = emptyList()
}
