/*
 * Adds nothing to FrameLayout except the DrawerListener contract. A listener receives five
 * callbacks: opened, opening, closed, slide with its offset, and state changes.
 */
package com.galmevio.shifu.view.customView.CustomDrawerView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A side drawer; screens follow it as DrawerListener.
 */
class DragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface DrawerListener {
        fun onDrawerClosed(drawerView: android.view.View)
        fun onDrawerOpened(drawerView: android.view.View)
        fun onDrawerSlide(drawerView: android.view.View, slideOffset: Float)
        fun onDrawerStateChanged(newState: Int)
        fun onDrawerOpening(drawerView: android.view.View)
    }
}
