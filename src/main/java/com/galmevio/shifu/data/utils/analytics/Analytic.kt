package com.galmevio.shifu.data.utils.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics events, sent to Firebase Analytics.
 */
class Analytic(private val context: Context) {

    fun logBasketOpened() {
        FirebaseAnalytics.getInstance(context).logEvent("basket_opened", null)
    }
}
