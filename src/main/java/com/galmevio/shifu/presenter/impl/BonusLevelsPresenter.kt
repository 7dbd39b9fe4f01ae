/*
 * Loads the signed-in user's bonus levels as soon as a view is bound, on the io scheduler, and
 * delivers them on the main thread. unbindView disposes the load and clears the view, so late
 * results go nowhere.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.presenter.base.IBonusLevelsPresenter
import com.galmevio.shifu.presenter.contracts.BonusLevelsContract
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The brand's bonus levels for the signed-in user, from the back end.
 */
class BonusLevelsPresenter(
    private val dataRepository: IDataRepository,
    private val preferencesManager: IPreferencesManager
) : IBonusLevelsPresenter {
    private var contract: BonusLevelsContract? = null
    private var disposable: Disposable? = null

    override fun bindView(contract: BonusLevelsContract) {
        this.contract = contract
        contract.showProgress()
        // defer reads userNumber at subscription, on the io thread, not when the chain is built;
        // errors are only logged, and doFinally hides progress after success, error or disposal.
        disposable = Single.defer { dataRepository.getLoyaltyLevelsForUser(preferencesManager.userNumber) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { this.contract?.hideProgress() }
            .subscribe({ this.contract?.showBonusLevels(it.toMutableList()) }, AppLogger::e)
    }

    override fun unbindView() {
        // Disposing before clearing the contract lets doFinally, which also runs on disposal,
        // still hide the progress on the view being unbound.
        disposable?.dispose()
        contract = null
    }

    override fun onBtnCloseClick() {
        contract?.close()
    }
}
