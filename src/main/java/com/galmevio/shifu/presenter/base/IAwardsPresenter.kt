/*
 * Presenter for the awards screen, driven by close, info and chosen-Award clicks, reporting to an
 * AwardsContract.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.data.entities.Award
import com.galmevio.shifu.presenter.contracts.AwardsContract

interface IAwardsPresenter {
    fun bindView(contract: AwardsContract)
    fun unbindView()
    fun onBtnCloseClick()
    fun onBtnInfoClick()
    fun onBtnAwardClick(award: Award)
}
