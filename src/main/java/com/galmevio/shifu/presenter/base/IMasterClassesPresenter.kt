/*
 * Master-class sign-up actions; in MasterClassesPresenter the sign-up click needs a class chosen
 * first.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.presenter.contracts.MasterClassesContract

interface IMasterClassesPresenter {
    fun bindView(contract: MasterClassesContract)
    fun unbindView()
    fun onBtnCloseClick()
    fun onMasterClassSelected(masterClass: String)
    fun onBtnSingUpClick()
}
