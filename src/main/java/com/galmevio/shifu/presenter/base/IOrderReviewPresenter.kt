/*
 * Order-review actions, send or close, against a bound IOrderReviewContract view.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.presenter.contracts.IOrderReviewContract

interface IOrderReviewPresenter {
    fun bindView(contract: IOrderReviewContract)
    fun unbindView()
    fun onBtnSendReviewClick()
    fun onBtnCloseClick()
}
