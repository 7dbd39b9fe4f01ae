/*
 * attachView shows progress and subscribes to the repository; each emitted list hides progress,
 * shows the empty message when there are no items, shows the list, then marks everything old.
 * detachView disposes the subscription and drops the view.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.repository.INotificationRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.presenter.base.INotificationListPresenter
import com.galmevio.shifu.view.activity.impl.NotificationListActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The push notifications stored on the device, kept up to date while the screen is attached; once
 * shown they are no longer new.
 */
class NotificationListPresenter(private val repository: INotificationRepository) : INotificationListPresenter {
    private val disposables = RxCompositeDisposable()
    private var view: NotificationListActivity? = null

    override fun attachView(view: NotificationListActivity) {
        this.view = view
        view.showProgressIndicator()
        disposables.add(repository.getAllNotifications()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                this.view?.hideProgressIndicator()
                // An empty list gets both the message and an empty showNotificationList call.
                if (items.isEmpty()) this.view?.showListEmptyMessage()
                this.view?.showNotificationList(items)
                // Called on the main thread after each emission is shown.
                repository.markAllAsOld()
            }, {
                AppLogger.e(it)
                // Errors only log and stop the progress; no message is shown.
                this.view?.hideProgressIndicator()
            }))
    }

    override fun detachView() {
        disposables.dispose()
        view = null
    }
}
