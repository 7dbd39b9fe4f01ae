/*
 * Shows or hides the direct children tagged "hide_on_keyboard" when the CoordinatorLayout's height
 * changes by more than 40 dp, which is taken as the soft keyboard opening or closing. It keeps the
 * parent height from the previous callback. The first callback only records that height. Because
 * any sibling counts as a dependency when the child is a ViewGroup, the check runs whenever a
 * sibling changes.
 */
package com.galmevio.shifu.view.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout

class HideViewsOnKeyboardBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) : CoordinatorLayout.Behavior<View>(context, attrs) {

    /**
     * Parent height at the previous callback; 0 means nothing has been recorded yet.
     */
    private var parentHeight: Int = 0
    private var currentParentHeight: Int = 0

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return child is ViewGroup
    }

    /**
     * Only direct children are checked, and the tag must equal the string exactly.
     */
    private fun setHideOnKeyboardVisibility(view: View, visibility: Int) {
        (0 until (view as ViewGroup).childCount)
                .map { view.getChildAt(it) }
                .filter { it.tag == "hide_on_keyboard" }
                .forEach { it.visibility = visibility }
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (parentHeight != 0 ) {
            val minKeyboardSizePixel = getMinKeyboardSizePixel(parent.context)
            // At 480 dpi the threshold is 40 * 3 = 120 px. A parent that goes from 1800 px to 1100
            // px is below 1680, so the tagged views are hidden.
            if (parent.height  < parentHeight - minKeyboardSizePixel)
                setHideOnKeyboardVisibility(child, View.GONE)
            else if (parent.height  > parentHeight + minKeyboardSizePixel)
                setHideOnKeyboardVisibility(child, View.VISIBLE)
        }
        // Updated on every call, so each comparison is against the previous height, not the first
        // one.
        parentHeight = parent.height

        return false
    }


    private fun getMinKeyboardSizePixel(context: Context): Float {
        // Converts 40 dp to pixels using density relative to the 160 dpi baseline.
        return 40 * (context.resources.displayMetrics.densityDpi / 160f)
    }

}
