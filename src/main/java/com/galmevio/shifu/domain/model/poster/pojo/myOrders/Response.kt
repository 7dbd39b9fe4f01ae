package com.galmevio.shifu.domain.model.poster.pojo.myOrders

/** A Poster order of the order history: a closed transaction of the client, its sum in hundredths. */
class Response(
    val transactionId: String,
    val spotId: String,
    val dateCloseDate: String,
    val sum: String,
    val status: String
)
