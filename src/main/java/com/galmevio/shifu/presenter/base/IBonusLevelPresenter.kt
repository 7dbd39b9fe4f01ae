/*
 * Click handlers for the single bonus-level screen, reporting to a bound BonusLevelContract view.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.presenter.contracts.BonusLevelContract

interface IBonusLevelPresenter {
    fun bindView(contract: BonusLevelContract)
    fun unbindView()
    fun onBtnCloseClick()
    fun onBtnBonusLevelsClick()
    fun onBtnCardPrClick()
}
