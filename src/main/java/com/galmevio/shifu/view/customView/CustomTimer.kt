/*
 * Each setTimer call replaces any running CountDownTimer with one that ticks every second until
 * the product's endDate, writing the time left as the view's text. Leaving the window cancels it.
 */
package com.galmevio.shifu.view.customView

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.TimeParser

/**
 * Counts down (hh:mm:ss) to the end of a product's promotion; onFinish runs when it ends.
 */
class CustomTimer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    var onFinish: (() -> Unit)? = null
) : AppCompatTextView(context, attrs) {

    private var timer: CountDownTimer? = null

    fun setTimer(product: Product) {
        timer?.cancel()
        // With no end date, the old countdown is cancelled and the text keeps its previous value.
        val end = product.endDate ?: return
        val left = TimeParser.getMillisecondsBetween(end)
        // An end that has already passed shows 00:00:00 without starting a timer or calling
        // onFinish.
        if (left <= 0) {
            text = format(0)
            return
        }
        timer = object : CountDownTimer(left, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                text = format(millisUntilFinished)
            }

            override fun onFinish() {
                text = format(0)
                onFinish?.invoke()
            }
        }.start()
    }

    private fun format(millis: Long): String {
        val seconds = millis / 1000
        // Example: 3 725 000 ms is 3725 s, shown as "01:02:05". Hours are not capped, so two days
        // show as 48:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
