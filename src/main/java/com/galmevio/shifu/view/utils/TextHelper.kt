package com.galmevio.shifu.view.utils

import android.util.Patterns

object TextHelper {
    /**
     * Keeps the digits only, so the result is usable as a database key and formatting twice
     * changes nothing.
     */
    @JvmStatic
    fun formatPhoneNumber(phone: String?): String = phone?.filter { it.isDigit() } ?: ""

    @JvmStatic
    fun isEmail(text: String?): Boolean = text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /** Whether the number fills the mask: a digit at every placeholder, the mask's own characters elsewhere. */
    @JvmStatic
    fun isNumberValidForMask(number: String, mask: String, placeholder: Char): Boolean =
        number.length == mask.length && number.indices.all {
            if (mask[it] == placeholder) number[it].isDigit() else number[it] == mask[it]
        }
}
