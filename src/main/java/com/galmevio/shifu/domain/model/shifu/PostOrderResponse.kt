package com.galmevio.shifu.domain.model.shifu

class PostOrderResponse(
    val success: Boolean,
    val orderId: String,
    val money: Double,
    val postOrderData: PostOrderData
)
