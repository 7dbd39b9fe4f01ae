package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.entities.ItemPushNotification
import com.galmevio.shifu.presenter.base.IPushNotificationsPresenter
import com.galmevio.shifu.presenter.contracts.PushNotificationsContract
import io.reactivex.Observable

/**
 * The list of the brand's push notifications. Its source is given to the constructor; the stored
 * notification history (NotificationRepository) is not in the build yet, so the default is empty.
 */
class PushNotificationsPresenter(
    private val notifications: Observable<List<ItemPushNotification>> = Observable.just(emptyList())
) : IPushNotificationsPresenter {
    private var contract: PushNotificationsContract? = null
    private var subscription: io.reactivex.disposables.Disposable? = null

    override fun bindView(contract: PushNotificationsContract) {
        this.contract = contract
        contract.showProgress()
        subscription = notifications.subscribe({
            this.contract?.hideProgress()
            this.contract?.showBonusLevels(it)
        }, { this.contract?.hideProgress() })
    }

    override fun unbindView() {
        subscription?.dispose()
        contract = null
    }

    override fun onBtnCloseClick() {
        contract?.close()
    }
}
