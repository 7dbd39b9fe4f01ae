package com.galmevio.shifu.data.utils.analytics

import com.galmevio.shifu.data.utils.AppLogger

/**
 * The app's analytics events. No analytics service is connected, so they are only logged.
 */
open class Analytic {
    fun logLogin() = AppLogger.log("analytics: login")

    fun logRegistration() = AppLogger.log("analytics: registration")
}
