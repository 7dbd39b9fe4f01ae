/*
 * Creates three text views at construction, at the start, the centre and the end. Clicks on the
 * start view are reported to the one registered observer as 1, and clicks on the end view as 2.
 * setImageStyle replaces all of them with an icon, a larger title and a text button that report
 * the same numbers.
 */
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

    /**
     * Null until setOnToolbarEventObserver runs; clicks that come earlier go nowhere.
     */
    private var observer: OnToolbarEventObserver? = null

    /** The left item reports 1, the right item 2. */
    private val left = item(Gravity.START or Gravity.CENTER_VERTICAL, 1)
    /**
     * Event 0 tells item() not to attach a click listener, so the title cannot be clicked.
     */
    private val title = item(Gravity.CENTER, 0)
    private val right = item(Gravity.END or Gravity.CENTER_VERTICAL, 2)

    /**
     * The listener reads observer when the click happens, so an observer set after construction
     * still receives clicks.
     */
    private fun item(gravity: Int, event: Int) = TextView(context).also {
        // These paddings are raw pixels, unlike the 16 dp used in setImageStyle.
        it.setPadding(32, 0, 32, 0)
        if (event != 0) it.setOnClickListener { observer?.onToolbarItemClick(event) }
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity))
    }

    fun setTextStyle(leftText: String, titleText: String, rightText: String) {
        left.text = leftText
        title.text = titleText
        right.text = rightText
    }

    fun setOnToolbarEventObserver(observer: OnToolbarEventObserver?) {
        this.observer = observer
    }

    /** Icon at the start (event 1), title in the middle, text button at the end (event 2). */
    fun setImageStyle(iconRes: Int, title: String, btnTitle: String) {
        // This also removes the left, title and right views, so later setTextStyle calls write to
        // views that are no longer shown.
        removeAllViews()
        // Converts 16 dp to pixels: a density of 2.0 gives 32, with any fraction dropped by toInt.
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
