/*
 * Insets each review card by 8 dp on the left, top and right, with none below. On a screen density
 * of 2.0 that is 16 pixels.
 */
package com.galmevio.shifu.view.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the review cards apart.
 */
class ReviewItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (8 * view.resources.displayMetrics.density).toInt()
        outRect.set(space, space, space, 0)
    }
}
