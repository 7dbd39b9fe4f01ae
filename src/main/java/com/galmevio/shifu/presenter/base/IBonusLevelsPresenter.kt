/*
 * Binds and closes a BonusLevelsContract view; BonusLevelsPresenter implements it.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.presenter.contracts.BonusLevelsContract

interface IBonusLevelsPresenter {
    fun bindView(contract: BonusLevelsContract)
    fun unbindView()
    fun onBtnCloseClick()
}
