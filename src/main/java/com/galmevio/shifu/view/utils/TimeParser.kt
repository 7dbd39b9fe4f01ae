package com.galmevio.shifu.view.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object TimeParser {
    /**
     * Milliseconds from now until the given "yyyy-MM-dd HH:mm:ss" moment; negative once it has
     * passed.
     */
    @JvmStatic
    fun getMillisecondsBetween(date: String?): Long {
        val end = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date ?: return 0L)!!.time
        return end - System.currentTimeMillis()
    }

    /**
     * "yyyy-MM-dd HH:mm" for the given milliseconds.
     */
    @JvmStatic
    fun convertTime(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(time)

    /**
     * Days since 1970-01-01 in local time: the day key under driversApp/ordersData.
     */
    @JvmStatic
    fun getCountDays(): String {
        val now = System.currentTimeMillis()
        return ((now + TimeZone.getDefault().getOffset(now)) / 86_400_000L).toString()
    }
}
