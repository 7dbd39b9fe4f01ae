/*
 * The view is held between bindView and unbindView; a send click reads all ratings at once, posts
 * them under the user's stored number, and closes only when the API reports true.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.domain.model.shifu.firebaseModel.EstimateOrder
import com.galmevio.shifu.presenter.base.IOrderReviewPresenter
import com.galmevio.shifu.presenter.contracts.IOrderReviewContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the ratings of the last order as the user's order review, then closes the screen.
 */
class OrderReviewPresenter(
    private val reviewApi: IReviewApi,
    private val preferencesManager: IPreferencesManager
) : IOrderReviewPresenter {
    private var view: IOrderReviewContract? = null
    private val disposable = RxCompositeDisposable()

    override fun bindView(contract: IOrderReviewContract) {
        view = contract
    }

    override fun unbindView() {
        view = null
        // Disposing stops any send still in flight.
        disposable.dispose()
    }

    override fun onBtnSendReviewClick() {
        // A click with no bound view does nothing.
        val view = view ?: return
        // Ratings are read at click time and passed in the order food, call centre, courier, NSP,
        // suggestions.
        val estimate = EstimateOrder(view.getFoodRating(), view.getCallCenterRating(), view.getCourierRating(),
            view.getNSP(), view.getSuggestions())
        view.showProgress()
        disposable.add(reviewApi.addOrderReview(preferencesManager.userNumber, estimate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sent ->
                this.view?.hideProgress()
                // A false result and an error both show the error message and leave the screen
                // open for another try.
                if (sent) this.view?.close() else this.view?.showErrorMsg()
            }, {
                AppLogger.e(it)
                this.view?.hideProgress()
                this.view?.showErrorMsg()
            }))
    }

    override fun onBtnCloseClick() {
        view?.close()
    }
}
