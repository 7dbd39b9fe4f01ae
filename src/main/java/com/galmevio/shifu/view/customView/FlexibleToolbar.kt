package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

class FlexibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

    /** eventType: 1 back, 2 the action item. */
    interface OnToolbarEventObserver {
        fun onToolbarItemClick(eventType: Int)
    }
}
