package com.galmevio.shifu.data.net.api.firebaseAPI.review.entities

/**
 * One starred indicator of an order review: its title and 0 to 5 stars (0: not rated yet).
 */
data class Mark(var text: String = "", var mark: Int = 0)
