package com.galmevio.shifu.view.utils

import java.text.SimpleDateFormat
import java.util.Locale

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

    /** "dd.MM HH:mm" for the given milliseconds (the day shown with the time). */
    @JvmStatic
    fun getDateWithDays(time: Long): String = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()).format(time)

    /** Today at the given "HH:mm" (24:00 is tomorrow's midnight), in milliseconds. */
    @JvmStatic
    fun getCurrentTimeStamp(time: String): Long {
        val (hour, minute) = time.split(":").map { it.trim().toInt() }
        return java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, hour); set(java.util.Calendar.MINUTE, minute)
            set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * Days since the epoch, the key of a day's node in the couriers' database.
     */
    @JvmStatic
    fun getCountDays(): String = (System.currentTimeMillis() / (1000L * 60 * 60 * 24)).toString()

}
