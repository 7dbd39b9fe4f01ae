package com.galmevio.shifu.extensions

import android.graphics.PorterDuff
import android.view.Menu

object MenuExtensions {

    /** Tints the icons of every item of the menu. */
    @JvmStatic
    fun setItemsColor(menu: Menu, color: Int) {
        for (i in 0 until menu.size()) {
            menu.getItem(i).icon?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
