package com.galmevio.shifu.view.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space of [spaceDp] below every row of a vertical list.
 */
open class BaseItemDecoration(private val spaceDp: Int = 8) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = (spaceDp * view.resources.displayMetrics.density).toInt()
    }
}
