/*
 * View for the push notifications list of ItemPushNotification items, with progress and close.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.data.entities.ItemPushNotification

interface PushNotificationsContract {
    fun close()
    fun showBonusLevels(notifications: List<ItemPushNotification>)
    fun showProgress()
    fun hideProgress()
}
