package com.galmevio.shifu.data.net.rxjava

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * App-wide subscriptions of the presenters that are not tied to one screen; dispose ends them all.
 */
object DisposableManager {
    private var disposables = CompositeDisposable()

    @JvmStatic
    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    @JvmStatic
    fun dispose() {
        disposables.clear()
    }
}
