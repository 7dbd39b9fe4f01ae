package com.galmevio.shifu.extensions

import java.util.Date

object NumberExtensions {
    /** A time in milliseconds as a Date. */
    fun toDate(milliseconds: Long): Date = Date(milliseconds)
}
