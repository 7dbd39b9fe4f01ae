/*
 * Screen where the user types the code sent to the number passed in its arguments under "phone".
 * When the constants stream emits, setupInput picks a flow: a non-empty Ittell value starts that
 * flow with a 4-character code, otherwise Firebase phone auth with 6 characters. The presenter
 * reports back through onComplete, which stores the verification id, and drives navigation via
 * registrationFragment, showCities or close. Sending compares the code with that id for Ittell, or
 * signs in to Firebase with a credential built from it; success calls the presenter's signIn,
 * failure clears the field and locks the button.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.github.salomonbrys.kodein.TypesKt;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.galmevio.shifu.R;
import com.galmevio.shifu.data.utils.IdlingUtil;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.presenter.impl.EnterConfirmationCodePresenter;
import com.galmevio.shifu.view.activity.base.BaseActivity;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.RegistrationActivity;
import com.galmevio.shifu.view.customView.CustomSpinnerView;
import com.galmevio.shifu.view.dialog.SelectCityDialog;
import com.galmevio.shifu.view.fragment.base.BaseFragment;
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory;
import com.galmevio.shifu.view.utils.constants.Constants;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

public class EnterConfirmationCodeFragment extends BaseFragment
        implements SelectCityDialog.CitySelectedListener {

    private String phoneForFirebase;

    @BindView(R.id.sendCode)
    View mEnterButton;

    @BindView(R.id.enterCode)
    EditText mCodeField;

    @BindView(R.id.skip)
    View mBtnSkip;

    @BindView(R.id.info)
    TextView mInfoText;

    /**
     * Resolved once from the Kodein container; used for the synchronous flow checks in init,
     * verifyVerificationCode and onCodeChanged, while mConstantsFlowable drives the UI as values
     * arrive.
     */
    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);

    protected Flowable<Constants> mConstantsFlowable = KodeinX.INSTANCE.constants();

    /**
     * Null until onComplete runs; for Firebase it is passed to getCredential, for Ittell it is
     * compared directly with the typed code.
     */
    private String mVerificationId;
    /**
     * Kept so onDestroyView can remove it from the view tree observer.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener mFocusListener;
    protected EnterConfirmationCodePresenter mPresenter = KodeinX.kodein.Instance(TypesKt.TT(EnterConfirmationCodePresenter.class),
            null);
    private String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments phoneNumber stays null and is handed as null to the presenter's start
        // methods.
        Bundle args = getArguments();
        if (args != null) {
            phoneNumber = args.getString("phone");
        }
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.enter_confitrmation_code_fragment;
    }

    @Override
    protected void inject() {

    }

    @Override
    protected void init(View view) {
        // Hides skip at once from the cached constants; the subscription below may change its
        // visibility again when the stream emits.
        if (!mConstants.getAuthenticationSkipButtonEnable()) {
            mBtnSkip.setVisibility(View.INVISIBLE);
        }
        // Raises the idling counter that onComplete lowers once the presenter delivers a
        // verification id.
        IdlingUtil.INSTANCE.increase();
        // Constants are read on an io thread and handled on the main thread, since the handler
        // touches views; the subscription joins the fragment's disposable container.
        getDisposable().add(mConstantsFlowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(constants -> {
                    // Each emission shows progress, locks the send button and calls setupInput, so
                    // every later emission starts authentication again.
                    showProgress();
                    lockSaveButton();
                    Boolean b = constants.getAuthenticationSkipButtonEnable();
                    // A null flag counts as enabled: only an explicit false hides skip.
                    if (b != null && !b) {
                        mBtnSkip.setVisibility(View.INVISIBLE);
                    } else {
                        mBtnSkip.setVisibility(View.VISIBLE);
                    }
                    setupInput(constants);
                }));

        mPresenter.setView(this);
        // Keep focus on the code field when it would otherwise be lost
        mFocusListener = (oldView, newView) -> {
            if (oldView != null) {
                if (oldView.getId() == R.id.enterCode) {
                    // Only a move from the code field to no view is undone; moving focus to
                    // another view is allowed.
                    if (newView == null) {
                        mCodeField.requestFocus();
                    }
                }
            }
        };
        mCodeField.getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusListener);
    }

    public void setupInput(Constants constants) {
        // A non-null, non-empty Ittell value selects the 4-character flow; null or empty falls to
        // Firebase with a 6-character limit.
        if (constants.getIttellAuthentication() != null && !constants.getIttellAuthentication()
                .isEmpty()) {
            // setFilters replaces any earlier filters on the field, so repeated calls never stack
            // limits.
            mCodeField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
            mInfoText.setText(R.string.enter_ittell_code);

            mPresenter.startIttelAuth(phoneNumber, constants.getIttellAuthentication());
        } else {
            mCodeField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            mInfoText.setText(R.string.we_send_code);

            mPresenter.startFirebaseAuth(phoneNumber);
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void showCities(List<String> cities) {
        // The choice comes back through onCitySelected; requireNonNull throws if the fragment has
        // no fragment manager.
        SelectCityDialog.Companion.newInstance(this, cities)
                .show(Objects.requireNonNull(getFragmentManager()), null);
    }

    public void showCitiesSpinner2() {
        // Single-element arrays let the lambdas below record the picked position and name, since
        // captured locals must be effectively final.
        String[] str = new String[1];
        Integer[] psos = new Integer [1];

        new AlertDialog.Builder(getActivity())
                .setView(new CustomSpinnerView(getActivity(), (position, name) -> {
                    psos[0] = position;
                    // Position 0 stores no name, and the OK handler ignores position 0, so it
                    // stands for no selection.
                    if (position != 0) {
                        str[0] = name;
                    }
                }))
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    if (psos[0] != 0) {
                        mPresenter.onCitySelected(str[0]);
                    }
                })
                .setNegativeButton(getString(R.string.back), null)
                .setCancelable(false)
                .create()
                .show();
    }

    public void close() {
        ((BaseActivity) getActivity()).runActivity(MainActivity.class, true);
    }

    private void verifyVerificationCode(String code) {
        IdlingUtil.INSTANCE.increase();
        // Uses the same test as setupInput, so the check matches the flow that was started; both
        // branches rely on mVerificationId set by onComplete.
        if (mConstants.getIttellAuthentication() != null && !mConstants.getIttellAuthentication()
                .isEmpty()) {
            signInWithIttelAuth(code);
        } else {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
            signInWithPhoneAuthCredential(credential);
        }
    }

    /**
     * With Ittell active the button unlocks at 4 or more characters; otherwise 6 are needed. E.g.
     * 5 characters unlock in the Ittell flow but stay locked in the Firebase flow.
     */
    @OnTextChanged(R.id.enterCode)
    void onCodeChanged() {
        if (mCodeField.getText().toString()
                .length() >= 4 && mConstants.getIttellAuthentication() != null && !mConstants.getIttellAuthentication()
                .isEmpty()) {
            unLockSaveBtn();
        } else if (mCodeField.getText().toString()
                .length() >= 6) {
            unLockSaveBtn();
        } else {
            lockSaveButton();
        }
    }

    @OnClick(com.ithinkers.konteynerbeer.R.id.btn_close)
    void onBtnCloseClick() {
        getActivity().onBackPressed();
    }

    /**
     * Send with a non-empty code starts verification and returns; send with an empty field falls
     * through like skip, hiding progress and telling the presenter to continue.
     */
    @OnClick({ R.id.sendCode, R.id.skip })
    void VerificationCode(View view) {
        hideKeyboard();
        switch (view.getId()) {
            case R.id.sendCode:
                if (!mCodeField.getText().toString().isEmpty()) {
                    showProgress(getString(R.string.please_wait), getString(R.string.loading));
                    verifyVerificationCode(mCodeField.getText().toString());
                    return;
                }
                break;
            case R.id.skip:
                break;
            default:
                return;
        }
        hideProgress();
        if(Constants.Companion.getInstance().isIiko()) {
            mPresenter.onConfirmationCodeEnteredOrSkip();
        } else {
            if (mConstants.isFirebase()) {
                mPresenter.onConfirmationCodeEnteredOrSkip();
            } else {
                mPresenter.onConfirmationCodeEnteredOrSkip();
            }
        }
    }

    public void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        if (getActivity() != null) {
            // The completion listener is scoped to the activity; when the fragment is detached
            // nothing is sent.
            FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener(getActivity(), task1 -> {
                        if (task1.isSuccessful()) {
                            mPresenter.signIn();
                        } else {
                            lockSaveButton();
                            mCodeField.setError(getResources().getString(R.string.wrong_code));
                            // Emptying the field fires onCodeChanged, which keeps the button
                            // locked until a new code is typed.
                            mCodeField.setText("");
                            hideProgress();
                        }
                    });
        }
    }

    public void signInWithIttelAuth(String code) {
        // Objects.equals compares the typed code with the id stored by onComplete; this flow makes
        // no network call at this step.
        if (Objects.equals(code, mVerificationId)) {
            mPresenter.signIn();
        } else {
            lockSaveButton();
            mCodeField.setError(getResources().getString(R.string.wrong_code));
            mCodeField.setText("");
            hideProgress();
        }
    }

    private void unLockSaveBtn() {
        mEnterButton.setEnabled(true);
    }

    private void lockSaveButton() {
        mEnterButton.setEnabled(false);
    }

    public void registrationFragment(String number) {
        hideProgress();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.Companion.getPHONE_NUMBER_ARG(), number);
        // The host must be a RegistrationActivity, whose container receives factory fragment 2
        // with the number under PHONE_NUMBER_ARG.
        BaseActivity.Companion.showFragment(Objects.requireNonNull(getActivity()),
                FragmentFactory.Companion.getInstance()
                        .createFragment(2),
                ((RegistrationActivity) getActivity()).getContainerRegistration(), bundle, true);
    }

    public void setError() {
        lockSaveButton();
        mCodeField.setError(getResources().getString(R.string.error_when_sending_code));
        hideProgress();
    }

    public void onComplete(String string) {
        // Presenter callback once a code was sent: storing the id enables verification, and the
        // idling counter raised in init is lowered.
        mVerificationId = string;
        hideProgress();
        IdlingUtil.INSTANCE.decrease();
    }

    @Override
    public void onDestroyView() {
        // Both checks make removal a no-op if the listener or field was never set or was already
        // cleared.
        if (mFocusListener != null && mCodeField != null) {
            mCodeField.getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
            mFocusListener = null;
        }
        super.onDestroyView();
        // Detaches this fragment from the presenter it was set on in init.
        mPresenter.unbindView();
        hideKeyboard();
    }

    @Override
    public void onCitySelected(String cityName, int position) {
        mPresenter.onCitySelected(cityName);
    }
}
