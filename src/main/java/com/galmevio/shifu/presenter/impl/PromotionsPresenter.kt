/*
 * Loads banners and promotions for a PromotionsFragment on an IO thread and delivers them on the
 * main thread, with a progress indicator around each request. setView comes first and onRefresh
 * starts a request. unbindView disposes running requests and drops the view; every view call is a
 * safe call, so nothing is shown once the view is null.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.base.BasePresenter
import com.galmevio.shifu.view.fragment.impl.PromotionsFragment
import com.github.salomonbrys.kodein.instance
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the brand's banners and promotions for the promotions tab.
 */
class PromotionsPresenter : BasePresenter<PromotionsFragment> {
    private val promotionsApi: IPromotionsApi = KodeinX.kodein.instance()
    /**
     * Collects the refresh subscriptions so unbindView can cancel them together.
     */
    private val disposables = RxCompositeDisposable()
    private var view: PromotionsFragment? = null

    override fun setView(t: PromotionsFragment) {
        view = t
    }

    override fun unbindView() {
        disposables.dispose()
        view = null
    }

    fun onRefresh() {
        view?.showProgress()
        // Each refresh adds a new subscription; a request still running is not cancelled.
        disposables.add(promotionsApi.getPromotionsAndBanners()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.hideProgress()
                view?.showBannersAndPromotions(it)
            }, {
                AppLogger.e(it)
                view?.hideProgress()
                // On failure the error is logged and the screen gets an empty list in place of the
                // content.
                view?.showBannersAndPromotions(emptyList())
            }))
    }
}
