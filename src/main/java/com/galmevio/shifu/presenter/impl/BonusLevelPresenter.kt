/*
 * Shows the user's loyalty status. On bind it loads the stored user, first assigning a generated
 * card number if the user has none, together with optional loyalty levels. It caches the user and
 * discount in preferences and then sends the bonuses, the QR code and the matching level to the
 * view. When CardPr is enabled, it then posts the user's details and keeps the returned URL for
 * the card button. Every subscription goes into one composite, which unbindView disposes, and
 * bindView must run before any click handler because contract is lateinit.
 */
package com.galmevio.shifu.presenter.impl

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.net.api.cardpr.CardPrApi
import com.galmevio.shifu.data.net.api.cardpr.pojo.CreateOrUpdateUserRequest
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.presenter.base.IBonusLevelPresenter
import com.galmevio.shifu.presenter.contracts.BonusLevelContract
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

class BonusLevelPresenter : IBonusLevelPresenter {

    private val constants: Constants = KodeinX.kodein.instance()
    private val cardPrApi: CardPrApi = KodeinX.kodein.instance()
    private val dataRepository: IDataRepository = KodeinX.kodein.instance()
    private val preferencesManager: IPreferencesManager = KodeinX.kodein.instance()
    private val disposables = RxCompositeDisposable()

    private lateinit var contract: BonusLevelContract
    /**
     * Assigned only in the success callback of checkCardPr, so it stays null until a CardPr
     * request has succeeded.
     */
    private var url: String? = null

    override fun bindView(contract: BonusLevelContract) {
        this.contract = contract
        val userNumber = preferencesManager.userNumber
        // With no stored user number nothing is requested and no progress indicator appears.
        if (userNumber.isNotEmpty()) {
            contract.showProgress()
            // When levels are disabled, the empty list still lets the zip below emit as soon as
            // the user arrives.
            val bonusLevelsRequest = if (constants.bonusesLevelsEnable) {
                dataRepository.getLoyaltyLevelsForUser(userNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            } else {
                Single.just(emptyList<BonusLevel>())
            }
            val userRequest = dataRepository.getUser(userNumber)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    // A user without a card gets a generated card number and is then reloaded
                    if (it.cardNumber.isNullOrEmpty()) {
                        it.cardNumber = System.currentTimeMillis().toString()
                        // The update's own result is dropped and the user is fetched again, so the
                        // value emitted is whatever the repository stored.
                        return@flatMap dataRepository.updateUser(it, preferencesManager.userCityName)
                            .flatMap {
                                dataRepository.getUser(userNumber)
                            }
                    } else {
                        return@flatMap Single.just(it)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
            // zipWith waits for both singles and emits one pair, and a failure in either goes to
            // the error branch, which closes the screen.
            disposables.add(
                userRequest
                    .zipWith(bonusLevelsRequest,
                        BiFunction<User, List<BonusLevel>, Pair<User, List<BonusLevel>>>
                        { user, bonusLevels -> Pair(user, bonusLevels) })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        contract.hideProgress()
                        val user = it.first
                        val bonusLevels = it.second
                        preferencesManager.user = user
                        preferencesManager.discountPercent = user.discountPercent
                        // Discounts take precedence, so if both flags are set only the discount
                        // percent is shown.
                        if (constants.isDiscounts) {
                            contract.showBonuses(user.discountPercent)
                        } else if (constants.isBonuses) {
                            // The bonus arrives as text, and a non-numeric value such as "abc" is
                            // shown as 0.0.
                            val intBonus = user.bonus.toDoubleOrNull() ?: 0.0
                            contract.showBonuses(intBonus)
                        }
                        if (constants.useCardPr) {
                            checkCardPr(user)
                        }
                        contract.showQrCode(user.cardNumber)
                        if (constants.bonusesLevelsEnable) {
                            // Matching uses exact double equality, so a level with percent 5
                            // matches a discount of 5.0; with no match the level view is left
                            // unchanged.
                            bonusLevels.find { bonusLevel -> bonusLevel.percent.toDouble() == user.discountPercent }
                                ?.let { bonusLevel -> contract.showBonusLevel(bonusLevel) }
                        }
                    }, {
                        contract.hideProgress()
                        AppLogger.e(it)
                        AppLogger.toCrashlytics(it)
                        contract.close()
                    })
            )
        }
    }

    override fun unbindView() {
        // Cancels the user load and any CardPr request still in flight.
        disposables.dispose()
    }

    override fun onBtnCloseClick() {
        contract.close()
    }

    override fun onBtnBonusLevelsClick() {
        contract.showBonusLevels()
    }

    override fun onBtnCardPrClick() {
        // Depends on url having been set by a successful CardPr response.
        contract.showUrl(url!!)
    }

    private fun checkCardPr(user: User) {
        contract.showProgressCardPr()
        // Reformats the birth date from yyyy-MM-dd to dd.MM.yyyy, for example 1990-04-25 becomes
        // 25.04.1990; any parse failure sends a null birthDate instead of failing the request.
        val dob = try {
            val parse = SimpleDateFormat("yyyy-MM-dd").parse(user.dbo)
            val formatter = SimpleDateFormat("dd.MM.yyyy")
            formatter.format(parse!!)
        } catch (e: Exception) {
            null
        }
        // The request is added to the same composite, so unbindView cancels it as well.
        disposables.add(cardPrApi.createOrUpdateUser(
            CreateOrUpdateUserRequest(
                "YOUR_LOYALTY_PROGRAM_ID",
                "+" + TextHelper.formatPhoneNumber(user.phone),
                user.firstName,
                user.id,
                birthDate = dob,
                currentLevel = user.discountPercent.toString(),
                nextLevel = user.discountPercent.toString(),
                pointsBalance = user.bonus,
                formId = "https://form.cardpr.com/YOUR_FORM_ID"
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                url = response.cardGPayURL
                // Success reveals the card button and failure hides it, and both paths clear the
                // CardPr progress indicator.
                contract.showBtnCardPr()
                contract.hideProgressCardPr()
            }, {
                AppLogger.e(it)
                AppLogger.toCrashlytics(it)
                contract.hideBtnCardPr()
                contract.hideProgressCardPr()
            })
        )
    }
}
