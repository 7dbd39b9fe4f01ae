package com.galmevio.shifu.view.customView

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.TimeParser

/**
 * Counts down to the end of a product's promotion (its endDate), as HH:mm:ss.
 */
class CustomTimer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var timer: CountDownTimer? = null

    fun setTimer(product: Product) {
        timer?.cancel()
        timer = null
        val left = TimeParser.getMillisecondsBetween(product.endDate)
        show(left)
        if (left <= 0) return
        timer = object : CountDownTimer(left, 1000) {
            override fun onTick(millisUntilFinished: Long) = show(millisUntilFinished)
            override fun onFinish() = show(0)
        }.start()
    }

    private fun show(millis: Long) {
        val seconds = maxOf(millis, 0) / 1000
        text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
    }
}
