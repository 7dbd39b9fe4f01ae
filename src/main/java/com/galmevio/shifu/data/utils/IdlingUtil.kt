package com.galmevio.shifu.data.utils

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the app's pending work (sign-in steps) so that tests can wait until it is idle.
 */
object IdlingUtil {
    private val counter = AtomicInteger()

    val isIdle: Boolean
        get() = counter.get() <= 0

    fun increase() {
        counter.incrementAndGet()
    }

    fun decrease() {
        counter.decrementAndGet()
    }
}
