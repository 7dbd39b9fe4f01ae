/*
 * Reviews of one product, named by the id given to bindView; onReviewAdded takes a Review like the
 * one AddReviewPresenter returns through closeWithResult.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review
import com.galmevio.shifu.presenter.contracts.IReviewsContract

interface IReviewsPresenter {
    fun bindView(contract: IReviewsContract, productId: String)
    fun unbindView()
    fun onBtnCloseClick()
    fun onBtnAddReviewClick()
    fun onReviewAdded(review: Review)
}
