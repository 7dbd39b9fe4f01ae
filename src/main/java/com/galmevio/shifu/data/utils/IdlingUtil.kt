package com.galmevio.shifu.data.utils

import com.galmevio.shifu.data.testhooks.IdlingEntity
import io.reactivex.subjects.PublishSubject

/**
 * Reports the loads in flight, so that UI tests can wait until the app is idle.
 */
object IdlingUtil {
    val changes: PublishSubject<IdlingEntity> = PublishSubject.create()

    fun increase() {
        changes.onNext(IdlingEntity(1))
    }

    fun decrease() {
        changes.onNext(IdlingEntity(-1))
    }

    fun reset() {
        changes.onNext(IdlingEntity(resetValue = true))
    }
}
