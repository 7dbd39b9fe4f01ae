/*
 * Presents the awards screen. bindView reads the cached award info from Constants and passes the
 * balance and award list to the view, and each button handler forwards to the bound contract.
 */
package com.galmevio.shifu.presenter.impl

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.data.entities.Award
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.base.IAwardsPresenter
import com.galmevio.shifu.presenter.contracts.AwardsContract
import com.galmevio.shifu.view.utils.constants.Awards
import com.galmevio.shifu.view.utils.constants.Constants

open class AwardsPresenter : IAwardsPresenter {
    /**
     * Calling a click handler before bindView throws, because contract is set only there.
     */
    private lateinit var contract: AwardsContract
    protected val constants: Constants = KodeinX.kodein.instance()

    override fun bindView(contract: AwardsContract) {
        this.contract = contract

        // When no award info is cached, the view receives nothing.
        constants.userAwardsInfo?.let {
            contract.showAvailableAwardsCount(it.balance)
            // Counts whose id is unknown to Awards.getById are dropped. The others become Award
            // items carrying their image, description and count.
            contract.showAwards(it.counts.mapNotNull { item -> Awards.getById(item.id)?.let { award -> Award(award.ID, award.IMAGE_RES, award.DESCRIPTION_RES, item.count) } })
        }
    }

    override fun unbindView() {

    }

    override fun onBtnCloseClick() {
        contract.close()
    }

    override fun onBtnInfoClick() {
        contract.showInfo()
    }

    override fun onBtnAwardClick(award: Award) {
        contract.showAwardInfo(award.description)
    }
}
