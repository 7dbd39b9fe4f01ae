/*
 * On bind, reads the notification items for the city held in constants, shows them, then stores
 * the newest id as that city's last seen one. The read and the store run on IO threads, and the
 * result is handled on the main thread. unbindView disposes both and drops the view, so late
 * results go nowhere.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.net.api.firebaseAPI.notifications.PushNotificationsApi
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.repository.INotificationRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.base.IPushNotificationsPresenter
import com.galmevio.shifu.presenter.contracts.PushNotificationsContract
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The brand's push notifications for the user's city, unread ones marked; once shown, the newest
 * one becomes the city's last seen notification.
 */
class PushNotificationsPresenter : IPushNotificationsPresenter {
    private val repository: INotificationRepository = KodeinX.kodein.instance()
    private val constants: Constants = KodeinX.kodein.instance()
    private val disposables = RxCompositeDisposable()
    private var contract: PushNotificationsContract? = null

    override fun bindView(contract: PushNotificationsContract) {
        this.contract = contract
        // A city with no spot id is queried with an empty id.
        val cityId = constants.city.spot_id.orEmpty()
        contract.showProgress()
        // Only the first emitted list is used; a stream that ends without one goes to the error
        // branch.
        disposables.add(repository.getPushNotificationItems(cityId)
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                this.contract?.hideProgress()
                // showBonusLevels is the view method that receives the notification list here.
                this.contract?.showBonusLevels(items)
                // The newest id is picked with PushNotificationsApi's own id comparison, and an
                // empty list stores nothing. The store's result is unused, and its errors are only
                // logged.
                items.map { it.item.id }.maxWithOrNull(PushNotificationsApi.Companion::compareItemsIds)?.let { newest ->
                    disposables.add(repository.insertLastNotificationIdForCity(newest, cityId)
                        .subscribeOn(Schedulers.io())
                        .subscribe({}, { AppLogger.e(it) }))
                }
            }, {
                // A failed read only hides the progress; no list is shown.
                AppLogger.e(it)
                this.contract?.hideProgress()
            }))
    }

    override fun unbindView() {
        disposables.dispose()
        contract = null
    }

    override fun onBtnCloseClick() {
        contract?.close()
    }
}
