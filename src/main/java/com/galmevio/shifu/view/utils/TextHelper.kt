package com.galmevio.shifu.view.utils

object TextHelper {
    /**
     * Keeps the digits only, so the result is usable as a database key and formatting twice
     * changes nothing.
     */
    @JvmStatic
    fun formatPhoneNumber(phone: String?): String = phone?.filter { it.isDigit() } ?: ""
}
