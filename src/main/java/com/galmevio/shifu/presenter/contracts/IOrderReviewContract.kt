/*
 * Order-review form: OrderReviewPresenter reads the three ratings, NSP and suggestions from it
 * into an EstimateOrder.
 */
package com.galmevio.shifu.presenter.contracts

interface IOrderReviewContract {
    fun getFoodRating(): Int
    fun getCallCenterRating(): Int
    fun getCourierRating(): Int
    fun getSuggestions(): String
    fun getNSP(): Int
    fun close()
    fun showErrorMsg()
    fun showProgress()
    fun hideProgress()
}
