/*
 * Bonus levels list view; BonusLevelsPresenter toggles its progress around the load.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.data.entities.BonusLevel

interface BonusLevelsContract {
    fun close()
    fun showBonusLevels(bonusLevels: MutableList<BonusLevel>)
    fun showProgress()
    fun hideProgress()
}
