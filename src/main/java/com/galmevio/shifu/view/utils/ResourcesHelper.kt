package com.galmevio.shifu.view.utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.StringRes

object ResourcesHelper {
    @JvmStatic
    fun getStr(context: Context, @StringRes id: Int): String = context.getString(id)

    /** Height of the action bar in the current theme, in pixels. */
    @JvmStatic
    fun getToolbarSize(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)
        return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    }
}
