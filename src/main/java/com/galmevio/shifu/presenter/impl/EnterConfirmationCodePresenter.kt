/*
 * Its fields come from the Kodein container at construction, so the container must be ready first.
 * startFirebaseAuth asks Firebase to verify the number: an auto-verified credential goes to the
 * fragment to sign in, and a sent code yields a verification id. signIn, or
 * onConfirmationCodeEnteredOrSkip directly, checks whether the phone has an account; existing
 * users pass through chooseCity to onCitySelected, which stores the user and city in preferences,
 * and new ones go to registration. All subscriptions share one composite.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.exceptions.UserNotFoundException
import com.galmevio.shifu.presenter.base.BasePresenter
import com.galmevio.shifu.view.fragment.impl.EnterConfirmationCodeFragment
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The code step of signing in by phone: asks for the code to be sent, and once it is confirmed (or
 * skipped) logs the user in, or sends a new one to the registration form.
 */
class EnterConfirmationCodePresenter : BasePresenter<EnterConfirmationCodeFragment> {
    private val dataRepository: IDataRepository = KodeinX.kodein.instance()
    private val preferencesManager: IPreferencesManager = KodeinX.kodein.instance()
    private val constantsFlowable: Flowable<Constants> = KodeinX.constants()
    private val disposables = RxCompositeDisposable()
    private var view: EnterConfirmationCodeFragment? = null

    override fun setView(t: EnterConfirmationCodeFragment) {
        view = t
    }

    override fun unbindView() {
        // Cancels any account check, city load or user fetch still in flight.
        disposables.dispose()
        view = null
    }

    fun startFirebaseAuth(phone: String?) {
        val activity = view?.activity ?: return
        // A null phone is passed as an empty string; the activity scopes the callbacks, and 60
        // seconds bounds the code auto-retrieval wait.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone ?: "", 60, TimeUnit.SECONDS, activity,
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                    // Instant verification or SMS auto-retrieval: no code has to be typed.
                    view?.signInWithPhoneAuthCredential(credential)
                }

                override fun onVerificationFailed(e: Exception) {
                    AppLogger.e(e)
                    view?.setError()
                }

                override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                    view?.onComplete(verificationId)
                }
            })
    }

    /** The app holds no client for the Ittell SMS service, so no code can be sent through it. */
    fun startIttelAuth(phone: String?, ittell: String) {
        view?.setError()
    }

    /** The code was confirmed. */
    fun signIn() {
        // Set before the account check, so the flag stays true even if that lookup fails.
        preferencesManager.isAuthentication = true
        onConfirmationCodeEnteredOrSkip()
    }

    fun onConfirmationCodeEnteredOrSkip() {
        // Nothing happens without a view or a phone number on it.
        val phone = view?.phoneNumber ?: return
        disposables.add(dataRepository.isUserExists(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ exists ->
                if (exists) chooseCity() else view?.registrationFragment(phone)
            }, { AppLogger.e(it) }))
    }

    private fun chooseCity() {
        disposables.add(constantsFlowable.firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ constants ->
                val cities = constants.settings.city.mapNotNull { it?.name }
                // Null cities and names are dropped; a single remaining city is taken without
                // asking, while zero or several open the chooser.
                if (cities.size == 1) onCitySelected(cities[0]) else view?.showCities(cities)
            }, { AppLogger.e(it) }))
    }

    fun onCitySelected(city: String) {
        val phone = view?.phoneNumber ?: return
        view?.showProgress()
        // Constants are read first, then the user is fetched, so both arrive together as a Pair.
        disposables.add(constantsFlowable.firstOrError()
            .flatMap { constants -> dataRepository.getUser(phone).map { user -> Pair(constants, user) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (constants, user) ->
                view?.hideProgress()
                // When no city name matches, constants.spotId is stored instead.
                preferencesManager.city = constants.settings.city.firstOrNull { it?.name == city }?.spot_id ?: constants.spotId
                preferencesManager.user = user
                preferencesManager.userCityName = city
                preferencesManager.bonusUser = "" + user.discountPercent
                constants.isPointShowed = true
                view?.close()
            }, {
                AppLogger.e(it)
                view?.hideProgress()
                // Only a missing user leads to registration; other errors just end the progress.
                if (it is UserNotFoundException) view?.registrationFragment(phone)
            }))
    }
}
