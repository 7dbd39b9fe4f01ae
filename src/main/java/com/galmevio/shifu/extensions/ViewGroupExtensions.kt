/*
 * Lists a view group's direct children as a new list, so later changes to the group are not
 * reflected in it. The static form lets Java call children(parent).
 */
package com.galmevio.shifu.extensions

import android.view.View
import android.view.ViewGroup

object ViewGroupExtensions {
    /**
     * The direct children, in layout order.
     */
    @JvmName("childrenOf")
    fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }

    @JvmStatic
    fun children(parent: ViewGroup): List<View> = parent.children()
}
