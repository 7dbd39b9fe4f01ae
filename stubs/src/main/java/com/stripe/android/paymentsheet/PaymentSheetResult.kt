// Stand-in for Stripe's Android SDK (com.stripe.android.paymentsheet, billing: not rebuilt): the
// payment sheet's outcomes.
package com.stripe.android.paymentsheet

sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()
    object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}
