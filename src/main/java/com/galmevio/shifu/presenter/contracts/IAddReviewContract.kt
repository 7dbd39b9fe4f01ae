/*
 * Add-review view: it supplies the rating and comment, and closeWithResult returns the finished
 * Review.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review

interface IAddReviewContract {
    fun close()
    fun closeWithResult(review: Review)
    fun getRating(): Int
    fun getComment(): String
    fun showRateItMsg()
    fun showAddReviewMsg()
}
