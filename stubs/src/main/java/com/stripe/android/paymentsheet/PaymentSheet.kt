// Stand-in for Stripe's Android SDK (com.stripe.android.paymentsheet, billing: not rebuilt): the
// payment sheet takes no card; it answers Canceled (unpaid), or Completed only after a test's own
// call sets paid. It answers on the main thread after it is presented, as the real sheet does.
package com.stripe.android.paymentsheet

import android.app.Activity
import android.os.Handler
import android.os.Looper

class PaymentSheet(private val activity: Activity, private val callback: (PaymentSheetResult) -> Unit) {

    class CustomerConfiguration(val id: String, val ephemeralKeySecret: String)

    class Configuration(
        val merchantDisplayName: String,
        val customer: CustomerConfiguration? = null,
        val allowsDelayedPaymentMethods: Boolean = false
    )

    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration? = null) {
        presented.add(paymentIntentClientSecret)
        val result = if (paid) PaymentSheetResult.Completed else PaymentSheetResult.Canceled
        Handler(Looper.getMainLooper()).post { callback(result) }
    }

    companion object {
        /** Set only by a test: the next sheets answer Completed. */
        @JvmStatic
        var paid = false

        /** The client secrets of the payment intents presented. */
        @JvmStatic
        val presented = mutableListOf<String>()
    }
}
