/*
 * View side of the awards screen: award list, available count, info panels and close.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.data.entities.Award

interface AwardsContract {
    fun close()
    fun showAwards(awards: List<Award>)
    fun showAwardInfo(info: Int)
    fun showInfo()
    fun showAvailableAwardsCount(count: Int)
}
