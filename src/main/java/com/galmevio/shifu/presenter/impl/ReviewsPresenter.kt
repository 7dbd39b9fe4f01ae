/*
 * bindView loads a product's detailed reviews. showReviews sorts them newest first, caches them in
 * reviews, and sends the view the list, the average and a percentage for each star from 1 to 5.
 * onReviewAdded builds the new average from that cache plus the new review, writes the review and
 * then the average, and on success shows the combined list again without reloading. unbindView
 * disposes pending work and drops the view.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.AverageReviews
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.presenter.base.IReviewsPresenter
import com.galmevio.shifu.presenter.contracts.IReviewsContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows a product's reviews with their average and rating spread, and stores new ones together
 * with the product's new average.
 */
class ReviewsPresenter(
    private val reviewApi: IReviewApi,
    private val preferencesManager: IPreferencesManager
) : IReviewsPresenter {
    private val disposables = RxCompositeDisposable()
    private var view: IReviewsContract? = null
    private var productId = ""
    /**
     * The last shown list, newest first; onReviewAdded builds on it.
     */
    private var reviews: List<Review> = emptyList()

    override fun bindView(contract: IReviewsContract, productId: String) {
        view = contract
        this.productId = productId
        // A failed load is only logged, which leaves the screen empty.
        disposables.add(reviewApi.getDetailedReviews(productId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showReviews(it) }, { AppLogger.e(it) }))
    }

    override fun unbindView() {
        disposables.dispose()
        view = null
    }

    override fun onBtnCloseClick() {
        view?.close()
    }

    override fun onBtnAddReviewClick() {
        if (preferencesManager.isAuthentication) view?.showAddReview() else view?.showNeedLoginMsg()
    }

    override fun onReviewAdded(review: Review) {
        // Cached ratings 5 and 4 plus a new 3 give count 3 and value 4.0.
        val all = reviews + review
        val average = AverageReviews().apply {
            count = all.size
            value = all.map { it.rating }.average()
        }
        view?.showProgress()
        // The average is written only after addReview reports true; a false result skips that
        // write and yields false.
        disposables.add(reviewApi.addReview(productId, review)
            .flatMap { added -> if (added) reviewApi.setAverageReview(productId, average) else io.reactivex.Single.just(false) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ added ->
                view?.hideProgress()
                // Success shows the combined list, sorted again; a false result and an error both
                // show the same message.
                if (added) showReviews(all) else view?.showErrorAddingReview()
            }, {
                AppLogger.e(it)
                view?.hideProgress()
                view?.showErrorAddingReview()
            }))
    }

    private fun showReviews(items: List<Review>) {
        // Cached even when the view is gone.
        reviews = items.sortedByDescending { it.timestamp }
        val view = view ?: return
        view.showReviews(reviews)
        // An empty list shows 0.0, because Kotlin's average of no values would be NaN.
        view.showAverageValue(if (reviews.isEmpty()) 0.0 else reviews.map { it.rating }.average())
        for (rating in 1..5) {
            // The share of reviews with exactly this rating: one five-star review among four is
            // 25.0. Ratings outside 1 to 5 count in the total but in no row.
            val percent = if (reviews.isEmpty()) 0.0 else reviews.count { it.rating == rating } * 100.0 / reviews.size
            view.showRatingPercent(percent, rating)
        }
    }
}
