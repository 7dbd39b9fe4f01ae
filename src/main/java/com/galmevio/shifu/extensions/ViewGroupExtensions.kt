package com.galmevio.shifu.extensions

import android.view.View
import android.view.ViewGroup

object ViewGroupExtensions {
    fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }
}
