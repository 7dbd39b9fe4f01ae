/*
 * Validates the add-review form and builds the Review from it; the view is held only between
 * bindView and unbindView, and each handler does nothing once it is cleared.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.presenter.base.IAddReviewPresenter
import com.galmevio.shifu.presenter.contracts.IAddReviewContract

/**
 * Checks the rating and text and hands the new review back to the reviews screen.
 */
class AddReviewPresenter(private val preferencesManager: IPreferencesManager) : IAddReviewPresenter {
    private var view: IAddReviewContract? = null

    override fun bindView(contract: IAddReviewContract) {
        view = contract
    }

    override fun unbindView() {
        view = null
    }

    override fun onBtnCloseClick() {
        view?.close()
    }

    override fun onBtnAddReviewClick() {
        val view = view ?: return
        when {
            // Rating is checked before text, so a rating of 0 with empty text shows only the
            // rate-it message.
            view.getRating() < 1 -> view.showRateItMsg()
            view.getComment().isBlank() -> view.showAddReviewMsg()
            else -> view.closeWithResult(Review().apply {
                timestamp = System.currentTimeMillis()
                rating = view.getRating()
                comment = view.getComment().trim()
                // The author name comes from preferences, not from the form.
                userName = preferencesManager.userName
            })
        }
    }
}
