package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The app's toolbar; screens hear its item clicks as OnToolbarEventObserver.
 */
class FlexibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnToolbarEventObserver {
        fun onToolbarItemClick(position: Int)
    }
}
