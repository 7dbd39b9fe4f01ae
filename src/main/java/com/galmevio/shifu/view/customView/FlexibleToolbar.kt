package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * The app's toolbar; screens hear its item clicks as OnToolbarEventObserver.
 */
class FlexibleToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnToolbarEventObserver {
        fun onToolbarItemClick(position: Int)
    }

    private var observer: OnToolbarEventObserver? = null

    fun setOnToolbarEventObserver(observer: OnToolbarEventObserver?) {
        this.observer = observer
    }

    /** Icon at the start (event 1), title in the middle, text button at the end (event 2). */
    fun setImageStyle(iconRes: Int, title: String, btnTitle: String) {
        removeAllViews()
        val pad = (16 * resources.displayMetrics.density).toInt()
        addView(ImageView(context).apply {
            setImageResource(iconRes)
            setPadding(pad, pad, pad, pad)
            setOnClickListener { observer?.onToolbarItemClick(1) }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(TextView(context).apply { text = title; textSize = 18f },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(TextView(context).apply {
            text = btnTitle
            setPadding(pad, pad, pad, pad)
            setOnClickListener { observer?.onToolbarItemClick(2) }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }
}
