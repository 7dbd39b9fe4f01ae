package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class Tips {
    var values: List<TipsValue>? = null

    class TipsValue {
        var id: String? = null
        /** The amount shown to the user. */
        var value: String? = null
    }
}
