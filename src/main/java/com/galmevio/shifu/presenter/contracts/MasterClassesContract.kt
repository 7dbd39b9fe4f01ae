/*
 * Sign-up form view for master classes; MasterClassesPresenter keeps its button disabled until a
 * class is selected and reads the comment when sending.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.domain.model.shifu.User

interface MasterClassesContract {
    fun close()
    fun showUser(user: User)
    fun showMasterClasses(masterClasses: List<String>)
    fun showErrorMsg()
    fun getComment(): String
    fun showSuccessSingInMsg()
    fun enableSingInButton()
    fun disableSingInButton()
    fun showSelectMasterClassMsg()
    fun showProgress()
    fun hideProgress()
}
