/*
 * Drives the user profile screen. Attaching a view loads the user from the repository, shows it,
 * and, when loyalty levels are enabled, shows the level whose percent equals the user's discount.
 * Saving reads the first Constants emission, runs the required-field checks and then the format
 * checks, and sends the update only if both pass; success moves push topic subscriptions to the
 * new city and empties the basket. Sign-out resets gift and award state, clears local tables and
 * cached product lists, and unsubscribes push topics. Every Rx subscription goes into one
 * composite that unbindView disposes.
 */
package com.galmevio.shifu.presenter.impl

import android.text.TextUtils
import com.github.salomonbrys.kodein.instance
import com.google.firebase.messaging.FirebaseMessaging
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.domain.model.shifu.firebaseModel.CitiesAvailable
import com.galmevio.shifu.exceptions.registration.BirthdayIsRequiredException
import com.galmevio.shifu.exceptions.registration.CityIsRequiredException
import com.galmevio.shifu.exceptions.registration.IncorrectEmailException
import com.galmevio.shifu.exceptions.registration.IncorrectNameException
import com.galmevio.shifu.exceptions.registration.NameIsRequiredException
import com.galmevio.shifu.exceptions.registration.SurnameIsRequiredException
import com.galmevio.shifu.exceptions.registration.UserDataException
import com.galmevio.shifu.presenter.base.BasePresenter
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.event_manager.callback.EventRemoveProduct
import com.galmevio.shifu.view.fragment.impl.UserProfileFragment
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserProfilePresenter : BasePresenter<UserProfileFragment> {
    /**
     * Set only in setView, so every other method must run after setView or it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contract: UserProfileFragment
    val preferencesManager: IPreferencesManager
    private val constants: Constants
    /**
     * Saving and the city list read the first emission of this flowable, while sign-out and the
     * loyalty check read the injected constants field directly.
     */
    private val constantsFlowable: Flowable<Constants>
    private val dataRepository: IDataRepository
    private val firebaseMessaging: FirebaseMessaging
    private val productListSingleton: ProductListSingleton
    private val wishListDataBase: WishListDataBase
    private val basketDataBase: BasketDataBase
    private val basket: BasketUseCase
    private val disposables = RxCompositeDisposable()

    /**
     * Last user loaded by getUserData; stays null until a load succeeds, in which case save builds
     * a fresh User and deleteUser does nothing.
     */
    private var user: User? = null

    init {
        preferencesManager = KodeinX.kodein.instance()
        constants = KodeinX.kodein.instance()
        constantsFlowable = KodeinX.kodein.instance()
        dataRepository = KodeinX.kodein.instance()
        firebaseMessaging = KodeinX.kodein.instance()
        productListSingleton = KodeinX.kodein.instance()
        wishListDataBase = KodeinX.kodein.instance()
        basketDataBase = KodeinX.kodein.instance()
        basket = KodeinX.kodein.instance()
    }

    override fun setView(t: UserProfileFragment) {
        this.contract = t
        // Loading starts as soon as the view is attached, so the fragment must be ready to show
        // progress at this point.
        getUserData()
    }

    override fun unbindView() {
        // Disposes the subscriptions added through disposables, so pending loads and saves stop
        // delivering results to the fragment.
        disposables.dispose()
    }

    fun signOut() {
        // Resets gift, award and alert state so the next session starts with the prompts shown
        // again.
        constants.needShowGift = true
        constants.promoCodeGift = null
        constants.firstOrderGift = null
        constants.awardsInfo = null
        constants.userAwardsInfo = null
        constants.needShowOpenAlert = true

        wishListDataBase.clearSignOutWishList()
        basketDataBase.clearSignOutWishList()

        productListSingleton.productList = null
        productListSingleton.categoriesList = null

        basket.removeAllPurchases()

        // Topics are only dropped when the formatted number is non-empty; the city topic is keyed
        // by spotId.
        val userNumber = TextHelper.formatPhoneNumber(preferencesManager.userNumber)
        val citySpotId = constants.spotId
        if ("" != userNumber) {
            firebaseMessaging.unsubscribeFromTopic("/topics/$userNumber")
            firebaseMessaging.unsubscribeFromTopic("/topics/city_$citySpotId")
            firebaseMessaging.unsubscribeFromTopic("/topics/brand_" + constants.currentBrand.id)
        }

        // Called last, after all local state and subscriptions are cleared.
        contract.logout()
    }

    private fun getUserData() {
        contract.showProgress()
        disposables.add(
            dataRepository.getUser(preferencesManager.userNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { user ->
                        this.user = user

                        contract.hideProgress()

                        // Caches the user and discount in preferences for other screens to read.
                        preferencesManager.user = user
                        preferencesManager.discountPercent = user.discountPercent

                        contract.setUser(user)

                        // Level lookup is a second request started only after the user arrives,
                        // because it needs user.discountPercent.
                        if (constants.loyaltyLevels) {
                            disposables.add(
                                dataRepository.getLoyaltyLevelsForUser(preferencesManager.userNumber)
                                    .subscribeOn(Schedulers.io())
                                    .toObservable()
                                    .flatMap { Observable.fromIterable(it) }
                                    .filter { loyaltyLevel -> loyaltyLevel.percent.toDouble() == user.discountPercent }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ loyaltyLevel -> contract.showUserLevel(loyaltyLevel) }, {})
                            )
                        }
                    }
                ) { error ->
                    AppLogger.e(error)
                    // A failed load leaves user null, so later saves start from an empty User.
                    AppLogger.toCrashlytics(error)
                    contract.hideProgress()
                    contract.showErrorLoadingDataMsg()
                }
        )
    }

    fun onItemCityClick() {
        disposables.add(
            constantsFlowable.firstOrError()
                .map { it.citiesAvailable }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { citiesAvailableList ->
                        val stringCityList: MutableList<String> = ArrayList()
                        // Cities with a null name are skipped; errors from the flowable are
                        // ignored below.
                        for (citiesAvailableData in citiesAvailableList) {
                            citiesAvailableData.cityName?.let {
                                stringCityList.add(it)
                            }
                        }
                        contract.showCities(stringCityList)
                    }
                ) {}
        )
    }

    /**
     * Checks name, then city, then at most one of birthday, surname and email, in that order; the
     * first failure ends the chain. A required but empty email raises IncorrectEmailException, so
     * it shows the incorrect-email message, not the fill-data message.
     */
    private fun checkRequiredFields(constants: Constants): Single<Boolean> {
        val selectedCity = contract.city
        val userName = contract.userName
        val surname: String = contract.surname_2
        val dateOfBirth = contract.dateOfBirth
        val email = contract.email

        if (TextUtils.isEmpty(userName)) {
            return Single.error { NameIsRequiredException() }
        }

        if (TextUtils.isEmpty(selectedCity)) {
            return Single.error { CityIsRequiredException() }
        }

        // Because of the else-if chain, if both birthday and surname are required and empty, only
        // BirthdayIsRequiredException is returned.
        if (constants.birthdayFieldRequired && TextUtils.isEmpty(dateOfBirth)) {
            return Single.error { BirthdayIsRequiredException() }
        } else if (constants.surnameFieldRequired && TextUtils.isEmpty(surname)) {
            return Single.error { SurnameIsRequiredException() }
        } else if (constants.emailFieldRequired && TextUtils.isEmpty(email)) {
            return Single.error { IncorrectEmailException() }
        }

        return Single.just(true)
    }

    private fun validateFields(constants: Constants): Single<Boolean> {
        val userName = contract.userName
        val email = contract.email

        // An empty email passes here; whether it is required was decided in checkRequiredFields.
        if (!TextUtils.isEmpty(email) && !TextHelper.isEmail(email)) {
            return Single.error { IncorrectEmailException() }
        }

        // Name must have at least two characters, e.g. "A" fails with IncorrectNameException.
        if (userName.length < 2) {
            return Single.error { IncorrectNameException() }
        }

        return Single.just(true)
    }

    /**
     * Progress is hidden either in the error branch here or in handleBtnSaveClick's callbacks.
     */
    fun onSaveButtonClick() {
        contract.showProgress()
        disposables.add(
            constantsFlowable.firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { constants -> handleBtnSaveClick(constants) }
                ) { error ->
                    AppLogger.e(error)
                    AppLogger.toCrashlytics(error)
                    contract.hideProgress()
                    contract.showErrorUpdatingMsg()
                }
        )
    }

    private fun handleBtnSaveClick(constants: Constants) {
        // Reusing the loaded user keeps its fields that the form does not set.
        val user = user ?: User()

        user.id = preferencesManager.userIdIiko
        user.phone = contract.phoneNumber
        user.firstName = contract.userName
        user.lastName = contract.surname_2
        user.email = contract.email
        user.dbo = contract.dateOfBirth
        user.isBonusReceived = preferencesManager.isFirstOrderCreated
        // checkRequiredFields is evaluated right away on the calling thread; validateFields and
        // updateUser run in flatMap only after the previous step emits true.
        disposables.add(
            checkRequiredFields(constants)
                .subscribeOn(Schedulers.io())
                .flatMap { validateFields(constants) }
                .flatMap {
                    // The city is sent as a separate argument, not as a field of the user.
                    dataRepository.updateUser(
                        user,
                        contract.city
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        contract.hideProgress()

                        val newCityName = contract.city
                        val currentCityName = constants.spotId
                        // The old city topic is built from spotId, while the new one below is
                        // built from cityIdIiko of the matched city.
                        firebaseMessaging.unsubscribeFromTopic("/topics/city_$currentCityName")
                        preferencesManager.userCityName = newCityName

                        var selectedCity: CitiesAvailable? = null
                        // First city whose name equals the new name exactly; if none matches, no
                        // city topic is subscribed.
                        for (city in constants.citiesAvailable) {
                            if (newCityName == city.cityName) {
                                selectedCity = city
                                break
                            }
                        }
                        selectedCity?.let {
                            firebaseMessaging.subscribeToTopic("/topics/city_" + it.cityIdIiko)
                        }

                        // Brand topic is subscribed again after every successful save.
                        firebaseMessaging.subscribeToTopic("/topics/brand_" + constants.currentBrand.id)

                        // After a profile change the cached products and the basket are dropped.
                        productListSingleton.productList = null
                        // The event receives the basket's product list before removeAllPurchases
                        // empties it, so this order must be kept.
                        EventRemoveProduct.getInstance().eventRemoveAllProduct(basket.productList)
                        basket.removeAllPurchases()
                        EventManager.instance.notifyThatProductAdded()

                        // Clears the gift promo code on the Constants instance emitted for this
                        // save.
                        constants.promoCodeGift = null
                        contract.showSuccessMessage()
                    }
                ) { error ->
                    contract.hideProgress()

                    // Validation exceptions get a field-specific message; repository and network
                    // errors get the generic update error.
                    if (error is UserDataException) {
                        handleInputDataError(error)
                    } else {
                        contract.showErrorUpdatingMsg()
                    }
                }
        )
    }

    private fun handleInputDataError(exception: UserDataException) {
        // Email errors have their own message; every other UserDataException falls back to the
        // fill-data message.
        if (exception is IncorrectEmailException) {
            contract.showIncorrectEmailMsg()
        } else {
            contract.showFillDataMsg()
        }
    }

    /**
     * Returns without a request when no user is loaded; success gives no UI feedback and errors
     * are only logged.
     */
    fun deleteUser() {
        disposables.add(
            dataRepository.deleteAccount(user ?: return)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}) { error ->
                    AppLogger.e(error)
                    AppLogger.toCrashlytics(error)
                }
        )
    }
}
