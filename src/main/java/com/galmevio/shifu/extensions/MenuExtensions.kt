/*
 * Tints every item of a menu with one colour. Each title is wrapped in a span, and each icon is
 * mutated first so the tint stays off other users of the same drawable. The static form serves
 * Java callers.
 */
package com.galmevio.shifu.extensions

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu

object MenuExtensions {
    /** Tints the items' titles and icons. */
    @JvmName("tintItems")
    fun Menu.setItemsColor(color: Int) {
        for (i in 0 until size()) {
            val item = getItem(i)
            item.title?.let { title ->
                item.title = SpannableString(title).apply { setSpan(ForegroundColorSpan(color), 0, length, 0) }
            }
            item.icon?.mutate()?.setTint(color)
        }
    }

    @JvmStatic
    fun setItemsColor(menu: Menu, color: Int) = menu.setItemsColor(color)
}
