/*
 * Exposes a day counter from the system clock; any partial day is dropped.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.utils

import java.util.concurrent.TimeUnit

object TimeSpanUtil {
    /**
     * Whole days since 1970-01-01 (UTC).
     */
    @JvmStatic
    fun currentDayCount(): Long = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
}
