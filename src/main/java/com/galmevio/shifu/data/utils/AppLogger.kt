package com.galmevio.shifu.data.utils

import android.util.Log

object AppLogger {
    private const val TAG = "Shifu"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun e(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    /** Crash reporting is a stand-in that keeps nothing, so the error is only logged. */
    @JvmStatic
    fun toCrashlytics(throwable: Throwable) {
        Log.w(TAG, "crash report: " + throwable.message)
    }
}
