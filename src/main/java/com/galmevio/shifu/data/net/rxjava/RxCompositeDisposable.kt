package com.galmevio.shifu.data.net.rxjava

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The subscriptions of one screen or presenter, disposed together. One added with an id can be
 * asked for while it runs.
 */
class RxCompositeDisposable {
    private val disposables = CompositeDisposable()
    private val byId = HashMap<Int, Disposable>()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun add(disposable: Disposable, id: Int) {
        byId[id] = disposable
        disposables.add(disposable)
    }

    fun contains(id: Int): Boolean = byId[id]?.isDisposed == false

    fun dispose() {
        disposables.clear()
        byId.clear()
    }
}
