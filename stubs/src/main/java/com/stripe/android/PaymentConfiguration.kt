// Stand-in for Stripe's Android SDK (com.stripe.android, billing: not rebuilt): keeps the publishable
// key that the payment sheet is set up with.
package com.stripe.android

import android.content.Context

class PaymentConfiguration(val publishableKey: String) {
    companion object {
        var instance: PaymentConfiguration? = null

        fun init(context: Context, publishableKey: String) {
            instance = PaymentConfiguration(publishableKey)
        }
    }
}
