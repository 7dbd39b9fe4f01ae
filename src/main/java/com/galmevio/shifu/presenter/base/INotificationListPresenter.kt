/*
 * Attaches and detaches the notification list activity; NotificationListPresenter implements it.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.view.activity.impl.NotificationListActivity

interface INotificationListPresenter {
    fun attachView(view: NotificationListActivity)
    fun detachView()
}
