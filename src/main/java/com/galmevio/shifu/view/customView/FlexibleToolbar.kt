package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/**
 * Toolbar whose items report their tag (1 = back) to an observer.
 */
class FlexibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

    interface OnToolbarEventObserver {
        fun onToolbarItemClick(itemTag: Int)
    }
}
