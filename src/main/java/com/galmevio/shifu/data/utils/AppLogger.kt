/*
 * Routes every app log call to Android's Log under the one tag below. log and the JSON dumps go
 * out at debug level, i at info, and logErr, e and all toCrashlytics overloads at error.
 */
package com.galmevio.shifu.data.utils

import android.util.Log
import com.google.gson.Gson

object AppLogger {
    private const val TAG = "Shifu"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun logErr(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun i(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun e(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    /**
     * Crash reports go to the log here; the crash-report service gets only the user id.
     */
    @JvmStatic
    fun toCrashlytics(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }

    @JvmStatic
    fun toCrashlytics(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun toCrashlytics(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    // basket
    @JvmStatic
    fun asJson(value: Any?) {
        // Builds a new Gson on each call; a null value is written as null.
        Log.d(TAG, Gson().toJson(value))
    }

    @JvmStatic
    fun asJson(message: String, value: Any?) {
        Log.d(TAG, message + ": " + Gson().toJson(value))
    }
}
