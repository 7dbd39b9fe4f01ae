package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import java.io.Serializable

/**
 * A spot's hours on one day: dayNumber 1 (Monday) to 7 (Sunday), 0 for every day; begin and end
 * as "HH:mm".
 */
class WorkingHours : Serializable {
    var dayNumber: Int = 0
    var begin: String? = null
    var end: String? = null
}
