/*
 * Server reply from createPayment, holding the keys that prepareCheckout needs for the sheet.
 */
package com.galmevio.shifu.epayments.stripe.entities

data class CreatePaymentResponse (
    val paymentIntent: String,
    val ephemeralKey: String,
    val customer: String,
    val publishableKey: String
)
