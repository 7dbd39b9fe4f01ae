package com.galmevio.shifu.data.net.api.firebaseAPI.review.entities

class Review {
    var timestamp: Long = 0
}
