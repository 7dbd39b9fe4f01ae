package com.galmevio.shifu.data.net.rxjava

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The subscriptions of one screen or presenter, disposed together.
 */
class RxCompositeDisposable {
    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun dispose() {
        disposables.clear()
    }
}
