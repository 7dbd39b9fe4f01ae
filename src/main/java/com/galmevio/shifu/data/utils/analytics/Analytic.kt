package com.galmevio.shifu.data.utils.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics events, sent to Firebase Analytics.
 */
class Analytic(private val context: Context) {

    private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }

    fun logBtnSearchClick() = analytics.logEvent("btn_search_click", null)

    fun logBtnPredictionClick() = analytics.logEvent("btn_prediction_click", null)

    fun logBasketOpened() = analytics.logEvent("basket_opened", null)
    fun logLogin() = analytics.logEvent(FirebaseAnalytics.Event.LOGIN, null)

    fun logRegistration() = analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, null)
}
