/*
 * A CoordinatorLayout behavior for a NestedScrollView placed under an AppBarLayout. It resizes a
 * view tagged "fill_nested_scroll_view" so that view fills the space left below the app bar. It
 * only attaches when the tagged view is the only child of the scroll view's direct child. Each
 * time the app bar moves, the tagged view's height is recomputed.
 */
package com.galmevio.shifu.view.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.AppBarLayout

open class FillNestedScrollViewAppBarBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) : AppBarLayout.ScrollingViewBehavior(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val fillNestedScrollView = child.findViewWithTag<View>("fill_nested_scroll_view")
        return dependency is AppBarLayout && child is NestedScrollView && fillNestedScrollView != null &&
                fillNestedScrollView.parent is ViewGroup && (fillNestedScrollView.parent as ViewGroup).childCount == 1 &&
                fillNestedScrollView.parent.parent === child
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        super.onDependentViewChanged(parent, child, dependency)
        val f = child.findViewWithTag<View>("fill_nested_scroll_view")
        // The app bar's bottom edge. For example, a 1000 px parent with a 200 px app bar at y =
        // -50 gives needSpace 150, so the tagged view becomes 850 px tall.
        val needSpace = dependency.height + dependency.y
        f.layoutParams.height = (parent.height - needSpace).toInt()
        f.requestLayout()
        return false
    }


}
