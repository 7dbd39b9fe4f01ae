/*
 * Push-notifications screen: bind or release a PushNotificationsContract view, and close it.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.presenter.contracts.PushNotificationsContract

interface IPushNotificationsPresenter {
    fun bindView(contract: PushNotificationsContract)
    fun unbindView()
    fun onBtnCloseClick()
}
