package com.galmevio.shifu.epayments.stripe

import com.galmevio.shifu.epayments.stripe.entities.CreatePaymentBody
import com.galmevio.shifu.epayments.stripe.entities.CreatePaymentResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** The payment server's Stripe API: a payment sheet's intent, customer and keys for a payment. */
interface StripeInterface {
    @POST("api/stripe/create-payment")
    fun createPayment(@Body body: CreatePaymentBody): Single<CreatePaymentResponse>
}
