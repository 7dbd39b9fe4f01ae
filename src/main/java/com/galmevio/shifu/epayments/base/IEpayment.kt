/*
 * A gateway builds its payment screen from a Data in createPaymentIntent, and the caller then
 * reads the status from the screen's result intent. The status is checked against the success and
 * error lists, and convertStatus turns it into text to show. isGooglePayReady answers
 * asynchronously.
 */
package com.galmevio.shifu.epayments.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CardPaymentSystem
import com.galmevio.shifu.domain.model.shifu.Product
import io.reactivex.Single

/** A card payment gateway: the screen that takes the payment, and what its statuses mean. */
interface IEpayment {
    fun createPaymentIntent(context: Context, data: Data): Intent
    fun getStatusFromResultData(intent: Intent): String
    fun convertStatus(context: Context, status: String): String
    fun getSuccessStatuses(): List<String>
    fun getErrorStatuses(): List<String>
    fun isGooglePayReady(context: Activity): Single<Boolean>

    /**
     * Carries everything any gateway's screen may need; each gateway reads only its own fields.
     * For example, MonobankEpayment uses the sum, order id, description, products and the monobank
     * settings.
     */
    class Data(
        val sum: Double,
        val orderId: String,
        val phone: String,
        val description: String,
        val serverUrl: String,
        val isGooglePay: Boolean,
        val cardPaymentSystem: CardPaymentSystem?,
        val products: List<Product>
    )
}
