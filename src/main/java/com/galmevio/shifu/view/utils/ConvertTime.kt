package com.galmevio.shifu.view.utils

import java.text.SimpleDateFormat
import java.util.Locale

object ConvertTime {
    /** Today as "yyyy-MM-dd". */
    @JvmStatic
    fun getCurrentDateToString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis())
}
