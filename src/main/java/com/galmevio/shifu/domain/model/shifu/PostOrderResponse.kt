/*
 * Holds a posted order's answer: a status flag, an id that may be null, a sum and its
 * PostOrderData.
 */
package com.galmevio.shifu.domain.model.shifu

class PostOrderResponse(
    val status: Boolean,
    val orderId: String?,
    val sum: Double,
    val postOrderData: PostOrderData
)
