package com.galmevio.shifu.view.customView

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.TimeParser
import java.util.Locale

/**
 * Counts down to the end of a product's promotion (its endDate) as "d hh:mm:ss".
 */
class CustomTimer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var timer: CountDownTimer? = null

    fun setTimer(product: Product) {
        timer?.cancel()
        val left = if (product.endDate == null) 0L else TimeParser.getMillisecondsBetween(product.endDate)
        show(left)
        if (left <= 0) return
        timer = object : CountDownTimer(left, 1000) {
            override fun onTick(millisUntilFinished: Long) = show(millisUntilFinished)
            override fun onFinish() = show(0)
        }.start()
    }

    private fun show(millis: Long) {
        val s = maxOf(millis, 0) / 1000
        text = String.format(Locale.US, "%d %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60)
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
