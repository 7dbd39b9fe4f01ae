package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import java.io.Serializable

/**
 * A spot's hours for one day of the week (dayNumber 1 = Monday ... 7 = Sunday, 0 = every day),
 * "HH:mm"; delivery and pickup may end earlier than the spot. "00:00"-"00:00" is a closed day.
 */
class WorkingHours : Serializable {
    var dayNumber: Int = 0
    var begin: String? = null
    var end: String? = null
    var deliveryEnd: String? = null
    var pickupEnd: String? = null

    val beginHourAndMinute: Array<Int> get() = toHourAndMinute(begin)
    val deliveryEndHourAndMinute: Array<Int> get() = toHourAndMinute(if (deliveryEnd.isNullOrEmpty()) end else deliveryEnd)
    val pickupEndHourAndMinute: Array<Int> get() = toHourAndMinute(if (pickupEnd.isNullOrEmpty()) end else pickupEnd)

    private fun toHourAndMinute(time: String?): Array<Int> = (time ?: "00:00").split(":").map { it.trim().toInt() }.toTypedArray()
}
