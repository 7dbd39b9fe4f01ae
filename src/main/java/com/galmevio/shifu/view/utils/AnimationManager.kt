package com.galmevio.shifu.view.utils

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object AnimationManager {
    private const val STEPS = 20L

    /** Counts from one sum to the other in 20 steps over about 320 ms, ending on `to`. */
    @JvmStatic
    fun runSumAnimation(from: Double, to: Double, onValue: (Double) -> Unit): Disposable =
        Flowable.intervalRange(1, STEPS, 0, 16, TimeUnit.MILLISECONDS)
            .map { step -> if (step == STEPS) to else from + (to - from) * step / STEPS }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onValue(it) }

    /** Fades the view in over half a second. */
    fun runFadeInAnimation(view: android.view.View) {
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(500).start()
    }

    /**
     * The same count in whole numbers, for a Java consumer.
     */
    fun runSumAnimationCounter(from: Double, to: Double, consumer: Consumer<Int>): Disposable =
        runSumAnimation(from, to) { consumer.accept(it.toInt()) }
}
