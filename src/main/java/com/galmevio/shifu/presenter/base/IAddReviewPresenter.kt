/*
 * Actions of the add-review screen against an IAddReviewContract view; AddReviewPresenter
 * implements it.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.presenter.contracts.IAddReviewContract

interface IAddReviewPresenter {
    fun bindView(contract: IAddReviewContract)
    fun unbindView()
    fun onBtnCloseClick()
    fun onBtnAddReviewClick()
}
