package com.galmevio.shifu.data.net.api.posterAPI.responses

/** The payment of an order sent to Poster; the sum in hundredths. */
class Payment(val type: Int, val sum: Double, val currency: String?)
