/*
 * Lets view models collect Rx subscriptions that end when the view model is cleared, and expose
 * state as LiveData that only subclasses can write.
 */
package com.galmevio.shifu.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A view model whose subscriptions end with it, exposing its state as read-only LiveData. */
open class RxViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    /**
     * Handed out typed as LiveData so that outside observers cannot write it. setValue and
     * postValue cast it back, which works only for LiveData made as MutableLiveData.
     */
    protected fun <T> liveDataOf(value: T): LiveData<T> = MutableLiveData(value)

    protected fun <T> setValue(liveData: LiveData<T>, value: T) {
        (liveData as MutableLiveData<T>).value = value
    }

    protected fun <T> postValue(liveData: LiveData<T>, value: T) {
        (liveData as MutableLiveData<T>).postValue(value)
    }

    protected fun disposeOnCleared(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        // clear() disposes every held subscription but leaves the container usable, unlike
        // dispose().
        disposables.clear()
    }
}
