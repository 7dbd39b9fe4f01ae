/*
 * Lets dialog fragments register Rx subscriptions through disposeOnDestroy into one
 * RxCompositeDisposable, which is disposed after the fragment's own onDestroy runs.
 */
package com.galmevio.shifu.view.dialog.base

import androidx.fragment.app.DialogFragment

import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable

import io.reactivex.disposables.Disposable

open class BaseRxDialogFragment(resId: Int) : DialogFragment(resId) {

    private val disposable = RxCompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }

    protected fun Disposable.disposeOnDestroy() {
        disposable.add(this)
    }
}
