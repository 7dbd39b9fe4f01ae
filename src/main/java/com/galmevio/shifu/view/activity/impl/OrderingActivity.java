/*
 * Serves as the view of OrderingActivityPresenter. Its widgets collect the order's details,
 * getters such as getAddress, getOrderTime, getBonusesForSum and isCheckDoorDelivery let the
 * presenter read them, and show and set methods let the presenter report back. setupUi wires the
 * listeners, registers on EventBus and binds the presenter, then asks it for the time gap and
 * saved addresses and selects pickup or courier delivery. The screen state rests on mIsDelivery
 * and mIsDeliveryNp, where both false means pickup, plus the presenter's zone, payment method and
 * sums; updateUI redraws it after most changes. Card payment either posts a form into the WebView
 * or starts an activity for result with request code 1, whose reply goes to the presenter or, for
 * a Kassa payment id, is checked and confirmed through a CheckPayment event.
 */
package com.galmevio.shifu.view.activity.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.salomonbrys.kodein.TypesKt;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.galmevio.shifu.R;
import com.galmevio.shifu.data.dbSQL.ISaveAddressDataBase;
import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CardPaymentSystem;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Coordinates;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryZone;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Tips;
import com.galmevio.shifu.data.net.api.novaPoshtaApi.NovaPoshtaApi;
import com.galmevio.shifu.data.net.api.novaPoshtaApi.entities.response.CityResponse;
import com.galmevio.shifu.data.net.api.novaPoshtaApi.entities.response.PointResponse;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.epayments.wayforpay.WayForPayBody;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.presenter.impl.OrderingActivityPresenter;
import com.galmevio.shifu.view.activity.base.BaseActivity;
import com.galmevio.shifu.view.adapter.adapters.TipsAdapter;
import com.galmevio.shifu.view.adapter.viewHolder.SavedAddressViewHolder;
import com.galmevio.shifu.view.customView.CustomMapView;
import com.galmevio.shifu.view.customView.StringWheelPicker;
import com.galmevio.shifu.view.dialog.CustomSaveAddressDialog;
import com.galmevio.shifu.view.dialog.ProgressDialog;
import com.galmevio.shifu.view.dialog.SelectDeliveryZoneDialog;
import com.galmevio.shifu.view.dialog.SelectPaymentMethodDialog;
import com.galmevio.shifu.view.dialog.ShowAlert;
import com.galmevio.shifu.view.dialog.TimePickerDialog;
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog;
import com.galmevio.shifu.view.event_manager.callback.DeleteSaveAddress;
import com.galmevio.shifu.view.event_manager.callback.EditSaveAddress;
import com.galmevio.shifu.view.utils.HmacMD5Generator;
import com.galmevio.shifu.view.utils.TimeParser;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import com.galmevio.shifu.epayments.yandex.PayYandexKassaActivity;
import com.galmevio.shifu.view.event_manager.callback.CheckPayment;
import payments.CardGatewayActivity;
import org.greenrobot.eventbus.Subscribe;
import com.google.android.gms.common.util.CollectionUtils;
import com.galmevio.shifu.Singleton.SingletonSuccessOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Locale;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Checkout: pickup, courier delivery or Nova Poshta; address (typed, saved or on the map), zone,
 * point, time, payment, sticks, tips, bonuses and comment; then the order. OrderingActivityPresenter
 * does the work and calls back the methods below.
 */
public class OrderingActivity extends BaseActivity implements SelectPaymentMethodDialog.PaymentMethodListener,
        SelectDeliveryZoneDialog.DeliveryZoneSelectedListener, TimePickerDialog.OnTimePickingListener,
        CustomSaveAddressDialog.CallbackSaveAddress, TipsAdapter.TipsClickListener {

    /**
     * Resolved from the Kodein container when the activity object is constructed, before onCreate;
     * the presenter is released in onDestroy through unbindView.
     */
    protected OrderingActivityPresenter mPresenter = KodeinX.kodein.Instance(TypesKt.TT(OrderingActivityPresenter.class), null);
    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    protected IPreferencesManager mPreferences = KodeinX.kodein.Instance(TypesKt.TT(IPreferencesManager.class), null);
    protected ISaveAddressDataBase mSaveAddressDataBase = KodeinX.kodein.Instance(TypesKt.TT(ISaveAddressDataBase.class), null);
    protected NovaPoshtaApi mNovaPoshtaApi = KodeinX.kodein.Instance(TypesKt.TT(NovaPoshtaApi.class), null);

    /**
     * The views below are injected by ButterKnife.bind in onCreate and are null before it;
     * mUnbinder releases them in onDestroy.
     */
    @BindView(R.id.time) TextView mTime;
    /**
     * Hidden until postWayForPay shows the payment page in it; closeWayForPay hides it again.
     */
    @BindView(R.id.vw) WebView vw;
    @BindView(R.id.orderComment) EditText mComment;
    @BindView(R.id.t4) TextView mText4;
    @BindView(R.id.btnPickup) Button mBtnPickup;
    @BindView(R.id.btnDelivery) Button mBtnDelivery;
    @BindView(com.ithinkers.konteynerbeer.R.id.street) AutoCompleteTextView mStreet;
    @BindView(R.id.streetMap) AutoCompleteTextView mStreetMap;
    @BindView(com.ithinkers.konteynerbeer.R.id.mapView) CustomMapView mMapView;
    @BindView(R.id.totalSum) TextView mTotalSum;
    @BindView(R.id.checkBoxNotCall) SwitchMaterial mCheckBoxNotCall;
    /**
     * getStickCount and getTrainingStickCount parse the text of these two count labels, so a label
     * that is not a number counts as 0.
     */
    @BindView(R.id.countStick) TextView mCountStick;
    @BindView(R.id.countStick1) TextView mCountStick1;
    @BindView(R.id.tvCountStick1) TextView mTvCountStick1;
    @BindView(R.id.tvCountStick) TextView mTvCountStick;
    @BindView(R.id.btnCountStick) View btnCountStick;
    @BindView(R.id.btnCountTrainingStick) View btnCountTrainingStick;
    @BindView(R.id.removeBonus) CheckBox mRemoveBonus;
    @BindView(R.id.groupBonuses) View groupBonuses;
    @BindView(R.id.tvBonusesCount) TextView tvBonusesCount;
    @BindView(R.id.deliveryTextView) TextView deliveryTextView;
    @BindView(com.ithinkers.konteynerbeer.R.id.linearHouseNumber) LinearLayout mLinearHouseNumber;
    @BindView(R.id.points) TextView mPoints;
    @BindView(com.ithinkers.konteynerbeer.R.id.houseNumber) AutoCompleteTextView mHouseNumber;
    @BindView(com.ithinkers.konteynerbeer.R.id.entrance) EditText mEntrance;
    @BindView(com.ithinkers.konteynerbeer.R.id.flor) EditText mFlor;
    @BindView(com.ithinkers.konteynerbeer.R.id.apartment) EditText mApartment;
    @BindView(R.id.entranceMap) EditText mEntranceMap;
    @BindView(R.id.florMap) EditText mFlorMap;
    @BindView(R.id.apartmentMap) EditText mApartmentMap;
    @BindView(R.id.intercomMap) EditText mIntercomMap;
    /**
     * The bonus amount typed by the user; getBonusesForSum reads it and caps it at the balance and
     * the sum.
     */
    @BindView(R.id.etRemoveCountBonus) EditText mEtRemoveCountBonus;
    @BindView(R.id.groupRemoveBonusAmount) View mGroupRemoveBonusAmount;
    @BindView(R.id.tvWarning) TextView mTvWarning;
    @BindView(R.id.tvPickupDiscount) TextView mTvPickupDiscount;
    @BindView(R.id.missClickBlocker) View mMissClickBlocker;
    @BindView(R.id.leaveTips) CheckBox mLeaveTips;
    @BindView(R.id.groupTipsAmount) View groupTips;
    @BindView(R.id.rv_tips) RecyclerView mTipsRecycler;
    @BindView(R.id.tipsContainer) View tipsContainer;
    @BindView(R.id.liftingСontainer) View liftingContainer;
    @BindView(R.id.tv_bank_commission) TextView mTvBankCommission;
    @BindView(com.ithinkers.konteynerbeer.R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.address_toolbar) Toolbar mAddressToolbar;
    @BindView(R.id.address_fields) View mAddressFields;
    @BindView(R.id.address_map) View mAddressMap;
    @BindView(com.ithinkers.konteynerbeer.R.id.btn_select) View mBtnSelectAddress;
    @BindView(R.id.btn_save) View mBtnSaveAddress;
    @BindView(R.id.btnSelectMapAddress) View mBtnSelectMapAddress;
    @BindView(R.id.btnSaveMapAddress) View mBtnSaveMapAddress;
    @BindView(R.id.delivery_zone) TextView mDeliveryZone;
    @BindView(R.id.address) TextView mTvSelectedAddress;
    @BindView(R.id.paymentMethods) TextView mPaymentMethods;
    @BindView(R.id.tvSavedAddresses) TextView tvSavedAddresses;
    @BindView(R.id.deliverHereText) TextView deliverHereText;
    @BindView(R.id.savedAddressesRecyclerView) RecyclerView mSavedAddressesRecyclerView;
    @BindView(R.id.savedMapAddressesRecyclerView) RecyclerView mSavedMapAddressesRecyclerView;
    @BindView(R.id.btnDeliveryZone) View mBtnDeliveryZone;
    @BindView(R.id.btnPoints) View mBtnPoints;
    @BindView(R.id.btnAddress) View mBtnAddress;
    @BindView(R.id.linearApartment) LinearLayout mLinearApartment;
    @BindView(R.id.linearFlor) LinearLayout mLinearFlor;
    @BindView(R.id.linearEntrance) LinearLayout mLinearEntrancer;
    @BindView(R.id.lifting_courier) CheckBox mLiftingCourier;
    @BindView(R.id.btnChange) View btnChange;
    /**
     * The change-from-cash text, shown only for cash payment and returned raw by getmChange.
     */
    @BindView(R.id.etChange) EditText mChange;
    @BindView(R.id.btnTime) ConstraintLayout mBtnTime;
    @BindView(R.id.btnPaymentMethods) ConstraintLayout mbtnPaymentMethods;
    @BindView(R.id.deliveryNpTextView) TextView deliveryNpTextView;
    @BindView(R.id.btnDeliveryPochta) Button mBtnDeliveryNp;
    @BindView(R.id.divider_delivery_address) View dividerDeliveryAddress;
    @BindColor(R.color.grey_1) int mBlackColor;
    @BindString(R.string.currency) String currency;

    /** The tip the user chose (TipsAdapter), read by the presenter. */
    public Tips.TipsValue currentTips;

    private Unbinder mUnbinder;
    /**
     * Holds the Nova Poshta city and branch lookups; it is disposed first in onDestroy.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Non-null exactly while a progress dialog is shown; showProgress and hideProgress use it to
     * avoid opening a second dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The courier delivery flag; when it and mIsDeliveryNp are both false, the order is a pickup.
     */
    private boolean mIsDelivery;
    /**
     * The Nova Poshta flag; turning it on through setDeliveryNp clears mIsDelivery.
     */
    private boolean mIsDeliveryNp;
    /**
     * The chosen time, 0 while the user has picked none; getOrderTime then asks the presenter for
     * the earliest time.
     */
    private long mSelectedTime;
    /**
     * Kept from onActivityResult until the CheckPayment event arrives, so that confirmPay can be
     * called with them.
     */
    private String mYandexPayId;
    private double mYandexSum;
    /**
     * The name of the pickup point chosen in the wheel; it stays blank until one is picked.
     */
    private String mSelectedPoint = "";
    /**
     * Set through setUser; while it is null, the bonus block is hidden and getBonusesForSum uses a
     * balance of 0.
     */
    private User mUser;
    /**
     * The street names last sent by the presenter, reused for both dropdowns, for the save dialogs
     * when street validation is on, and for each saved-address row.
     */
    private List<String> mStreets = new ArrayList<>();
    /**
     * The list SavedAddressAdapter reads directly; setChipGroup refills this same object.
     */
    private final List<SaveAddressItem> mSavedAddresses = new ArrayList<>();
    private final SavedAddressAdapter mSavedAddressAdapter = new SavedAddressAdapter();
    /** Nova Poshta's cities found for the typed text: their refs by name. */
    private final Map<String, String> mNpCities = new HashMap<>();
    /**
     * The last city lookup, kept so the next keystroke can cancel it before starting another.
     */
    private Disposable mNpCitiesRequest;

    public OrderingActivity() {
        super(new AppCompatActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordering);
        // Views are bound before setupUi, which uses them at once.
        mUnbinder = ButterKnife.bind(this);
        setupUi();
    }

    @Override
    protected void setupUi() {
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.inflateMenu(R.menu.menu_ordering);
        // Every item in the toolbar menu leads to ordering by phone.
        mToolbar.setOnMenuItemClickListener(item -> {
            mPresenter.onBtnOrderByPhoneClick();
            return true;
        });
        mAddressToolbar.setNavigationOnClickListener(v -> onBtnCloseMapClick());
        // The map view needs its onCreate before getMapAsync is used in setupMap and
        // updateMapCamera.
        mMapView.onCreate(null);
        mSavedAddressesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSavedAddressesRecyclerView.setAdapter(mSavedAddressAdapter);
        Tips tips = mConstants.getTips();
        // Without configured tip values, the whole tips block is hidden and currentTips stays
        // null.
        if (tips.getValues() != null && !tips.getValues().isEmpty()) {
            TipsAdapter tipsAdapter = new TipsAdapter(tips.getValues(), this);
            tipsAdapter.setTipsClickListener(this);
            mTipsRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            mTipsRecycler.setAdapter(tipsAdapter);
            mLeaveTips.setOnCheckedChangeListener((button, checked) -> {
                groupTips.setVisibility(checked ? View.VISIBLE : View.GONE);
                // Ticking the box activates the first tip in the adapter; unticking clears
                // currentTips, so no tip is read.
                if (checked) tipsAdapter.activateFirstItem();
                else currentTips = null;
                updateUI();
            });
        } else {
            tipsContainer.setVisibility(View.GONE);
        }
        mRemoveBonus.setOnCheckedChangeListener((button, checked) -> {
            // The presenter recalculates the bonuses before updateUI redraws the sums.
            mGroupRemoveBonusAmount.setVisibility(checked ? View.VISIBLE : View.GONE);
            mPresenter.onRemovedBonusesCountChanged();
            updateUI();
        });
        mLiftingCourier.setOnCheckedChangeListener((button, checked) -> updateUI());
        // A suggestion picked on the map becomes an Address with the user's city and that line as
        // the street, with the other parts blank.
        mStreetMap.setOnItemClickListener((parent, view, position, id) -> mPresenter.onMapAddressChanged(
                new Address(mPreferences.getUserCityName(), parent.getItemAtPosition(position).toString(), "", "", "", "", "", null)));
        mStreet.setOnItemClickListener((parent, view, position, id) -> {
            // In Nova Poshta mode this field lists city names; the picked name is turned into its
            // ref through mNpCities, and that city's branches are loaded.
            if (mIsDeliveryNp) showNpPoints(mNpCities.get(parent.getItemAtPosition(position).toString()));
        });
        // The stick buttons, the order types and the no-call switch follow the brand's flags in
        // Constants.
        btnCountStick.setVisibility(mConstants.isNumberOfSticksEnabled() ? View.VISIBLE : View.GONE);
        btnCountTrainingStick.setVisibility(mConstants.isNumberTrainingSticksEnabled() ? View.VISIBLE : View.GONE);
        mBtnPickup.setVisibility(mConstants.isPickupAvailable() ? View.VISIBLE : View.GONE);
        mBtnDelivery.setVisibility(mConstants.isDeliveryAvailable() ? View.VISIBLE : View.GONE);
        mBtnDeliveryNp.setVisibility(mConstants.isNovaPoshtaAvailable() ? View.VISIBLE : View.GONE);
        mCheckBoxNotCall.setVisibility(mConstants.isCallMeCheckBoxEnabled() ? View.VISIBLE : View.GONE);
        // Registration lets the @Subscribe methods below receive saved-address edits and deletions
        // and payment checks; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        // The view is set before the requests below, which the presenter answers through this
        // activity.
        mPresenter.setView(this);
        mPresenter.refreshTimeGap();
        mPresenter.getAddressList();
        // Pickup is the starting mode when it is offered; otherwise courier delivery is.
        if (mConstants.isPickupAvailable()) {
            mPresenter.onBtnPickupClick();
        } else {
            mPresenter.onBtnDeliveryClick();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are disposed and events unregistered before the presenter and the views are
        // released, so no late callback reaches an unbound view.
        mDisposable.dispose();
        EventBus.getDefault().unregister(this);
        mPresenter.unbindView();
        mUnbinder.unbind();
        super.onDestroy();
    }

    // Order type

    void onClick() {
        // These order-type handlers only forward to the presenter.
        mPresenter.onBtnPickupClick();
    }

    void onClickToDelivery() {
        mPresenter.onBtnDeliveryClick();
    }

    void onClickNp() {
        mPresenter.onBtnDeliveryNpClick();
    }

    public boolean isDelivery() {
        return mIsDelivery;
    }

    public void setDelivery(boolean delivery) {
        // Only stores the flag: mIsDeliveryNp and the screen are left as they are.
        mIsDelivery = delivery;
    }

    public boolean isDeliveryNp() {
        return mIsDeliveryNp;
    }

    public void setDeliveryNp(boolean deliveryNp) {
        mIsDeliveryNp = deliveryNp;
        // Only switching Nova Poshta on clears courier delivery and redraws; switching it off
        // changes just this flag.
        if (deliveryNp) {
            mIsDelivery = false;
            updateUI();
        }
    }

    public void updateUI() {
        // Courier and Nova Poshta orders both need an address; pickup needs none.
        boolean address = mIsDelivery || mIsDeliveryNp;
        mBtnPickup.setSelected(!address);
        mBtnDelivery.setSelected(mIsDelivery);
        mBtnDeliveryNp.setSelected(mIsDeliveryNp);
        mAddressFields.setVisibility(address ? View.VISIBLE : View.GONE);
        dividerDeliveryAddress.setVisibility(address ? View.VISIBLE : View.GONE);
        // The pickup point button is shown for pickup and Nova Poshta and hidden for courier
        // delivery.
        mBtnPoints.setVisibility(mIsDelivery ? View.GONE : View.VISIBLE);
        // Zones are chosen by hand only for courier delivery, with auto-selection off and at least
        // one zone configured.
        boolean zones = mIsDelivery && !mConstants.getDeliveryZoneAutoSelectEnable() && !CollectionUtils.isEmpty(mConstants.getDeliveryZones());
        mBtnDeliveryZone.setVisibility(zones ? View.VISIBLE : View.GONE);
        // The change field appears only when cash is the selected method.
        btnChange.setVisibility(mPresenter.getSelectedPaymentMethod() == PaymentMethods.CASH ? View.VISIBLE : View.GONE);
        // Delivery to the door is offered only for courier delivery, and only when a product id
        // for it is configured.
        liftingContainer.setVisibility(mIsDelivery && mConstants.getProductIdForDeliveryToDoor() != null ? View.VISIBLE : View.GONE);
        // Bonuses need a user set through setUser and the presenter's consent for the current
        // order type.
        groupBonuses.setVisibility(mUser != null && mPresenter.isBonusesForOrderType() ? View.VISIBLE : View.GONE);
        // The saved-address header shows only for courier delivery with at least one saved
        // address.
        tvSavedAddresses.setVisibility(mIsDelivery && !mSavedAddresses.isEmpty() ? View.VISIBLE : View.GONE);
        mSavedAddressesRecyclerView.setVisibility(mIsDelivery ? View.VISIBLE : View.GONE);
        DeliveryZone zone = mPresenter.getSelectedDeliveryZone();
        // With no zone or method selected, the labels fall back to their prompts.
        mDeliveryZone.setText(zone == null ? getString(R.string.delivery_zone) : zone.getName());
        PaymentMethods method = mPresenter.getSelectedPaymentMethod();
        mPaymentMethods.setText(method == null ? getString(R.string.the_payment) : SelectPaymentMethodDialog.convertPaymentMethodToString(this, method));
        deliveryTextView.setVisibility(mIsDelivery ? View.VISIBLE : View.GONE);
        // Locale.US keeps a dot as the decimal separator: a fee of 45.5 shows as 45.50 followed by
        // the currency.
        deliveryTextView.setText(String.format(Locale.US, "%s: %.2f %s", getString(R.string.delivery_info_shipping), mPresenter.getDeliveryForPaymentMethod(method), currency));
        // The total is the presenter's final sum, formatted the same way.
        mTotalSum.setText(String.format(Locale.US, "%.2f %s", mPresenter.getFinalSum(), currency));
    }

    // Address

    public Address getAddress() {
        // For Nova Poshta the street field holds the city and the house field holds the branch, so
        // the flat details are sent blank.
        if (mIsDeliveryNp) {
            return new Address(mPreferences.getUserCityName(), mStreet.getText().toString(), mHouseNumber.getText().toString(), "", "", "", "", null);
        }
        // For courier delivery the intercom is read from the map form's intercom field.
        return new Address(mPreferences.getUserCityName(), mStreet.getText().toString(), mHouseNumber.getText().toString(),
                mApartment.getText().toString(), mEntrance.getText().toString(), mFlor.getText().toString(), mIntercomMap.getText().toString(), null);
    }

    public void clearAddress() {
        mStreet.setText("");
        mHouseNumber.setText("");
        mApartment.setText("");
        mEntrance.setText("");
        mFlor.setText("");
        mTvSelectedAddress.setText("");
    }

    public void setStreets(List<String> streets) {
        // Copied so that later changes to the caller's list do not reach the adapters; both
        // dropdowns share this copy.
        mStreets = new ArrayList<>(streets);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, mStreets);
        mStreet.setAdapter(adapter);
        mStreetMap.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, mStreets));
        // The list pops up only while the street field has focus, so a late answer does not open
        // it elsewhere.
        if (mStreet.hasFocus() && !mStreets.isEmpty()) mStreet.showDropDown();
    }

    void onStreetClick() {
        // Tapping the field reopens the suggestions once any are loaded.
        if (!mStreets.isEmpty()) mStreet.showDropDown();
    }

    boolean onStreetAction(int actionId) {
        // Next on the keyboard moves to the house number, as the handlers below do for the other
        // fields.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            mHouseNumber.requestFocus();
            return true;
        }
        return false;
    }

    void onStreetChanged() {
        // In Nova Poshta mode the typed text is searched as a city once it reaches the field's
        // filter threshold.
        if (mIsDeliveryNp && mStreet.enoughToFilter()) {
            // Removing the previous lookup from the CompositeDisposable also disposes it, so an
            // older, slower answer cannot replace a newer list.
            if (mNpCitiesRequest != null) mDisposable.remove(mNpCitiesRequest);
            // A failed lookup only shows the shipping-address message; the previous cities stay in
            // the map.
            mNpCitiesRequest = mNovaPoshtaApi.getCities(NovaPoshtaApi.Companion.cities(mConstants.getNovaPoshtaApiKey(), mStreet.getText().toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        mNpCities.clear();
                        // Kept in a HashMap: a repeated description keeps the last ref, and the
                        // dropdown order follows the map, not the response.
                        for (CityResponse.CityData city : response.getData()) mNpCities.put(city.getDescription(), city.getRef());
                        mStreet.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, new ArrayList<>(mNpCities.keySet())));
                        if (mStreet.hasFocus()) mStreet.showDropDown();
                    }, error -> showDeliveryNpNotFoundMsg());
            mDisposable.add(mNpCitiesRequest);
        } else if (mStreet.enoughToFilter() && mConstants.getUseAddressAutocomplete()) {
            // Outside Nova Poshta mode, street suggestions are asked of the presenter only when
            // address autocomplete is enabled.
            mPresenter.onAddressChanged(mStreet.getText().toString());
        }
    }

    void onStreetMapChanged() {
        mPresenter.configureMapButtons(mStreetMap.getText().toString());
    }

    boolean onHouseNumberAction(int actionId) {
        // Keyboard Next walks through house, entrance, floor and apartment in that order.
        return focusNext(actionId, mEntrance);
    }

    boolean onEntranceAction(int actionId) {
        return focusNext(actionId, mFlor);
    }

    boolean onFlorAction(int actionId) {
        return focusNext(actionId, mApartment);
    }

    private boolean focusNext(int actionId, View next) {
        // Other actions are left unconsumed, so the keyboard's default behaviour applies.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            next.requestFocus();
            return true;
        }
        return false;
    }

    /** Nova Poshta's branches in the chosen city, offered in the house field. */
    private void showNpPoints(String cityRef) {
        // A name missing from mNpCities gives a null ref, and no request is made.
        if (cityRef == null) return;
        mDisposable.add(mNovaPoshtaApi.getPoints(NovaPoshtaApi.Companion.points(mConstants.getNovaPoshtaApiKey(), cityRef))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    List<String> points = new ArrayList<>();
                    // Branches keep the response's order; the house field takes focus and opens
                    // them at once.
                    for (PointResponse.Data point : response.getData()) points.add(point.getDescription());
                    mHouseNumber.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, points));
                    mHouseNumber.requestFocus();
                    mHouseNumber.showDropDown();
                }, error -> showDeliveryNpNotFoundMsg()));
    }

    void onHouseChanged() {
        // Each edit of the form refreshes the one-line summary.
        mTvSelectedAddress.setText(createAddressText());
    }

    void onEntranceChanged() {
        mTvSelectedAddress.setText(createAddressText());
    }

    void onFlorChanged() {
        mTvSelectedAddress.setText(createAddressText());
    }

    void onApartmentChanged() {
        mTvSelectedAddress.setText(createAddressText());
    }

    private String createAddressText() {
        Address address = getAddress();
        // The street alone when the house is blank, otherwise street, comma and house: Street and
        // 12 give "Street, 12".
        return TextUtils.isEmpty(address.getHome()) ? address.getStreet() : address.getStreet() + ", " + address.getHome();
    }

    /** On the map (from the device's position) when the brand chooses addresses there. */
    void onBtnAddressClick() {
        // Brands that choose addresses on the map start from the device's position; for the others
        // the typed form is simply shown.
        if (mConstants.isChooseAddressOnMap()) {
            mPresenter.onGpsLocationClick();
        } else {
            mAddressFields.setVisibility(View.VISIBLE);
        }
    }

    void onBtnSelectAddressClick() {
        // The keyboard is hidden and the summary refreshed before the form's address goes to the
        // presenter.
        hideSoftKeyboard();
        mTvSelectedAddress.setText(createAddressText());
        mPresenter.onBtnSelectAddressClick(getAddress());
    }

    void onBtnSaveAddressClick() {
        // The dialog starts from the form's current values and checks streets against mStreets
        // only when street validation is on; its answer returns to onSuccess.
        new CustomSaveAddressDialog(this, mConstants.getValidateStreet() ? mStreets : new ArrayList<>(), this,
                new SaveAddressItem("", mStreet.getText().toString(), mHouseNumber.getText().toString(), mEntrance.getText().toString(),
                        mFlor.getText().toString(), mApartment.getText().toString(), "", 0), getString(R.string.save_address)).show();
    }

    @Override
    public void onSuccess(boolean isPositiveAnswer, @NonNull SaveAddressItem item) {
        // An id of 0 marks a new address, which the presenter saves; any other id is updated in
        // the database, and the list is then reloaded.
        if (item.getId() == 0) {
            mPresenter.saveAddress(item);
        } else {
            // The answer is handled on the main thread, and a failure shows as a toast with the
            // error text.
            mSaveAddressDataBase.updateAddress(item).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> mPresenter.getAddressList(), error -> errorToast(error.toString()));
        }
    }

    public void setChipGroup(List<SaveAddressItem> list) {
        // Refills the list the adapter reads and redraws the header's visibility.
        mSavedAddresses.clear();
        mSavedAddresses.addAll(list);
        mSavedAddressAdapter.notifyDataSetChanged();
        updateUI();
    }

    public void addChipToChipGroup(SaveAddressItem item) {
        // The given item is not used; the whole list is reloaded instead.
        mPresenter.getAddressList();
    }

    private void onSavedAddressClick(SaveAddressItem item) {
        // A saved address fills the form and is then selected as if it had been typed.
        mStreet.setText(item.getStreet());
        mHouseNumber.setText(item.getHome());
        mEntrance.setText(item.getEntrance());
        mFlor.setText(item.getFloor());
        mApartment.setText(item.getNumberApartment());
        onBtnSelectAddressClick();
    }

    @Subscribe
    public void onEditSavedAddress(EditSaveAddress event) {
        // Editing reuses the save dialog with the stored item; onSuccess then tells an update from
        // an insert by its id.
        new CustomSaveAddressDialog(this, mConstants.getValidateStreet() ? mStreets : new ArrayList<>(), this,
                event.getSaveAddressItem(), getString(R.string.save_address)).show();
    }

    @Subscribe
    public void onDeleteSavedAddress(DeleteSaveAddress event) {
        // After deletion the list is reloaded; a failure shows as a toast.
        mSaveAddressDataBase.deleteAddress(event.getSaveAddressItem()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> mPresenter.getAddressList(), error -> errorToast(error.toString()));
    }

    // Map

    public void setupMap(Coordinates coordinates) {
        // The map panel is shown. Once the map is ready, the delivery zones are drawn, and each
        // time the camera stops its centre is reported as the pin position.
        mAddressMap.setVisibility(View.VISIBLE);
        mMapView.getMapAsync(map -> {
            for (com.google.android.gms.maps.model.PolygonOptions polygon : mPresenter.getPolygonDeliveryZones()) map.addPolygon(polygon);
            map.setOnCameraIdleListener(() -> mPresenter.onPinPositionChanged(
                    new Coordinates(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude)));
        });
        updateMapCamera(coordinates);
        // The starting point is also reported at once, not only after the camera moves.
        if (coordinates != null) mPresenter.onPinPositionChanged(coordinates);
    }

    public void updateMapCamera(Coordinates coordinates) {
        // With no coordinates the camera does not move; otherwise it jumps to the point at zoom
        // 16.
        if (coordinates == null) return;
        mMapView.getMapAsync(map -> map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                new LatLng(coordinates.getLat(), coordinates.getLng()), 16f)));
    }

    public void updateAddressMap(String address) {
        mStreetMap.setText(address);
    }

    public void blockMapSelecting() {
        // Both map buttons are disabled and enabled together.
        mBtnSelectMapAddress.setEnabled(false);
        mBtnSaveMapAddress.setEnabled(false);
    }

    public void unblockMapSelecting() {
        mBtnSelectMapAddress.setEnabled(true);
        mBtnSaveMapAddress.setEnabled(true);
    }

    void onBtnSelectMapAddressClick() {
        // Splits at the first comma and space only: "Street, 12, 3" gives the street "Street" and
        // the house "12, 3"; with no comma the house is blank.
        String[] parts = mStreetMap.getText().toString().split(", ", 2);
        mStreet.setText(parts[0]);
        mHouseNumber.setText(parts.length > 1 ? parts[1] : "");
        // Entrance, floor and apartment come from the map form's own fields.
        mEntrance.setText(mEntranceMap.getText());
        mFlor.setText(mFlorMap.getText());
        mApartment.setText(mApartmentMap.getText());
        // The map is closed, then the address is selected through the same path as the typed form.
        onBtnCloseMapClick();
        onBtnSelectAddressClick();
    }

    void onBtnSaveMapAddressClick() {
        // Saving from the map first copies the map address into the form, which the save dialog
        // then starts from.
        onBtnSelectMapAddressClick();
        onBtnSaveAddressClick();
    }

    void onBtnCloseMapClick() {
        mAddressMap.setVisibility(View.GONE);
    }

    public void showGpsStreetMsg(String street) {
        new ShowAlert(agree -> {
            if (agree) {
                // Only the street is taken from the GPS guess; the other fields keep what they
                // held.
                mStreet.setText(street);
                onBtnSelectAddressClick();
            }
        }).showCustomAlert(this, getString(R.string.deliver_here_question, street), getString(android.R.string.ok), getString(R.string.no));
    }

    public void showGpsStreetNotFoundMsg() {
        showMsgOk(getString(R.string.street_not_found));
    }

    // Zone, point, time

    void onBtnDeliveryZoneClick() {
        // All configured zones are offered; the choice returns through onDeliveryZoneSelected.
        SelectDeliveryZoneDialog.newInstance(this, mConstants.getDeliveryZones()).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onDeliveryZoneSelected(@NonNull DeliveryZone deliveryZone, int pos) {
        // Only the zone goes to the presenter; the list position is not used.
        mPresenter.onDeliveryZoneChanged(deliveryZone);
    }

    void onBtnPointsClick() {
        List<DeliveryTerminal> terminals = mConstants.getActiveDeliveryTerminals();
        List<String> names = new ArrayList<>();
        // Names are listed in terminal order, so the wheel's position indexes terminals directly;
        // with no active terminals, no dialog opens.
        for (DeliveryTerminal terminal : terminals) names.add(terminal.getName());
        showWheelDialog(names, position -> {
            // The name is kept for getSelectedPointByUser, and the terminal itself goes to the
            // presenter.
            mSelectedPoint = terminals.get(position).getName();
            mPoints.setText(mSelectedPoint);
            mPresenter.onPointStoreChanged(terminals.get(position));
        });
    }

    public String getSelectedPointByUser() {
        return mSelectedPoint;
    }

    void clickToTime() {
        try {
            // Any RuntimeException while getting the working hours or building the dialog is shown
            // as the closed-today message.
            new TimePickerDialog(this, mPresenter.getWorkingHoursForTimePicker(), this).show();
        } catch (RuntimeException e) {
            showWeAreClosedTodayMessage();
        }
    }

    @Override
    public void onTimePicked(long time, @NonNull String dateWithDays) {
        // The presenter takes the time first; the label is then redrawn from mSelectedTime.
        mPresenter.onTimeChanged(time);
        updateTime();
    }

    public long getSelectedTime() {
        return mSelectedTime;
    }

    public void setSelectedTime(long time) {
        mSelectedTime = time;
    }

    public long getOrderTime() {
        // Without a picked time, the order uses the presenter's earliest available time.
        return mSelectedTime != 0 ? mSelectedTime : mPresenter.getAvailableOrderTime();
    }

    public void updateTime() {
        // Blank while no time is picked.
        mTime.setText(mSelectedTime == 0 ? "" : TimeParser.INSTANCE.getDateWithDays(mSelectedTime));
    }

    public void clearTime() {
        mSelectedTime = 0;
        updateTime();
    }

    // Sticks, tips, bonuses, change, comment

    void onBtnCountStickClick() {
        showStickCountDialog(mCountStick);
    }

    void onBtnCountTrainingStickClick() {
        showStickCountDialog(mCountStick1);
    }

    private void showStickCountDialog(TextView count) {
        List<String> counts = new ArrayList<>();
        // Eleven choices, 0 to 10, so each position equals its count.
        for (int i = 0; i <= 10; i++) counts.add(String.valueOf(i));
        showWheelDialog(counts, position -> count.setText(counts.get(position)));
    }

    void onStickCountChanged() {
        updateUI();
    }

    public int getStickCount() {
        // Text that is not a whole number counts as 0.
        return parseInt(mCountStick);
    }

    public int getTrainingStickCount() {
        return parseInt(mCountStick1);
    }

    private int parseInt(TextView view) {
        try {
            return Integer.parseInt(view.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the same tip values the adapter was built from.
        currentTips = mConstants.getTips().getValues().get(position);
        updateUI();
    }

    public boolean isCheckTips() {
        return mLeaveTips.isChecked();
    }

    public boolean isCheckDoorDelivery() {
        // A ticked box left over from courier mode does not count for pickup or Nova Poshta.
        return mIsDelivery && mLiftingCourier.isChecked();
    }

    public boolean isCheckBonuses() {
        return mRemoveBonus.isChecked();
    }

    public void setBonussesDisable() {
        // Unticking runs the box's listener, which hides the amount field and recalculates.
        mRemoveBonus.setChecked(false);
    }

    void onBonusesCountTextChanged() {
        mPresenter.onRemovedBonusesCountChanged();
        updateUI();
    }

    void onRemoveBonusAmountTextClick() {
        mEtRemoveCountBonus.requestFocus();
    }

    /** The bonuses to spend on this sum: what the user entered (else the whole balance), within the sum. */
    public double getBonusesForSum(double sum) {
        // The balance is the user's bonus text parsed as a number; unparsable text, or no user,
        // gives 0.
        double balance = mUser == null ? 0 : parseDouble(mUser.getBonus());
        String entered = mEtRemoveCountBonus.getText().toString();
        // Blank input asks for the whole balance; typed input is capped at the balance.
        double wanted = entered.isEmpty() ? balance : Math.min(parseDouble(entered), balance);
        // The result is capped at the sum and is never negative: balance 150, typed 200 and sum
        // 120 give 120, and typed text that is not a number gives 0.
        return Math.max(0, Math.min(wanted, sum));
    }

    private double parseDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void showRemovedBonusesCount(double count) {
        // Shown rounded, with no decimals: 12.6 shows as 13.
        tvBonusesCount.setText(String.format(Locale.US, "%.0f", count));
    }

    public void setUser(User user) {
        // Redraws so the bonus block appears or hides along with the user.
        mUser = user;
        updateUI();
    }

    void onChangeClick() {
        mChange.requestFocus();
    }

    public String getmChange() {
        return mChange.getText().toString();
    }

    public boolean isNotCallCheck() {
        return mCheckBoxNotCall.isChecked();
    }

    public String getUserComment() {
        return mComment.getText().toString();
    }

    public void setUserComment(String comment) {
        mComment.setText(comment);
    }

    boolean onOrderCommentAction(int actionId) {
        // Done hides the keyboard and consumes the action; other actions fall through.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideSoftKeyboard();
            return true;
        }
        return false;
    }

    void onMissClickBlocker() {
    }

    // Payment

    void onBtnPaymentMethodsClick() {
        mPresenter.onBtnPaymentMethodsClick();
    }

    public void showPaymentMethods(List<PaymentMethods> paymentMethods) {
        SelectPaymentMethodDialog.newInstance(this, paymentMethods, this).show();
    }

    @Override
    public void onPaymentMethodSelected(@NonNull PaymentMethods paymentMethod) {
        mPresenter.onPaymentMethodSelected(paymentMethod);
    }

    @Override
    public void onPaymentMethodDialogDismissed() {
        // Closing the dialog without a choice is reported separately from a selection.
        mPresenter.onPaymentMethodSelectedNothing();
    }

    public void showPayCardMsg() {
        // The order time, and whether it was left automatic (courier delivery with no picked
        // time), are stored in SingletonSuccessOrder before the presenter starts card payment.
        SingletonSuccessOrder.getInstance().setTime(getOrderTime());
        SingletonSuccessOrder.getInstance().setIsAutoTime(isDelivery() && getSelectedTime() == 0);
        mPresenter.payCard();
    }

    /** Posts WayForPay's purchase form to its payment page, shown over the checkout; the page ends at the returnUrl. */
    public void postWayForPay(double sum, String orderId, CardPaymentSystem cardPaymentSystem) {
        CardPaymentSystem.WayForPay wayForPay = cardPaymentSystem.getWayForPay();
        // Locale.US with two decimals: 250.5 becomes 250.50. The same string goes into both the
        // signature and the form, so they match.
        String amount = String.format(Locale.US, "%.2f", sum);
        String currencyCode = getString(R.string.currency_code);
        // The order date in whole seconds since the epoch.
        String orderDate = String.valueOf(System.currentTimeMillis() / 1000);
        // Built from the merchant domain; the WebView client below watches for pages that start
        // with it.
        String returnUrl = "https://" + wayForPay.getMerchantDomain() + "/wayforpay/return";
        List<String> names = new ArrayList<>();
        List<String> counts = new ArrayList<>();
        List<String> prices = new ArrayList<>();
        // One entry per purchase, in the presenter's order; counts and line prices are formatted
        // the same way as the sum.
        for (Product product : mPresenter.getPurchases()) {
            names.add(product.getName());
            counts.add(String.valueOf(product.getAmount()));
            prices.add(String.format(Locale.US, "%.2f", product.getPriceForQuantity()));
        }
        // WayForPay signs the fields in this order, the product lists one after another.
        List<String> signed = new ArrayList<>(Arrays.asList(wayForPay.getMerchantLogin(), wayForPay.getMerchantDomain(),
                orderId, orderDate, amount, currencyCode));
        // Names, then counts, then prices: products A and B with counts 1 and 2 and prices 10 and
        // 5 add A;B;1;2;10.00;5.00 after the currency in the signed string.
        signed.addAll(names);
        signed.addAll(counts);
        signed.addAll(prices);
        // The signature is computed over the joined string with the merchant secret key, and the
        // other fields are sent with the same values that were signed.
        Uri.Builder form = new Uri.Builder()
                .appendQueryParameter("merchantAccount", wayForPay.getMerchantLogin())
                .appendQueryParameter("merchantDomainName", wayForPay.getMerchantDomain())
                .appendQueryParameter("merchantSignature", HmacMD5Generator.calculateMD5(TextUtils.join(";", signed), wayForPay.getMerchantSecretKey()))
                .appendQueryParameter("orderReference", orderId)
                .appendQueryParameter("orderDate", orderDate)
                .appendQueryParameter("amount", amount)
                .appendQueryParameter("currency", currencyCode)
                .appendQueryParameter("returnUrl", returnUrl);
        // The three array fields repeat for each product, in purchase order.
        for (int i = 0; i < names.size(); i++) {
            form.appendQueryParameter("productName[]", names.get(i))
                    .appendQueryParameter("productCount[]", counts.get(i))
                    .appendQueryParameter("productPrice[]", prices.get(i));
        }
        // JavaScript is turned on for the payment page.
        vw.getSettings().setJavaScriptEnabled(true);
        vw.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reaching the return address stops loading and hands the presenter the order id
                // and the transaction status from the query; a missing status parameter gives
                // null.
                if (url.startsWith(returnUrl)) {
                    view.stopLoading();
                    WayForPayBody body = new WayForPayBody();
                    body.setOrderReference(orderId);
                    body.setTransactionStatus(Uri.parse(url).getQueryParameter("transactionStatus"));
                    mPresenter.onWayForPayFinished(body);
                } else {
                    // Every other page start, and below every other page finish, is reported to
                    // the presenter.
                    mPresenter.onWayForPayLoadStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!url.startsWith(returnUrl)) mPresenter.onWayForPayLoadFinished();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures count, and not those on the return address, which
                // onPageStarted has already handled.
                if (request.isForMainFrame() && !request.getUrl().toString().startsWith(returnUrl)) mPresenter.onWayForPayFailed();
            }
        });
        vw.setVisibility(View.VISIBLE);
        // The target comes from a system property with a built-in default; the body is the encoded
        // form as bytes, as an HTML form post would send it.
        vw.postUrl(System.getProperty("wayforpay.url", "https://secure.wayforpay.com/pay"), form.build().getEncodedQuery().getBytes());
    }

    public void closeWayForPay() {
        vw.setVisibility(View.GONE);
    }

    /** Portmone's SDK screen takes the card; its Bill comes back to onActivityResult. */
    public void payPortmone(double sum, String orderId) {
        startPaymentIntent(CardGatewayActivity.newIntent(this, "portmone", sum, orderId, getString(R.string.app_name)));
    }

    public void startPaymentIntent(Intent intent) {
        // The presenter hears of the start before the activity leaves; request code 1 is the code
        // onActivityResult accepts.
        mPresenter.onCardPaymentStarted();
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results with no data, are ignored.
        if (requestCode != 1 || data == null) return;
        if (data.hasExtra(PayYandexKassaActivity.EXTRA_PAY_ID)) {
            // A Kassa payment: checked, captured once it waits for capture, then finished by its status
            mYandexPayId = data.getStringExtra(PayYandexKassaActivity.EXTRA_PAY_ID);
            mYandexSum = data.getDoubleExtra(PayYandexKassaActivity.EXTRA_SUM, 0);
            mPresenter.checkPayment(mYandexPayId);
        } else {
            // Any other result is passed whole to the presenter.
            mPresenter.onCardPaymentFinished(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckPayment(CheckPayment event) {
        // Delivered on the main thread. A payment waiting for capture is confirmed with the id and
        // sum kept from onActivityResult; any other status is wrapped in an intent like a gateway
        // result and finished through the same presenter method.
        if ("waiting_for_capture".equals(event.getStatus())) {
            mPresenter.confirmPay(mYandexPayId, mYandexSum);
        } else {
            mPresenter.onCardPaymentFinished(new Intent().putExtra(PayYandexKassaActivity.EXTRA_STATUS, event.getStatus()));
        }
    }

    public void showPaymentErrorMsg() {
        showOkMsg(R.string.payment_error);
    }

    // Confirmation and the order

    void clickToConfirmationBtn() {
        mPresenter.onBtnConfirmationClick();
    }

    public void showConfirmAlert() {
        new ShowAlert(agree -> {
            // The order is sent only on agreement; refusing does nothing.
            if (agree) mPresenter.onBtnSendOrderClick();
        }).showCustomAlert(this, getString(R.string.confirm_order, mPresenter.getFinalSum(), currency),
                getString(android.R.string.ok), getString(R.string.no));
    }

    public void successOrder() {
        // Checkout is finished, so Back does not return to it.
        startActivity(new Intent(this, OrderAcceptedActivity.class));
        finish();
    }

    public void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number; the user places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void showGift(Product product) {
        showMsgOk(getString(R.string.gift_for_first_order, product.getName()));
    }

    // Progress and messages

    public void showProgress() {
        // No new dialog is created while one is already shown.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog();
            mProgressDialog.show(getSupportFragmentManager(), null);
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            // dismissAllowingStateLoss does not throw if the state was already saved; the field is
            // cleared so the next showProgress creates a new dialog.
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }

    public void showMsgOk(String message) {
        // No callback is given: the alert only informs.
        new ShowAlert(null).showAlertOk(this, message);
    }

    public void showOkMsg(@StringRes int message) {
        showMsgOk(getString(message));
    }

    public void errorToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDataErrorMessage() {
        showOkMsg(R.string.loading_error);
    }

    public void showErrorConnection() {
        showOkMsg(R.string.loading_error);
    }

    public void errorServer() {
        showOkMsg(R.string.fragment_ordering_server_nor_working_text);
    }

    public void showUnknownErrorMsg() {
        showOkMsg(R.string.unknown_error);
    }

    public void showSelectTimeMsg() {
        showOkMsg(R.string.enter_the_time);
    }

    public void showNoPointsMsg() {
        showOkMsg(R.string.no_available_delivery_terminal);
    }

    public void showSelectPointMsg() {
        showOkMsg(R.string.select_point);
    }

    public void showSelectSticksMsg() {
        showOkMsg(R.string.select_sticks);
    }

    public void showWeAreClosedTodayMessage() {
        showOkMsg(R.string.we_are_closed_today);
    }

    public void showWeAreOpenFromMessage() {
        showOkMsg(R.string.order_not_available);
    }

    public void showSetApartmentMsg() {
        showOkMsg(R.string.enter_apartment);
    }

    public void showSetEntranceMsg() {
        showOkMsg(R.string.enter_entrance);
    }

    public void showSetFloorMsg() {
        showOkMsg(R.string.enter_floor);
    }

    public void showStreetNotFoundMsg() {
        showOkMsg(R.string.street_not_found);
    }

    public void showUnavailableStreetMsg() {
        showOkMsg(R.string.street_out_of_delivery);
    }

    public void showUnavailableStreetWithSkipButtonMsg() {
        new ShowAlert(agree -> {
            // Agreeing asks the presenter to skip the street check.
            if (agree) mPresenter.onBtnSkipCheckStreetClick();
        }).showCustomAlert(this, getString(R.string.street_out_of_delivery), getString(android.R.string.ok), getString(R.string.no));
    }

    public void showMinDeliverySumMsg(double sum) {
        showMsgOk(getString(R.string.min_delivery_sum_msg, sum, currency));
    }

    public void showMinDeliverySumForAreaMsg(double sum) {
        showMsgOk(getString(R.string.min_delivery_sum_msg, sum, currency));
    }

    public void showSelectDeliveryZoneMsg() {
        showOkMsg(R.string.select_delivery_zone);
    }

    public void showOrderMinSum(double sum) {
        showMsgOk(getString(R.string.min_delivery_sum_msg, sum, currency));
    }

    public void showFastestDeliveryTime(long time) {
        showMsgOk(getString(R.string.fastest_order_time, TimeParser.INSTANCE.getDateWithDays(time)));
    }

    public void showNearestOrderTime(long time) {
        new ShowAlert(agree -> {
            // Agreeing passes the offered time to the presenter.
            if (agree) mPresenter.onBtnSkipCheckServerDefaultSelfServiceDurationClick(time);
        }).showCustomAlert(this, getString(R.string.fastest_order_time, TimeParser.INSTANCE.getDateWithDays(time)),
                getString(android.R.string.ok), getString(R.string.no));
    }

    public void showDeliveryNpNotFoundMsg() {
        showOkMsg(R.string.enter_the_shipping_address);
    }

    private interface OnPicked {
        /**
         * Receives the position chosen in showWheelDialog.
         */
        void onPicked(int position);
    }

    private void showWheelDialog(List<String> items, OnPicked onPicked) {
        // An empty list opens nothing. OK reports the wheel's current position, and dismissing
        // without OK reports nothing.
        if (items.isEmpty()) return;
        StringWheelPicker picker = new StringWheelPicker(this);
        picker.setCyclic(false);
        picker.setItems(items);
        BottomBaseDialog dialog = new BottomBaseDialog(this);
        dialog.setView(picker);
        dialog.setPositiveButton(android.R.string.ok, (d, which) -> onPicked.onPicked(picker.getCurrentItemPosition()));
        dialog.show();
    }

    /**
     * Rows read mSavedAddresses live and are refreshed by setChipGroup; each row also gets
     * mStreets for its binding.
     */
    private class SavedAddressAdapter extends RecyclerView.Adapter<SavedAddressViewHolder> {
        @NonNull
        @Override
        public SavedAddressViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
            return new SavedAddressViewHolder(getLayoutInflater().inflate(R.layout.item_saved_address, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SavedAddressViewHolder holder, int position) {
            SaveAddressItem item = mSavedAddresses.get(position);
            holder.bind(item, mStreets);
            // Tapping a row fills the form and selects that address.
            holder.itemView.setOnClickListener(v -> onSavedAddressClick(item));
        }

        @Override
        public int getItemCount() {
            return mSavedAddresses.size();
        }
    }
}
