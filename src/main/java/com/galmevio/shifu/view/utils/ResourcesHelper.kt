package com.galmevio.shifu.view.utils

import android.content.Context
import androidx.annotation.StringRes

object ResourcesHelper {
    @JvmStatic
    fun getStr(context: Context, @StringRes id: Int): String = context.getString(id)
}
