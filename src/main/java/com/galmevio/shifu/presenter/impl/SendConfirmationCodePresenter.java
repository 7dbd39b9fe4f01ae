/*
 * Drives a phone-number entry screen through its fragment: it checks entered codes against fixed
 * prefix lists, enables or disables the confirm button, and on confirm runs one reactive chain
 * over the first value of the constants stream. That chain ends in one of four outcomes: an
 * invalid-number message, a confirmation-code alert, the registration screen, or a city choice
 * that leads to login. Login loads the user, may grant an install bonus, subscribes to messaging
 * topics, saves the user and city to preferences and closes the fragment. The fragment reference
 * and the disposable container are shared by all methods, so setView must be called first and
 * unbindView last.
 */
package com.galmevio.shifu.presenter.impl;

import androidx.fragment.app.FragmentActivity;

import com.github.salomonbrys.kodein.TypesKt;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.City;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.data.utils.analytics.Analytic;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.exceptions.UserNotFoundException;
import com.galmevio.shifu.exceptions.auth.InvalidPhoneNumberException;
import com.galmevio.shifu.exceptions.auth.NeedAuthException;
import com.galmevio.shifu.presenter.base.BasePresenter;
import com.galmevio.shifu.view.fragment.impl.SendConfirmationCodeFragment;
import com.galmevio.shifu.view.utils.ResourcesHelper;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Talks to its view only through fragment methods; the analytics, repository, messaging,
 * preferences and constants dependencies are all taken from the Kodein container.
 */
public class SendConfirmationCodePresenter implements BasePresenter<SendConfirmationCodeFragment> {

    /**
     * Set only by setView and dereferenced by every other method or its callbacks, so setView must
     * run before any of them.
     */
    private SendConfirmationCodeFragment sendConfirmationCodeFragment;

    /**
     * Field initializers resolve these from KodeinX.kodein while the presenter is being
     * constructed, so the container must already be set up when the presenter is created.
     */
    protected Analytic mAnalytic = KodeinX.kodein.Instance(TypesKt.TT(Analytic.class), null);
    protected IDataRepository mDataRepository = KodeinX.kodein.Instance(TypesKt.TT(IDataRepository.class), null);
    protected FirebaseMessaging mFirebaseMessaging = KodeinX.kodein.Instance(TypesKt.TT(FirebaseMessaging.class), null);
    /**
     * Each caller takes only the first item through firstOrError, so later emissions have no
     * effect on a call already made; an empty stream ends in NoSuchElementException instead.
     */
    protected Flowable<Constants> mConstantsFlowable = KodeinX.INSTANCE.constants();
    protected IPreferencesManager mPreferencesManager = KodeinX.kodein.Instance(TypesKt.TT(IPreferencesManager.class), null);

    /**
     * Every subscription started here is added to this container so unbindView can dispose all of
     * them together.
     */
    private final RxCompositeDisposable mDisposables = new RxCompositeDisposable();


    @Override
    public void setView(SendConfirmationCodeFragment sendConfirmationCodeFragment) {
        this.sendConfirmationCodeFragment = sendConfirmationCodeFragment;
    }

    @Override
    public void unbindView() {
        // Calls dispose on the container that holds every subscription this presenter started.
        mDisposables.dispose();
    }

    /**
     * Uses exact string equality against 15 fixed two-character values, so "670" or " 67" is
     * rejected. Because it uses non-short-circuit &, every equals call runs, and a null argument
     * throws NullPointerException before any message is shown. Returns true with no side effect
     * when a value matches.
     */
    public boolean checkNumberValid(String mMobile) {
        // Shows an error when the code matches none of the accepted prefixes
        if (!mMobile.equals("67")
                & !mMobile.equals("96")
                & !mMobile.equals("97")
                & !mMobile.equals("98")
                & !mMobile.equals("68")
                & !mMobile.equals("50")
                & !mMobile.equals("66")
                & !mMobile.equals("95")
                & !mMobile.equals("99")
                & !mMobile.equals("63")
                & !mMobile.equals("93")
                & !mMobile.equals("73")
                & !mMobile.equals("94")
                & !mMobile.equals("92")
                & !mMobile.equals("91")) {
            // If the fragment has no activity, requireNonNull throws here, so no snackbar is shown
            // and false is never returned.
            FragmentActivity activity = sendConfirmationCodeFragment.getActivity();
            Objects.requireNonNull(activity);
            sendConfirmationCodeFragment.showSnackBar(sendConfirmationCodeFragment.getView(), ResourcesHelper.getStr(activity, R.string.number_is_not_valid));
            return false;
        }
        return true;
    }

    /**
     * Works the same way as checkNumberValid but with three-character values in three groups. Any
     * string outside the list, including one of a different length, shows the same
     * number_is_not_valid snackbar and returns false.
     */
    public boolean checkNumberValidRussia(String mMobile) {
        // Shows an error when the code matches none of the accepted prefixes
        if (!mMobile.equals("900")
                & !mMobile.equals("901")
                & !mMobile.equals("902")
                & !mMobile.equals("903")
                & !mMobile.equals("904")
                & !mMobile.equals("905")
                & !mMobile.equals("906")
                & !mMobile.equals("908")
                & !mMobile.equals("909")
                & !mMobile.equals("910")
                & !mMobile.equals("911")
                & !mMobile.equals("912")
                & !mMobile.equals("913")
                & !mMobile.equals("914")
                & !mMobile.equals("915")
                & !mMobile.equals("916")
                & !mMobile.equals("917")
                & !mMobile.equals("918")
                & !mMobile.equals("919")
                & !mMobile.equals("920")
                & !mMobile.equals("921")
                & !mMobile.equals("922")
                & !mMobile.equals("923")
                & !mMobile.equals("924")
                & !mMobile.equals("925")
                & !mMobile.equals("926")
                & !mMobile.equals("927")
                & !mMobile.equals("928")
                & !mMobile.equals("929")
                & !mMobile.equals("930")
                & !mMobile.equals("931")
                & !mMobile.equals("932")
                & !mMobile.equals("933")
                & !mMobile.equals("934")
                & !mMobile.equals("936")
                & !mMobile.equals("937")
                & !mMobile.equals("938")
                & !mMobile.equals("939")
                & !mMobile.equals("941")
                & !mMobile.equals("950")
                & !mMobile.equals("951")
                & !mMobile.equals("952")
                & !mMobile.equals("953")
                & !mMobile.equals("954")
                & !mMobile.equals("955")
                & !mMobile.equals("956")
                & !mMobile.equals("958")
                & !mMobile.equals("960")
                & !mMobile.equals("961")
                & !mMobile.equals("962")
                & !mMobile.equals("963")
                & !mMobile.equals("964")
                & !mMobile.equals("965")
                & !mMobile.equals("966")
                & !mMobile.equals("967")
                & !mMobile.equals("968")
                & !mMobile.equals("969")
                & !mMobile.equals("970")
                & !mMobile.equals("971")
                & !mMobile.equals("977")
                & !mMobile.equals("978")
                & !mMobile.equals("980")
                & !mMobile.equals("981")
                & !mMobile.equals("982")
                & !mMobile.equals("983")
                & !mMobile.equals("984")
                & !mMobile.equals("985")
                & !mMobile.equals("986")
                & !mMobile.equals("987")
                & !mMobile.equals("988")
                & !mMobile.equals("989")
                & !mMobile.equals("991")
                & !mMobile.equals("992")
                & !mMobile.equals("993")
                & !mMobile.equals("994")
                & !mMobile.equals("995")
                & !mMobile.equals("996")
                & !mMobile.equals("997")
                & !mMobile.equals("999")

                & !mMobile.equals("301")
                & !mMobile.equals("302")
                & !mMobile.equals("336")
                & !mMobile.equals("341")
                & !mMobile.equals("342")
                & !mMobile.equals("343")
                & !mMobile.equals("345")
                & !mMobile.equals("346")
                & !mMobile.equals("347")
                & !mMobile.equals("349")
                & !mMobile.equals("351")
                & !mMobile.equals("352")
                & !mMobile.equals("353")
                & !mMobile.equals("365")
                & !mMobile.equals("381")
                & !mMobile.equals("382")
                & !mMobile.equals("383")
                & !mMobile.equals("384")
                & !mMobile.equals("385")
                & !mMobile.equals("388")
                & !mMobile.equals("390")
                & !mMobile.equals("391")
                & !mMobile.equals("394")
                & !mMobile.equals("395")
                & !mMobile.equals("401")
                & !mMobile.equals("413")
                & !mMobile.equals("415")
                & !mMobile.equals("416")
                & !mMobile.equals("421")
                & !mMobile.equals("423")
                & !mMobile.equals("424")
                & !mMobile.equals("426")
                & !mMobile.equals("427")
                & !mMobile.equals("471")
                & !mMobile.equals("472")
                & !mMobile.equals("473")
                & !mMobile.equals("474")
                & !mMobile.equals("475")
                & !mMobile.equals("481")
                & !mMobile.equals("482")
                & !mMobile.equals("483")
                & !mMobile.equals("484")
                & !mMobile.equals("485")
                & !mMobile.equals("486")
                & !mMobile.equals("487")
                & !mMobile.equals("491")
                & !mMobile.equals("492")
                & !mMobile.equals("493")
                & !mMobile.equals("494")
                & !mMobile.equals("495")
                & !mMobile.equals("496")
                & !mMobile.equals("498")
                & !mMobile.equals("499")

                & !mMobile.equals("800")
                & !mMobile.equals("801")
                & !mMobile.equals("802")
                & !mMobile.equals("803")
                & !mMobile.equals("804")
                & !mMobile.equals("805")
                & !mMobile.equals("806")
                & !mMobile.equals("807")
                & !mMobile.equals("808")
                & !mMobile.equals("809")
                & !mMobile.equals("811")
                & !mMobile.equals("812")
                & !mMobile.equals("813")
                & !mMobile.equals("814")
                & !mMobile.equals("815")
                & !mMobile.equals("816")
                & !mMobile.equals("817")
                & !mMobile.equals("818")
                & !mMobile.equals("820")
                & !mMobile.equals("821")
                & !mMobile.equals("831")
                & !mMobile.equals("833")
                & !mMobile.equals("834")
                & !mMobile.equals("835")
                & !mMobile.equals("836")
                & !mMobile.equals("841")
                & !mMobile.equals("842")
                & !mMobile.equals("843")
                & !mMobile.equals("844")
                & !mMobile.equals("845")
                & !mMobile.equals("846")
                & !mMobile.equals("847")
                & !mMobile.equals("848")
                & !mMobile.equals("851")
                & !mMobile.equals("855")
                & !mMobile.equals("861")
                & !mMobile.equals("862")
                & !mMobile.equals("863")
                & !mMobile.equals("865")
                & !mMobile.equals("866")
                & !mMobile.equals("867")
                & !mMobile.equals("869")
                & !mMobile.equals("871")
                & !mMobile.equals("872")
                & !mMobile.equals("873")
                & !mMobile.equals("877")
                & !mMobile.equals("878")
                & !mMobile.equals("879")) {
            FragmentActivity activity = sendConfirmationCodeFragment.getActivity();
            Objects.requireNonNull(activity);
            sendConfirmationCodeFragment.showSnackBar(sendConfirmationCodeFragment.getView(), ResourcesHelper.getStr(activity, R.string.number_is_not_valid));
            return false;
        }
        return true;
    }

    /**
     * Reads only the first constants value and decides the button state asynchronously, inside the
     * subscription callback.
     */
    public void onPhoneChanged(String phoneNumber) {
        mDisposables.add(mConstantsFlowable.firstOrError()
                .subscribe(constants -> {
                    Boolean isRegistrationFromDifferentCountriesAllow = constants.isRegistrationFromDifferentCountriesAllow();
                    String phoneCountryCode = constants.getPhoneNumberCountryCode();
                    String phoneNumberMask = constants.getPhoneNumberMask();
                    // The button is enabled when the length is exactly the country code length
                    // plus the mask length. For example, a 3-character code and a 10-character
                    // mask enable it only at 13 characters. The length check is skipped entirely
                    // when registration from different countries is allowed.
                    if (phoneNumber.length() == phoneCountryCode.length() + phoneNumberMask.length()
                            || isRegistrationFromDifferentCountriesAllow) {
                        sendConfirmationCodeFragment.enableBtnConfirmation();
                    } else {
                        sendConfirmationCodeFragment.disableBtnConfirmation();
                    }
                }));
    }

    /**
     * The phone number is read once here and captured by every step and handler below, so edits
     * made after the click do not change this run.
     */
    public void onBtnConfirmationClick() {
        final String phoneNumber = sendConfirmationCodeFragment.getPhoneNumber();
        // The progress indicator is hidden in every error branch and in the multi-city branch. In
        // the single-city branch it stays visible, and onCitySelected shows and later hides it.
        sendConfirmationCodeFragment.showProgress();


        // The checks below run in order and stop at the first error they raise. Each error is a
        // marker exception that the error handler maps to a screen action.
        mDisposables.add(mConstantsFlowable
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .flatMap(constants -> {
                    Boolean isRequiredValidation = !constants.isRegistrationFromDifferentCountriesAllow();
                    String phoneNumberMask = constants.getPhoneNumberMask();
                    // Strips the country code and matches the rest against the mask, with '#' as
                    // the placeholder character. A mismatch counts only when cross-country
                    // registration is disallowed.
                    if (!TextHelper.isNumberValidForMask(
                            phoneNumber.replace(constants.getPhoneNumberCountryCode(), ""),
                            phoneNumberMask, '#') && isRequiredValidation) {
                        return Single.error(new InvalidPhoneNumberException());
                    } else {
                        return Single.just(constants);
                    }
                })
                .flatMap(constants -> {
                    // A true authentication flag stops the chain before the repository is queried.
                    // The phone number is then passed to the confirmation-code alert.
                    if (constants.getAuthentication()) {
                        return Single.error(new NeedAuthException());
                    } else {
                        return Single.just(constants);
                    }
                })
                .flatMap(constants -> {
                    // A false answer is turned into UserNotFoundException, so a missing user
                    // reaches the error handler rather than the success callback.
                    return mDataRepository.isUserExists(phoneNumber)
                            .flatMap(aBoolean -> aBoolean ? Single.just(constants) : Single.error(new UserNotFoundException()));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(constants -> {
                    // With exactly one city, the user is logged in with it at once. With zero or
                    // several cities, the list of names is shown instead, and for zero that list
                    // is empty.
                    int sizeCities = constants.getSettings().getCity().size();
                    if (sizeCities == 1) {
                        onCitySelected(constants.getSettings().getCity().get(0).getName());
                    } else {
                        sendConfirmationCodeFragment.hideProgress();
                        List<String> cities = new ArrayList<>();
                        for (int i = 0; i < constants.getSettings().getCity().size(); i++) {
                            cities.add(constants.getSettings().getCity().get(i).getName());
                        }
                        sendConfirmationCodeFragment.showCities(cities);
                    }
                }, throwable -> {
                    // Progress is hidden first in every case. The three marker exceptions lead to
                    // their screens, and any other failure is only logged.
                    sendConfirmationCodeFragment.hideProgress();
                    if (throwable instanceof InvalidPhoneNumberException) {
                        sendConfirmationCodeFragment.showInvalidPhoneNumberMsg();
                    } else if (throwable instanceof NeedAuthException) {
                        sendConfirmationCodeFragment.showAlertConfirmationCode(phoneNumber);
                    } else if (throwable instanceof UserNotFoundException) {
                        sendConfirmationCodeFragment.registrationFragment(phoneNumber);
                    } else {
                        // Unexpected failures are written to the log and sent to Crashlytics, and
                        // nothing further is shown to the user.
                        AppLogger.e(throwable);
                        AppLogger.toCrashlytics(throwable);
                    }
                }));
    }

    /**
     * Follows the same one-city versus list logic as the success path of onBtnConfirmationClick,
     * but reads getCitiesAvailable and getCityName rather than the settings city list.
     */
    protected void handleUserExists(Constants constants) {
        int sizeCities = constants.getCitiesAvailable().size();
        if (sizeCities == 1) {
            onCitySelected(constants.getCitiesAvailable().get(0).getCityName());
        } else {
            sendConfirmationCodeFragment.hideProgress();
            List<String> cities = new ArrayList<>();
            for (int i = 0; i < constants.getCitiesAvailable().size(); i++) {
                cities.add(constants.getCitiesAvailable().get(i).getCityName());
            }
            sendConfirmationCodeFragment.showCities(cities);
        }
    }

    /**
     * Hides progress and opens registration for the given number.
     */
    protected void handleUserDoesNotExists(String phoneNumber) {
        sendConfirmationCodeFragment.hideProgress();
        sendConfirmationCodeFragment.registrationFragment(phoneNumber);
    }

    /**
     * Completes the login for the chosen city. The phone number is read from the fragment again
     * rather than passed in, so it reflects the field's current contents.
     */
    protected void onCitySelected(Constants constants, String city) {
        sendConfirmationCodeFragment.showProgress();
        String phoneNumber = sendConfirmationCodeFragment.getPhoneNumber();

        // Clears the cached product and category lists held by the singleton before the user is
        // loaded.
        ProductListSingleton.getInstance().setProductList(null);
        ProductListSingleton.getInstance().setCategoriesList(null);

        mDisposables.add(mDataRepository.getUser(phoneNumber)
                .subscribeOn(Schedulers.io())
                .flatMap(user -> {
                    // A bonus is granted only when the amount is non-zero and the user has not
                    // already received one. Only this branch calls updateUser with the city;
                    // otherwise the user passes through unchanged.
                    if (constants.getBonusForAppInstall() != 0 && !user.isBonusReceived()) {
                        return mDataRepository
                                .refillUserBalance(user, constants.getBonusForAppInstall())
                                .doOnSuccess(aDouble -> user.setBonusReceived(true))
                                .flatMap(aDouble -> mDataRepository.updateUser(user, city))
                                .map(ok -> user)
                                .onErrorReturn((o) -> user);
                    } else {
                        return Single.just(user);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    sendConfirmationCodeFragment.hideProgress();
                    mAnalytic.logLogin();
                    // Subscribes to a topic built from the formatted phone number, then to the
                    // first settings city whose name equals the chosen one, then to the current
                    // brand. If no name matches, no city topic is added.
                    mFirebaseMessaging.subscribeToTopic("/topics/" + TextHelper.formatPhoneNumber(user.getmPhone()));
                    for (City item : constants.getSettings().getCity()) {
                        if (city.equals(item.getName())) {
                            mFirebaseMessaging.subscribeToTopic("/topics/city_" + item.getId());
                            break;
                        }
                    }
                    mFirebaseMessaging.subscribeToTopic("/topics/brand_" + constants.getCurrentBrand().getId());
                    // The city preference is given the spot id from constants, while the chosen
                    // name is stored separately by setUserCityName.
                    mPreferencesManager.setCity(constants.getSpotId());
                    mPreferencesManager.setUser(user);
                    mPreferencesManager.setUserCityName(city);
                    // The discount percent is stored as a string by concatenating it with an empty
                    // string; for example, 5.0 becomes "5.0".
                    mPreferencesManager.setBonusUser("" + user.getDiscountPercent());
                    // This mutates the constants object received from the shared stream, not a
                    // local copy made here.
                    constants.setPointShowed(true);

                    sendConfirmationCodeFragment.close();
                }, (throwable) -> {
                    AppLogger.e(throwable);
                    AppLogger.toCrashlytics(throwable);
                    sendConfirmationCodeFragment.hideProgress();
                    if (throwable instanceof UserNotFoundException) {
                        sendConfirmationCodeFragment.registrationFragment(phoneNumber);
                    }
                }));

    }

    /**
     * Takes the first constants value and delegates to the two-argument overload.
     * onBtnConfirmationClick uses this for the single-city case.
     */
    public void onCitySelected(String city) {
        mDisposables.add(mConstantsFlowable
                .firstOrError()
                .subscribe(constants -> onCitySelected(constants, city)));

    }
}
