/*
 * Menu screen actions (refresh, call, point spinner, search text) reported to a bound
 * MenuContract.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.presenter.contracts.MenuContract

interface IMenuPresenter {
    fun bindView(contract: MenuContract)
    fun unbindView()
    fun refreshMenu()
    fun onBtnCallClick()
    fun onPointSpinnerClick()
    fun onSearchTextChanged(text: String)
}
