/*
 * Runs the registration form (name, surname, birth date, email, city and an optional
 * offer-agreement checkbox) and passes edits and clicks to a RegistrationFragmentPresenter. The
 * presenter reads input back through the getters and answers through lockSaveButton,
 * unLockSaveBtn, the message methods and successUserLogin. init subscribes to text and checkbox
 * changes, each of which calls presenter.onFieldChanged. It also subscribes to the constants
 * flowable, which shows or hides the city, birthday, email and surname fields. Every subscription
 * goes into mDisposable, which onDestroyView disposes after it unbinds the presenter.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.salomonbrys.kodein.TypesKt;
import com.google.android.material.textfield.TextInputLayout;
import com.ithinkers.konteynerbeer.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.City;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.data.utils.IdlingUtil;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.shifu.firebaseModel.CitiesAvailable;
import com.galmevio.shifu.extensions.TextInputLayoutExtensions;
import com.galmevio.shifu.presenter.impl.RegistrationFragmentPresenter;
import com.galmevio.shifu.view.activity.base.BaseActivity;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.dialog.SelectCityDialog;
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog;
import com.galmevio.shifu.view.fragment.base.BaseFragment;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.jakewharton.rxbinding3.widget.RxCompoundButton;
import com.jakewharton.rxbinding3.widget.RxTextView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class RegistrationFragment extends BaseFragment implements SelectCityDialog.CitySelectedListener {

    @BindView(com.galmevio.shifu.R.id.llEmail)
    TextInputLayout llEmail;

    @BindView(com.galmevio.shifu.R.id.dbo)
    TextView mDbo;

    @BindView(com.galmevio.shifu.R.id.linePhone)
    LinearLayout mLinePhone;

    @BindView(com.galmevio.shifu.R.id.surname)
    EditText mSurname;

    @BindView(R.id.btnDelete)
    TextView btnDelete;

    @BindView(com.galmevio.shifu.R.id.lineLevel)
    View mLineLevel;

    @BindView(com.galmevio.shifu.R.id.linearDate)
    TextInputLayout mLinearDate;

    @BindView(com.galmevio.shifu.R.id.btn)
    View mSaveBtn;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(com.galmevio.shifu.R.id.surname_container)
    TextInputLayout mSurnameContainer;

    @BindView(com.galmevio.shifu.R.id.offerAgreement)
    LinearLayout offerAgreement;

    @BindView(com.galmevio.shifu.R.id.offerAgreementCheckBox)
    CheckBox offerAgreementCheckBox;

    @BindView(R.id.spinnerCity)
    TextView mSpinnerCity;

    @BindView(com.galmevio.shifu.R.id.email)
    EditText mEmail;

    @BindView(com.galmevio.shifu.R.id.lineCity)
    LinearLayout mLineCity;

    @BindView(com.galmevio.shifu.R.id.firstName)
    EditText mFirstName;

    /**
     * Resolved from Kodein when the fragment is constructed; supplies the city count and the
     * required-field flags.
     */
    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    /**
     * Each emission resets the visibility of the city, birthday, email and surname fields in init.
     */
    protected Flowable<Constants> mConstantsFlowable = KodeinX.INSTANCE.constants();
    protected RegistrationFragmentPresenter mPresenter = KodeinX.kodein.Instance(TypesKt.TT(RegistrationFragmentPresenter.class), null);
    /**
     * Holds the phone argument with '+', spaces and dashes removed; stays null when the fragment
     * has no arguments.
     */
    private String mUsersPhoneNumber;
    /**
     * Set to 1 (the first entry after the hint) when exactly one city is available.
     */
    private int positionSpinnerCity;
    /**
     * Index 0 is the choose-city hint and city names follow, e.g. two cities give [hint, A, B].
     */
    private ArrayList<String> cities = new ArrayList<>();
    private Disposable mDisposableName;
    private Disposable mDisposableEmail;
    private Disposable mDisposableDBO;

    /**
     * Kept in step with mSaveBtn.setEnabled by lockSaveButton and unLockSaveBtn.
     */
    private boolean mSaveButtonLocked = true;

    /**
     * Collects every subscription made in init so that onDestroyView can dispose of them together.
     */
    private final RxCompositeDisposable mDisposable = new RxCompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that the toolbar's home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);

        Bundle b = getArguments();
        if (b != null) {
            mUsersPhoneNumber = b.getString(Constants.Companion.getPHONE_NUMBER_ARG());
            // Example: "+7 900-12-34" becomes "79001234".
            mUsersPhoneNumber = mUsersPhoneNumber.replace("+", "").replace(" ", "").replace("-", "");
        }
        // Called once per fragment creation; clickEventObserver calls IdlingUtil.increase on each
        // save click.
        IdlingUtil.INSTANCE.decrease();
    }

    @Override
    protected void init(View v) {
        // Comes first because the change streams below call the presenter as soon as they emit.
        mPresenter.setView(this);

        // The toolbar becomes the action bar with a custom back arrow; pressing it is handled in
        // onOptionsItemSelected.
        Drawable backArrow = Objects.requireNonNull(getActivity()).getDrawable(com.galmevio.shifu.R.drawable.all_btn_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setHomeAsUpIndicator(backArrow);

        mLineLevel.setVisibility(View.GONE); //Пока скрыто (поле с уровнем)
        mLinePhone.setVisibility(View.GONE); //Пока скрыто (поле с номером телефона)

        // The agreement row is shown only when the feature is on and a link exists; otherwise it
        // keeps its layout visibility.
        if (Constants.Companion.getInstance().getOfferAgreement()
                && !Constants.Companion.getInstance().getOfferAgreementLink().isEmpty()) {
            offerAgreement.setVisibility(View.VISIBLE);
        }

        // The button starts disabled; only the presenter's call to unLockSaveBtn enables it.
        lockSaveButton();
        cities.add(getString(com.galmevio.shifu.R.string.choose_city));
        // City names come from Constants.Companion.getInstance(), not from the injected
        // mConstants.
        for (int i = 0; i < Constants.Companion.getInstance().getCitiesAvailable().size(); i++) {
            cities.add(((CitiesAvailable) Constants.Companion.getInstance().getCitiesAvailable().get(i)).getCityName());
        }

        createTextChangeListener(mFirstName);
        createTextChangeListener(mSurname);
        // mDbo is never typed into; it changes when a date is picked in onClickData.
        createTextChangeListener(mDbo);
        createTextChangeListener(mEmail);

        // A checkbox toggle is passed on without debounce.
        mDisposable.add(RxCompoundButton.checkedChanges(offerAgreementCheckBox)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> mPresenter.onFieldChanged()));

        // Position 0 is the "choose city" hint: greyed out and not selectable
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Objects.requireNonNull(getActivity()),
                android.R.layout.simple_spinner_dropdown_item, cities) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
                // Paints the hint gray and every real city black.
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // A disabled position 0 means the hint cannot be chosen as a city.
                return position != 0;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // With a single available city there is nothing to choose, so the city row is hidden.
        if (mConstants.getCitiesAvailable().size() == 1) {
            positionSpinnerCity = 1;
            mLineCity.setVisibility(View.GONE);
        }

        mDisposable.add(mConstantsFlowable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    // With exactly one city in the settings, its name is written into mSpinnerCity
                    // so that getCity returns it without a pick. Any other count shows the row,
                    // which can undo the hiding done above.
                    if (c.getSettings().getCity().size() == 1) {
                        mSpinnerCity.setText(((City) c.getSettings().getCity().get(0)).getName());
                        mLineCity.setVisibility(View.GONE);
                    } else {
                        mLineCity.setVisibility(View.VISIBLE);
                    }
                    // Each optional field follows its enable flag on every emission.
                    mLinearDate.setVisibility(c.getBirthdayFieldEnable() ? View.VISIBLE : View.GONE);
                    llEmail.setVisibility(c.getEmailFieldEnable() ? View.VISIBLE : View.GONE);
                    mSurnameContainer.setVisibility(c.getSurnameFieldEnable() ? View.VISIBLE : View.GONE);
                }, e -> {
                    // An error ends this subscription, so later constants no longer update the
                    // fields.
                    AppLogger.e(e);
                    AppLogger.toCrashlytics(e);
                }));

        btnDelete.setVisibility(View.GONE);
        // Runs after the visibility setup and only adds required markers.
        checkRequiredFields();
    }

    /**
     * Debounce waits 500 ms after the last change, so typing "Anna" quickly gives one presenter
     * call. The debounced value arrives off the main thread, so observeOn is needed before the
     * view is touched.
     */
    private void createTextChangeListener(TextView textView) {
        mDisposable.add(
                RxTextView.textChanges(textView)
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ch -> mPresenter.onFieldChanged())
        );
    }

    @Override
    protected int setLayoutRes() {
        return com.galmevio.shifu.R.layout.user_profile_layout;
    }

    @Override
    protected void inject() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls the presenter at once, without the 500 ms debounce used for typed fields.
     */
    private void checkRuntimeFields() {
        mPresenter.onFieldChanged();
    }

    /**
     * Called by the presenter once its checks pass.
     */
    public void unLockSaveBtn() {
        mSaveButtonLocked = false;
        mSaveBtn.setEnabled(true);
    }

    public void lockSaveButton() {
        mSaveButtonLocked = true;
        mSaveBtn.setEnabled(false);
    }

    /**
     * Opens the agreement link in any app that handles ACTION_VIEW; if there is none, the
     * exception is swallowed and nothing is shown.
     */
    @OnClick(R.id.offerAgreementLink)
    void clickOfferAgreementLink(View v) {
        Intent browserIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(Constants.Companion.getInstance().getOfferAgreementLink()));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @OnClick(R.id.btn)
    void clickEventObserver(View view) {
        // Paired with the IdlingUtil.decrease call in onCreate.
        IdlingUtil.INSTANCE.increase();
        hideKeyboard();
        mPresenter.onBtnSaveClick();
    }

    public String getPhoneNumber() {
        return mUsersPhoneNumber;
    }

    /**
     * Empty until a city is picked, unless the constants subscription filled it in.
     */
    public String getCity() {
        return mSpinnerCity.getText().toString();
    }

    public String getUserName() {
        return mFirstName.getText().toString();
    }

    public String getSurname() {
        return mSurname.getText().toString();
    }

    public String getEmail() {
        return mEmail.getText().toString();
    }

    /**
     * Returns the text in yyyy-MM-dd form written by the date listener, or empty if no date was
     * picked.
     */
    public String getDateOfBirth() {
        return mDbo.getText().toString();
    }

    public boolean isOfferAgreement() {
        return offerAgreementCheckBox.isChecked();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showErrorMessage() {
        final BottomBaseDialog dialog = new BottomBaseDialog(requireContext());
        dialog.setMessage(com.galmevio.shifu.R.string.registration_msg_error_login);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
    }

    @OnClick(R.id.item_birthday)
    public void onClickData() {

        // Today is both the initial date and the upper limit, so future birth dates cannot be
        // picked.
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Uses the dark holo theme only when the background color matches the fixed dark value,
        // otherwise the light one.
        int dialogTheme = requireActivity().getTheme().getResources().getColor(com.galmevio.shifu.R.color.background) == Color.parseColor("#17181A")
                ? AlertDialog.THEME_HOLO_DARK
                : AlertDialog.THEME_HOLO_LIGHT;

        // Month is zero-based, hence the +1, and day and month are padded to two digits: year
        // 2001, month 2, day 5 give "2001-03-05".
        DatePickerDialog.OnDateSetListener listener = (view1, year1, month1, day1) -> {
            String mYear = String.valueOf(year1);
            String mMonth = String.valueOf(month1 + 1);
            String mDay = String.valueOf(day1);
            if (mDay.length() == 1) mDay = "0" + day1;
            if (mMonth.length() == 1) mMonth = "0" + mMonth;

            mDbo.setText(mYear + "-" + mMonth + "-" + mDay);
            // The date is set in code rather than typed, so the presenter is told directly.
            checkRuntimeFields();
        };


        DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getActivity()),
                dialogTheme, listener,
                year, month, day);

        DatePicker datePicker = dialog.getDatePicker();
        datePicker.setMaxDate(calendar.getTimeInMillis());

        dialog.show();
    }

    @OnClick(R.id.item_city)
    void onItemCityClick() {
        // The presenter decides what to show and answers through showCities.
        mPresenter.onItemCityClick();
    }

    /**
     * This fragment is passed as the listener, so a pick arrives in onCitySelected.
     */
    public void showCities(List<String> cities) {
        SelectCityDialog.Companion.newInstance(this, cities)
                .show(Objects.requireNonNull(getFragmentManager()), null);
    }

    @Override
    public void onCitySelected(String city, int pos) {
        // The position is ignored; only the name is stored and forwarded.
        mSpinnerCity.setText(city);
        mPresenter.onCitySelected(city);
    }

    public void successUserLogin() {
        hideProgress();
        // Clears the cached product list before MainActivity opens.
        ProductListSingleton.getInstance().setProductList(null);
        ((BaseActivity) Objects.requireNonNull(getActivity())).runActivity(MainActivity.class, true);
    }

    public void showFillDataMsg() {
        Toast.makeText(getActivity(), com.galmevio.shifu.R.string.please_fill, Toast.LENGTH_LONG).show();
    }

    public void showIncorrectEmailMsg() {
        Toast.makeText(getActivity(), com.galmevio.shifu.R.string.email_invalid, Toast.LENGTH_LONG).show();
    }

    public void showShortNameError() {
        Toast.makeText(getActivity(), com.galmevio.shifu.R.string.fragment_registration_short_name, Toast.LENGTH_LONG).show();
    }

    /**
     * Only adds markers for fields whose required flag is set and never removes one.
     */
    private void checkRequiredFields() {
        if (mConstants.getBirthdayFieldRequired()) {
            TextInputLayoutExtensions.INSTANCE.markRequired(mLinearDate);
        }
        if (mConstants.getEmailFieldRequired()) {
            TextInputLayoutExtensions.INSTANCE.markRequired(llEmail);
        }
        if (mConstants.getSurnameFieldRequired()) {
            TextInputLayoutExtensions.INSTANCE.markRequired(mSurnameContainer);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbound first so that the presenter stops calling into a view that is gone, then every
        // subscription is disposed.
        mPresenter.unbindView();
        if (mDisposableName != null) mDisposableName.dispose();
        if (mDisposableEmail != null) mDisposableEmail.dispose();
        if (mDisposableDBO != null) mDisposableDBO.dispose();
        mDisposable.dispose();
    }
}
