/*
 * Shows how far a basket sum is from free delivery, as highlighted text and a circular progress
 * bar. The init block binds both views with ButterKnife, and ctx reads the text view's context, so
 * bind only works after construction. bind picks the message and a percentage, then either sets
 * the bar directly or passes it to animeProgress, which steps the bar on the main thread;
 * progressDisposable holds that running animation.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.ithinkers.konteynerbeer.R

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class FreeDeliveryInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @BindView(butterknife.R.id.text)
    lateinit var text: TextView
    @BindView(R.id.progress)
    lateinit var progress: CircularProgressBar
    private var progressDisposable: Disposable? = null

    private val ctx: Context
        get() = text.context

    init {
        ButterKnife.bind(this, itemView)
    }

    fun bind(currentSum: Double, freeDeliverySum: Double) {
        val progressValue: Float
        if (currentSum < freeDeliverySum) {
            val currencyStr = ctx.getString(com.galmevio.shifu.R.string.currency)
            // For example, with 700 in the basket and 1000 needed, 300 remains and shows as "300".
            // With 699.5 the remainder 300.5 shows as "300.50".
            val sumRemaining = freeDeliverySum - currentSum
            // Whole sums are shown without decimals, others with two
            val sum = if (sumRemaining * 10 % 10 == 0.0) sumRemaining.toInt().toString() else "%.2f".format(sumRemaining)
            val fullStr = ctx.getString(com.galmevio.shifu.R.string.fragment_basket_sum_for_free_delivery, sum, currencyStr)
            val spannable = SpannableString(fullStr)
            // The primary-colored span runs from the first occurrence of the sum text to one
            // character past the end of the currency text.
            val startIndex = fullStr.indexOf(sum)
            val finishIndex = fullStr.indexOf(currencyStr) + currencyStr.length + 1
            spannable.setSpan(
                ForegroundColorSpan(ctx.resources.getColor(com.galmevio.shifu.R.color.primary)),
                startIndex,
                finishIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text.setText(spannable, TextView.BufferType.SPANNABLE)
            // For example, 300 of 1000 gives 30.
            progressValue = (currentSum / freeDeliverySum * 100).toFloat()
        } else {
            text.setText(com.galmevio.shifu.R.string.fragment_basket_free_delivery)
            progressValue = 100f
        }

        // A bar still at 0 jumps straight to the value; any other value is animated from where the
        // bar stands.
        if (progress.progress == 0f) {
            progress.progress = progressValue
        } else {
            animeProgress(progressValue)
        }
    }

    private fun animeProgress(newProgress: Float) {
        val curProgress = progress.progress
        val increment = newProgress - curProgress > 0

        // Disposing the previous subscription stops an earlier animation so that two tickers never
        // drive the bar at once.
        progressDisposable?.dispose()
        progressDisposable =
            Flowable.interval(40, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick ->
                    val newProgressValue = curProgress + if (increment) tick.toFloat() else -tick.toFloat()
                    // Each 40 ms tick moves the bar one unit from the starting value, because tick
                    // n adds or subtracts n. Going from 30 to 33.5 shows 30, 31, 32 and 33, then
                    // tick 4 gives 34, which is not below 33.5, so the bar is set to exactly 33.5
                    // and the ticker stops. An equal start and target stop on tick 0.
                    val compareResult = if (increment) newProgressValue < newProgress else newProgressValue > newProgress
                    if (!compareResult) {
                        progress.progress = newProgress
                        progressDisposable?.dispose()
                    } else {
                        progress.progress = newProgressValue
                    }
                }
    }
}
