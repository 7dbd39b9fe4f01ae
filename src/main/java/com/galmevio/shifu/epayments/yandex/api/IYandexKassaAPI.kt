/*
 * Calls for a Kassa payment. createPay starts a payment, and CreatePay's capture defaults to false
 * so the payment waits. checkStatus reads a payment, and confirmPay captures it for an Amount. The
 * POST calls carry an Idempotence-Key so that a retry with the same key is applied once.
 */
package com.galmevio.shifu.epayments.yandex.api

import com.galmevio.shifu.domain.model.yandex.createPay.Amount
import com.galmevio.shifu.domain.model.yandex.createPay.CreatePay
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/** Yandex.Kassa payments: a new payment, a payment's status, and its capture. */
interface IYandexKassaAPI {
    @POST("v3/payments")
    fun createPay(@Header("Idempotence-Key") key: String, @Body payment: CreatePay): Single<Payment>

    @GET("v3/payments/{id}")
    fun checkStatus(@Path("id") payId: String): Single<Payment>

    @POST("v3/payments/{id}/capture")
    fun confirmPay(@Path("id") payId: String, @Header("Idempotence-Key") key: String, @Body amount: Amount): Single<Payment>

    /**
     * Only the id and the status of each answer are kept.
     */
    class Payment {
        var id: String? = null
        var status: String? = null
    }
}
