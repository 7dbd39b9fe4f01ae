package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class Tips {
    var values: List<TipsValue>? = null

    class TipsValue {
        var id: String? = null
    }
}
