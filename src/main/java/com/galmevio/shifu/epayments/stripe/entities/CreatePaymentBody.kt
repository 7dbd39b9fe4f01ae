/*
 * Request body for createPayment, with the amount in minor currency units.
 */
package com.galmevio.shifu.epayments.stripe.entities

data class CreatePaymentBody(
    val amount: Int,
    val currency: String,
    val orderId: String
)
