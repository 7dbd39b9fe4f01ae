/*
 * View side of the bonus-level screen: balance, QR code, current level, a URL to open, and
 * separate progress and button states for the card action.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.data.entities.BonusLevel

interface BonusLevelContract {
    fun showProgress()
    fun hideProgress()
    fun showBonuses(balance: Double)
    fun showQrCode(qrCode: String)
    fun showBonusLevel(bonusLevel: BonusLevel)
    fun showBonusLevels()
    fun showUrl(url: String)
    fun close()
    fun showBtnCardPr()
    fun hideBtnCardPr()
    fun showProgressCardPr()
    fun hideProgressCardPr()
}
