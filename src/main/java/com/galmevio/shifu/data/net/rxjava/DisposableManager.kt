package com.galmevio.shifu.data.net.rxjava

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Subscriptions shared by screens that are disposed together; the bag stays usable afterwards.
 */
object DisposableManager {
    private val disposables = CompositeDisposable()

    @JvmStatic
    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    @JvmStatic
    fun dispose() {
        disposables.clear()
    }
}
