/*
 * Reviews view: list, average, per-rating percentage, progress, and prompts to add a review, to
 * log in, or about a failed add.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review

interface IReviewsContract {
    fun close()
    fun showAddReview()
    fun showNeedLoginMsg()
    fun showReviews(reviews: List<Review>)
    fun showAverageValue(value: Double)
    fun showRatingPercent(percent: Double, rating: Int)
    fun showErrorAddingReview()
    fun showProgress()
    fun hideProgress()
}
