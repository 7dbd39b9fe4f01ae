/*
 * Runs a registration screen: it reads form values from the fragment, checks them against the
 * server-supplied constants, and creates the user through the data repository. onFieldChanged
 * reruns the required-field check to lock or unlock the save button. onBtnSaveClick builds a User
 * and hands it, with the first constants emitted, to registerUser, which chains required-field
 * checks, format validation, account creation, a fetch of the stored user and an optional install
 * bonus. Every subscription goes into one composite disposable that unbindView disposes, and
 * setView must be called before any handler runs because they all read the fragment field.
 */
package com.galmevio.shifu.presenter.impl;

import android.accounts.AuthenticatorException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.City;
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.impl.APIIikoObservers;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.data.utils.analytics.Analytic;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.exceptions.registration.BirthdayIsRequiredException;
import com.galmevio.shifu.exceptions.registration.CityIsRequiredException;
import com.galmevio.shifu.exceptions.registration.IncorrectEmailException;
import com.galmevio.shifu.exceptions.registration.IncorrectNameException;
import com.galmevio.shifu.exceptions.registration.NameIsRequiredException;
import com.galmevio.shifu.exceptions.registration.OfferAgreementRequiredException;
import com.galmevio.shifu.exceptions.registration.SurnameIsRequiredException;
import com.galmevio.shifu.exceptions.registration.UserDataException;
import com.galmevio.shifu.presenter.base.BasePresenter;
import com.galmevio.shifu.view.fragment.impl.RegistrationFragment;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RegistrationFragmentPresenter implements BasePresenter<RegistrationFragment> {

    /**
     * Null until setView is called; every handler reads form values from it and sends results back
     * to it.
     */
    private RegistrationFragment registrationFragment;

    protected Analytic mAnalytic;
    protected IDataRepository mDataRepository;
    protected AppEventsLogger mAppEventsLogger;
    protected FirebaseMessaging mFirebaseMessaging;
    /**
     * Each handler takes only the first emission through firstOrError, so later updates to the
     * constants are not picked up by an action already in progress.
     */
    protected Flowable<Constants> mConstantsFlowable;

    private final IPreferencesManager preferencesManager;
    /**
     * Holds every subscription made here so that unbindView can cancel them together.
     */
    private final RxCompositeDisposable mDisposables;

    /**
     * Apart from preferencesManager, the dependencies are pulled from the Kodein container rather
     * than passed in.
     */
    public RegistrationFragmentPresenter(APIIikoObservers apiIikoObservers , IPreferencesManager preferencesManager) {
        mAnalytic = KodeinX.kodein.Instance(TypesKt.TT(Analytic.class),null);
        mDataRepository = KodeinX.kodein.Instance(TypesKt.TT(IDataRepository.class),null);
        mAppEventsLogger = KodeinX.kodein.Instance(TypesKt.TT(AppEventsLogger.class),null);
        mFirebaseMessaging = KodeinX.kodein.Instance(TypesKt.TT(FirebaseMessaging.class),null);
        mConstantsFlowable = KodeinX.INSTANCE.constants();
        mDisposables = new RxCompositeDisposable();
        this.preferencesManager = preferencesManager;

    }

    /**
     * Null or empty input returns false before Android's built-in email pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public IPreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    @Override
    public void setView(RegistrationFragment registrationFragment) {
        this.registrationFragment = registrationFragment;
    }

    public void onItemCityClick() {
        // Uses the first emitted constants only. Errors are logged and the generic message is shown.
        mDisposables.add(this.mConstantsFlowable
                .firstOrError()
                .map(constants -> constants.getSettings().getCity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cities -> {
                    // Names are added in list order, so a city's position in cityNames matches its
                    // position in the settings list.
                    List<String> cityNames = new ArrayList<>();
                    for (int i = 0; i < cities.size(); i++) {
                        cityNames.add(cities.get(i).getName());
                    }
                    registrationFragment.showCities(cityNames);
                }, e -> {
                    AppLogger.e(e);
                    AppLogger.toCrashlytics(e);
                    registrationFragment.showErrorMessage();
                }));
    }

    /**
     * The argument is not used; the save-button check reads the city from the fragment itself.
     */
    public void onCitySelected(String city) {
        onFieldChanged();
    }

    /**
     * Any error from the check, including the UserDataException subclasses raised for missing
     * fields, becomes false through onErrorReturn, so a missing field only locks the button and
     * shows no message.
     */
    public void onFieldChanged() {
        mDisposables.add(mConstantsFlowable
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .flatMap(this::checkRequiredFields)
                .onErrorReturn(e -> false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isValid -> {
                    if (isValid) {
                        registrationFragment.unLockSaveBtn();
                    } else {
                        registrationFragment.lockSaveButton();
                    }
                }, AppLogger::toCrashlytics));
    }

    /**
     * Checks run in a fixed order (name, city, birthday, surname, email, offer agreement), and the
     * first failure returns immediately, so only one exception is ever reported. For example, if
     * both name and city are empty, the result is NameIsRequiredException. A required but empty
     * email yields IncorrectEmailException, so the user sees the incorrect-email message rather
     * than the fill-data one.
     */
    protected Single<Boolean> checkRequiredFields(Constants constants) {
        boolean isOfferAgreement = registrationFragment.isOfferAgreement();

        // The agreement checkbox is enforced only when the feature is switched on and a non-empty
        // link is configured.
        boolean offerAgreementLinkVisibility = constants.getOfferAgreement() && !constants.getOfferAgreementLink().isEmpty();
        String city = registrationFragment.getCity();
        String firstName = registrationFragment.getUserName();
        String lastName = registrationFragment.getSurname();
        String birthDay = registrationFragment.getDateOfBirth();
        String email = registrationFragment.getEmail();

        if (TextUtils.isEmpty(firstName)) {
            return Single.error(NameIsRequiredException::new);
        }

        if (TextUtils.isEmpty(city)) {
            return Single.error(CityIsRequiredException::new);
        }

        if (constants.getBirthdayFieldRequired() && TextUtils.isEmpty(birthDay)) {
            return Single.error(BirthdayIsRequiredException::new);
        }

        if (constants.getSurnameFieldRequired() && TextUtils.isEmpty(lastName)) {
            return Single.error(SurnameIsRequiredException::new);
        }

        if (constants.getEmailFieldRequired() && TextUtils.isEmpty(email)) {
            return Single.error(IncorrectEmailException::new);
        }

        if (offerAgreementLinkVisibility && !isOfferAgreement) {
            return Single.error(OfferAgreementRequiredException::new);
        }

        return Single.just(true);
    }

    /**
     * Checks format, not presence. An empty email passes, but a non-empty one must satisfy
     * TextHelper.isEmail. A one-letter name such as "A" has length 1 and fails with
     * IncorrectNameException.
     */
    protected Single<Boolean> validateFields(Constants constants) {
        String firstName = registrationFragment.getUserName();
        String email = registrationFragment.getEmail();
        if (!TextUtils.isEmpty(email) && !TextHelper.isEmail(email)) {
            return Single.error(IncorrectEmailException::new);
        }

        // In registerUser this runs only after checkRequiredFields has rejected an empty name.
        if (firstName.length() < 2) {
            return Single.error(IncorrectNameException::new);
        }

        return Single.just(true);
    }

    /**
     * The User is filled from the form at click time, while the city is saved to preferences
     * separately.
     */
    public void onBtnSaveClick() {
        User user = new User();
        user.setPhone(registrationFragment.getPhoneNumber());
        user.setFirstName(registrationFragment.getUserName());
        user.setLastName(registrationFragment.getSurname());
        user.setEmail(registrationFragment.getEmail());
        user.setDbo(registrationFragment.getDateOfBirth());
        // The card number is the current time in milliseconds, written as decimal digits.
        user.setCardNumber(String.valueOf(System.currentTimeMillis()));

        registrationFragment.showProgress();
        // The city is stored before registration finishes and stored again on success.
        preferencesManager.setUserCityName(registrationFragment.getCity());
        mDisposables.add(mConstantsFlowable
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(constants ->
                            registerUser(constants, user)
                       , e -> registrationFragment.showErrorMessage()));
    }

    protected void registerUser(Constants constants, User user) {
        // The city is captured once here and used both for createUser and for finding the matching
        // topic; updateUser reads the fragment again instead.
        String city = registrationFragment.getCity();

        mDisposables.add(checkRequiredFields(constants)
                .subscribeOn(Schedulers.io())
                .flatMap(success -> validateFields(constants))
                .flatMap(success -> mDataRepository.createUser(user, city).subscribeOn(Schedulers.io()))
                .flatMap(success -> {
                    // A false result from createUser turns into AuthenticatorException. That is
                    // not a UserDataException, so the user gets the generic error message.
                    if (success) {
                        return mDataRepository.getUser(registrationFragment.getPhoneNumber()).subscribeOn(Schedulers.io());
                    }

                    return Single.error(new AuthenticatorException());
                })
                .flatMap(createdUser -> {
                    // The bonus is paid only when a non-zero amount is configured and the user has
                    // not received it yet. Any failure in the refill or the update is swallowed by
                    // onErrorReturn, so registration still succeeds. The bonus flag set in
                    // doOnSuccess stays true on the object even if updateUser then fails.
                    if (constants.getBonusForAppInstall() != 0 && !createdUser.isBonusReceived()) {
                        return mDataRepository.refillUserBalance(createdUser, constants.getBonusForAppInstall())
                                .subscribeOn(Schedulers.io())
                                .doOnSuccess(success -> createdUser.setBonusReceived(true))
                                .flatMap(success -> mDataRepository.updateUser(createdUser,  registrationFragment.getCity()).subscribeOn(Schedulers.io()))
                                .map(success -> createdUser)
                                .onErrorReturn(e -> createdUser);
                    } else {
                        return Single.just(createdUser);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createdUser -> {
                    // Success path: it logs the completed-registration event, stores the user,
                    // discount and city, and subscribes to the city, brand and phone messaging
                    // topics.
                    registrationFragment.hideProgress();
                    Bundle params = new Bundle();
                    params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,"phone");
                    mAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,params);
                    preferencesManager.setUser(createdUser);
                    preferencesManager.setBonusUser(String.valueOf(createdUser.getDiscountPercent()));
                    preferencesManager.setUserCityName(registrationFragment.getCity());
                    constants.setPointShowed(false);

                    // The first city whose name equals the captured city supplies the spot id and
                    // the city topic. If no city matches, neither is set, but the brand and phone
                    // topics are still subscribed.
                    for (City c : constants.getSettings().getCity()) {
                        if (city.equals(c.getName())) {
                            preferencesManager.setCity(c.getSpot_id());
                            mFirebaseMessaging.subscribeToTopic("/topics/city_" + c.getId());
                            break;
                        }
                    }

                    mFirebaseMessaging.subscribeToTopic("/topics/brand_" + constants.getCurrentBrand().getId());

                    mAnalytic.logRegistration();
                    // The phone topic uses the number as formatted by TextHelper, taken from the
                    // User built at click time.
                    mFirebaseMessaging.subscribeToTopic("/topics/" + TextHelper.formatPhoneNumber(user.getmPhone()));
                    registrationFragment.successUserLogin();
                }, e -> {
                    registrationFragment.hideProgress();
                    // Validation failures are shown as field-specific messages and are not logged.
                    // Every other error goes to the logger and Crashlytics before the generic
                    // message appears.
                    if (e instanceof UserDataException) {
                        handleInputDataError((UserDataException) e);
                        return;
                    }

                    AppLogger.e(e);
                    AppLogger.toCrashlytics(e);

                    registrationFragment.showErrorMessage();
                }));
    }

    /**
     * Email and short-name errors get their own messages. Every other UserDataException, such as a
     * missing name, city, birthday, surname or agreement, falls through to the fill-data message.
     */
    private void handleInputDataError(UserDataException exception) {
        if (exception instanceof IncorrectEmailException) {
            registrationFragment.showIncorrectEmailMsg();
            return;
        }

        if (exception instanceof IncorrectNameException) {
            registrationFragment.showShortNameError();
            return;
        }

        registrationFragment.showFillDataMsg();
    }

    /**
     * On success it writes the user's id, name, phone and discount to the given preferences and
     * reports a successful login. Errors are ignored and nothing is shown.
     */
    private void getUserData(IPreferencesManager mIPreferencesManager, String phone){
        mDisposables.add(mDataRepository.getUser(phone).subscribe(user -> {
            mIPreferencesManager.setUserIdIiko(user.getId());
            mIPreferencesManager.setUserName(user.getFirstName());
            mIPreferencesManager.setUserNumber(phone);
            mIPreferencesManager.setBonusUser(user.getDiscountPercent() + "");
            registrationFragment.successUserLogin();
        }, e -> {
        }));
    }

    @Override
    public void unbindView() {
        // Disposing stops pending results from reaching the fragment after it has been unbound.
        mDisposables.dispose();
    }
}
