/*
 * Sends the app's analytics events to Firebase Analytics: button clicks, login, sign-up, basket
 * opening, checkout start and purchase. Checkout and purchase share one parameter bundle with the
 * sum, currency and total item quantity, and the purchase also carries the order id.
 */
package com.galmevio.shifu.data.utils.analytics

import android.content.Context
import android.os.Bundle
import com.galmevio.shifu.domain.model.shifu.Product
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics events, sent to Firebase Analytics.
 */
class Analytic(private val context: Context) {

    /**
     * Lazy, so FirebaseAnalytics is looked up on the first logged event, not when Analytic is
     * built.
     */
    private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }

    fun logBtnSearchClick() = analytics.logEvent("btn_search_click", null)

    fun logBtnPredictionClick() = analytics.logEvent("btn_prediction_click", null)

    fun logBasketOpened() = analytics.logEvent("basket_opened", null)
    fun logLogin() = analytics.logEvent(FirebaseAnalytics.Event.LOGIN, null)

    fun logRegistration() = analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, null)

    // checkout
    fun logInitiatedCheckout(products: List<Product>, sum: Double, currency: String) =
        analytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, purchaseBundle(products, sum, currency))

    fun logBtnConfirmationClick() = analytics.logEvent("btn_confirmation_click", null)

    fun logECommercePurchase(orderId: String?, products: List<Product>, sum: Double, currency: String) =
        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchaseBundle(products, sum, currency).apply {
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId)
        })

    private fun purchaseBundle(products: List<Product>, sum: Double, currency: String) = Bundle().apply {
        putDouble(FirebaseAnalytics.Param.VALUE, sum)
        putString(FirebaseAnalytics.Param.CURRENCY, currency)
        // Quantity is the sum of amounts, not the number of lines: lines with amounts 2 and 3 give
        // 5.
        putLong(FirebaseAnalytics.Param.QUANTITY, products.sumOf { it.amount }.toLong())
    }
}
