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
}
