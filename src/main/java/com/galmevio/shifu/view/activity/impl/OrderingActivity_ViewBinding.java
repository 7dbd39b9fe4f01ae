/*
 * Connects an ordering screen's layout to its activity: each required view is located in a root
 * view and stored in the activity, and the activity's handler methods are attached as click,
 * editor-action and text-change listeners. The constructor does all the binding at once, and
 * unbind reverses it. The constructor keeps private references to every view that has a listener,
 * plus each text watcher, and unbind uses them to detach those exact listener instances. The
 * activity must not use these fields after unbind, because they are set to null there.
 */
package com.galmevio.shifu.view.activity.impl;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.CustomMapView;

/**
 * Writes straight into the target's fields, so each field and handler it touches must be visible
 * within this package; making one of them private stops this class from compiling.
 */
public class OrderingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity between construction and unbind; null after unbind, and unbind uses
   * that null to reject a second call.
   */
  private OrderingActivity target;

  /**
   * Each of these private view references exists only so unbind can remove the listener it was
   * given; the activity's own field may be missing, or may already be null by then.
   */
  private View orderCommentView;

  private View btnPickupView;

  private View btnDeliveryView;

  private View streetView;

  /**
   * The watcher instances are kept because removeTextChangedListener only removes the exact object
   * that was added.
   */
  private TextWatcher streetTextWatcher;

  private View streetMapView;

  private TextWatcher streetMapTextWatcher;

  private View countStickView;

  private TextWatcher countStickTextWatcher;

  private View countStick1View;

  private TextWatcher countStick1TextWatcher;

  private View btnCountStickView;

  private View btnCountTrainingStickView;

  private View houseNumberView;

  private TextWatcher houseNumberTextWatcher;

  private View entranceView;

  private TextWatcher entranceTextWatcher;

  private View florView;

  private TextWatcher florTextWatcher;

  private View apartmentView;

  private TextWatcher apartmentTextWatcher;

  private View etRemoveCountBonusView;

  private TextWatcher etRemoveCountBonusTextWatcher;

  private View missClickBlockerView;

  private View btnSelectAddressView;

  private View btnSaveAddressView;

  private View btnSelectMapAddressView;

  private View btnSaveMapAddressView;

  private View btnDeliveryZoneView;

  private View btnPointsView;

  private View btnAddressView;

  private View changeView;

  private View btnTimeView;

  private View btnPaymentMethodsView;

  private View btnDeliveryNpView;

  private View confirmationBtnView;

  private View btnCloseMapView;

  private View removeBonusAmountTextView;

  private View changeArrowView;

  /**
   * Uses the window's decor view as the search root, so lookups cover the whole window; the
   * content view must already be set, or the required lookups below throw.
   */
  public OrderingActivity_ViewBinding(OrderingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: if an id is absent from source, or the view has the wrong type,
   * Butter Knife's Utils throws IllegalStateException and the message includes the quoted field or
   * method description.
   */
  public OrderingActivity_ViewBinding(final OrderingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the view and casts it in one step, for views that get a
    // field but no listener.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.vw = Utils.findRequiredViewAsType(source, R.id.vw, "field 'vw'", WebView.class);
    // Reused for each view that needs both a field and a listener, so the untyped view can be
    // stored for unbind before or after the typed cast.
    View view;
    // A single lookup serves both the field and the listener; castView then narrows it to the
    // field's declared type.
    view = Utils.findRequiredView(source, R.id.orderComment, "field 'mComment' and method 'onOrderCommentAction'");
    target.mComment = Utils.castView(view, R.id.orderComment, "field 'mComment'", EditText.class);
    // Kept for unbind, which clears the editor-action listener through this reference.
    orderCommentView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the IME action id is forwarded; the TextView and KeyEvent are dropped. The
        // handler's boolean is returned as is, so true marks the action as consumed, and false
        // lets the default behaviour run, such as moving focus or closing the keyboard.
        return target.onOrderCommentAction(p1);
      }
    });
    target.mText4 = Utils.findRequiredViewAsType(source, R.id.t4, "field 'mText4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPickup, "field 'mBtnPickup' and method 'onClick'");
    target.mBtnPickup = Utils.castView(view, R.id.btnPickup, "field 'mBtnPickup'", Button.class);
    btnPickupView = view;
    // DebouncingOnClickListener drops a click that follows another debounced click before the main
    // thread's next posted task runs, even on a different view, so quick double taps reach onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelivery, "field 'mBtnDelivery' and method 'onClickToDelivery'");
    target.mBtnDelivery = Utils.castView(view, R.id.btnDelivery, "field 'mBtnDelivery'", Button.class);
    btnDeliveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToDelivery();
      }
    });
    // One field gets three hooks: a debounced click, an editor action and a text change. All three
    // are removed together in unbind.
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.street, "field 'mStreet', method 'onStreetClick', method 'onStreetAction', and method 'onStreetChanged'");
    target.mStreet = Utils.castView(view, com.ithinkers.konteynerbeer.R.id.street, "field 'mStreet'", AutoCompleteTextView.class);
    streetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStreetClick();
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onStreetAction(p1);
      }
    });
    // Only onTextChanged forwards, and it passes no text, so onStreetChanged must read the current
    // value from mStreet itself.
    streetTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Runs on every edit, including text set by code, so setting mStreet from inside the
        // handler calls it again.
        target.onStreetChanged();
      }

      // Left empty; the TextWatcher interface requires all three callbacks.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(streetTextWatcher);
    view = Utils.findRequiredView(source, R.id.streetMap, "field 'mStreetMap' and method 'onStreetMapChanged'");
    target.mStreetMap = Utils.castView(view, R.id.streetMap, "field 'mStreetMap'", AutoCompleteTextView.class);
    streetMapView = view;
    streetMapTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onStreetMapChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(streetMapTextWatcher);
    target.mMapView = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.mapView, "field 'mMapView'", CustomMapView.class);
    target.mTotalSum = Utils.findRequiredViewAsType(source, R.id.totalSum, "field 'mTotalSum'", TextView.class);
    target.mCheckBoxNotCall = Utils.findRequiredViewAsType(source, R.id.checkBoxNotCall, "field 'mCheckBoxNotCall'", SwitchMaterial.class);
    // Together with countStick1 below, this forwards to the same onStickCountChanged, which
    // therefore cannot tell which of the two fields changed.
    view = Utils.findRequiredView(source, R.id.countStick, "field 'mCountStick' and method 'onStickCountChanged'");
    target.mCountStick = Utils.castView(view, R.id.countStick, "field 'mCountStick'", TextView.class);
    countStickView = view;
    countStickTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onStickCountChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(countStickTextWatcher);
    view = Utils.findRequiredView(source, R.id.countStick1, "field 'mCountStick1' and method 'onStickCountChanged'");
    target.mCountStick1 = Utils.castView(view, R.id.countStick1, "field 'mCountStick1'", TextView.class);
    countStick1View = view;
    countStick1TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onStickCountChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(countStick1TextWatcher);
    target.mTvCountStick1 = Utils.findRequiredViewAsType(source, R.id.tvCountStick1, "field 'mTvCountStick1'", TextView.class);
    target.mTvCountStick = Utils.findRequiredViewAsType(source, R.id.tvCountStick, "field 'mTvCountStick'", TextView.class);
    // Stored as a plain View with no cast, so the layout may use any view type for this id.
    view = Utils.findRequiredView(source, R.id.btnCountStick, "field 'btnCountStick' and method 'onBtnCountStickClick'");
    target.btnCountStick = view;
    btnCountStickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCountStickClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCountTrainingStick, "field 'btnCountTrainingStick' and method 'onBtnCountTrainingStickClick'");
    target.btnCountTrainingStick = view;
    btnCountTrainingStickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCountTrainingStickClick();
      }
    });
    target.mRemoveBonus = Utils.findRequiredViewAsType(source, R.id.removeBonus, "field 'mRemoveBonus'", CheckBox.class);
    // A plain View lookup without a listener, used only as a handle on this part of the layout.
    target.groupBonuses = Utils.findRequiredView(source, R.id.groupBonuses, "field 'groupBonuses'");
    target.tvBonusesCount = Utils.findRequiredViewAsType(source, R.id.tvBonusesCount, "field 'tvBonusesCount'", TextView.class);
    target.deliveryTextView = Utils.findRequiredViewAsType(source, R.id.deliveryTextView, "field 'deliveryTextView'", TextView.class);
    target.mLinearHouseNumber = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.linearHouseNumber, "field 'mLinearHouseNumber'", LinearLayout.class);
    target.mPoints = Utils.findRequiredViewAsType(source, R.id.points, "field 'mPoints'", TextView.class);
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.houseNumber, "field 'mHouseNumber', method 'onHouseNumberAction', and method 'onHouseChanged'");
    target.mHouseNumber = Utils.castView(view, com.ithinkers.konteynerbeer.R.id.houseNumber, "field 'mHouseNumber'", AutoCompleteTextView.class);
    houseNumberView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onHouseNumberAction(p1);
      }
    });
    houseNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onHouseChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(houseNumberTextWatcher);
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.entrance, "field 'mEntrance', method 'onEntranceAction', and method 'onEntranceChanged'");
    target.mEntrance = Utils.castView(view, com.ithinkers.konteynerbeer.R.id.entrance, "field 'mEntrance'", EditText.class);
    entranceView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEntranceAction(p1);
      }
    });
    entranceTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEntranceChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(entranceTextWatcher);
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.flor, "field 'mFlor', method 'onFlorAction', and method 'onFlorChanged'");
    target.mFlor = Utils.castView(view, com.ithinkers.konteynerbeer.R.id.flor, "field 'mFlor'", EditText.class);
    florView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onFlorAction(p1);
      }
    });
    florTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFlorChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(florTextWatcher);
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.apartment, "field 'mApartment' and method 'onApartmentChanged'");
    target.mApartment = Utils.castView(view, com.ithinkers.konteynerbeer.R.id.apartment, "field 'mApartment'", EditText.class);
    apartmentView = view;
    apartmentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onApartmentChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(apartmentTextWatcher);
    target.mEntranceMap = Utils.findRequiredViewAsType(source, R.id.entranceMap, "field 'mEntranceMap'", EditText.class);
    target.mFlorMap = Utils.findRequiredViewAsType(source, R.id.florMap, "field 'mFlorMap'", EditText.class);
    target.mApartmentMap = Utils.findRequiredViewAsType(source, R.id.apartmentMap, "field 'mApartmentMap'", EditText.class);
    target.mIntercomMap = Utils.findRequiredViewAsType(source, R.id.intercomMap, "field 'mIntercomMap'", EditText.class);
    // Text changes here call onBonusesCountTextChanged without the new text, so the handler must
    // read mEtRemoveCountBonus.
    view = Utils.findRequiredView(source, R.id.etRemoveCountBonus, "field 'mEtRemoveCountBonus' and method 'onBonusesCountTextChanged'");
    target.mEtRemoveCountBonus = Utils.castView(view, R.id.etRemoveCountBonus, "field 'mEtRemoveCountBonus'", EditText.class);
    etRemoveCountBonusView = view;
    etRemoveCountBonusTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBonusesCountTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etRemoveCountBonusTextWatcher);
    target.mGroupRemoveBonusAmount = Utils.findRequiredView(source, R.id.groupRemoveBonusAmount, "field 'mGroupRemoveBonusAmount'");
    target.mTvWarning = Utils.findRequiredViewAsType(source, R.id.tvWarning, "field 'mTvWarning'", TextView.class);
    target.mTvPickupDiscount = Utils.findRequiredViewAsType(source, R.id.tvPickupDiscount, "field 'mTvPickupDiscount'", TextView.class);
    // The activity keeps the view in mMissClickBlocker, and clicks on it go to onMissClickBlocker
    // through the shared debounce.
    view = Utils.findRequiredView(source, R.id.missClickBlocker, "field 'mMissClickBlocker' and method 'onMissClickBlocker'");
    target.mMissClickBlocker = view;
    missClickBlockerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMissClickBlocker();
      }
    });
    target.mLeaveTips = Utils.findRequiredViewAsType(source, R.id.leaveTips, "field 'mLeaveTips'", CheckBox.class);
    target.groupTips = Utils.findRequiredView(source, R.id.groupTipsAmount, "field 'groupTips'");
    target.mTipsRecycler = Utils.findRequiredViewAsType(source, R.id.rv_tips, "field 'mTipsRecycler'", RecyclerView.class);
    target.tipsContainer = Utils.findRequiredView(source, R.id.tipsContainer, "field 'tipsContainer'");
    target.liftingContainer = Utils.findRequiredView(source, R.id.liftingСontainer, "field 'liftingContainer'");
    target.mTvBankCommission = Utils.findRequiredViewAsType(source, R.id.tv_bank_commission, "field 'mTvBankCommission'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAddressToolbar = Utils.findRequiredViewAsType(source, R.id.address_toolbar, "field 'mAddressToolbar'", Toolbar.class);
    target.mAddressFields = Utils.findRequiredView(source, R.id.address_fields, "field 'mAddressFields'");
    target.mAddressMap = Utils.findRequiredView(source, R.id.address_map, "field 'mAddressMap'");
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btn_select, "field 'mBtnSelectAddress' and method 'onBtnSelectAddressClick'");
    target.mBtnSelectAddress = view;
    btnSelectAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSelectAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSaveAddress' and method 'onBtnSaveAddressClick'");
    target.mBtnSaveAddress = view;
    btnSaveAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSelectMapAddress, "field 'mBtnSelectMapAddress' and method 'onBtnSelectMapAddressClick'");
    target.mBtnSelectMapAddress = view;
    btnSelectMapAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSelectMapAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSaveMapAddress, "field 'mBtnSaveMapAddress' and method 'onBtnSaveMapAddressClick'");
    target.mBtnSaveMapAddress = view;
    btnSaveMapAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveMapAddressClick();
      }
    });
    target.mDeliveryZone = Utils.findRequiredViewAsType(source, R.id.delivery_zone, "field 'mDeliveryZone'", TextView.class);
    target.mTvSelectedAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mTvSelectedAddress'", TextView.class);
    target.mPaymentMethods = Utils.findRequiredViewAsType(source, R.id.paymentMethods, "field 'mPaymentMethods'", TextView.class);
    target.tvSavedAddresses = Utils.findRequiredViewAsType(source, R.id.tvSavedAddresses, "field 'tvSavedAddresses'", TextView.class);
    target.deliverHereText = Utils.findRequiredViewAsType(source, R.id.deliverHereText, "field 'deliverHereText'", TextView.class);
    target.mSavedAddressesRecyclerView = Utils.findRequiredViewAsType(source, R.id.savedAddressesRecyclerView, "field 'mSavedAddressesRecyclerView'", RecyclerView.class);
    target.mSavedMapAddressesRecyclerView = Utils.findRequiredViewAsType(source, R.id.savedMapAddressesRecyclerView, "field 'mSavedMapAddressesRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnDeliveryZone, "field 'mBtnDeliveryZone' and method 'onBtnDeliveryZoneClick'");
    target.mBtnDeliveryZone = view;
    btnDeliveryZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDeliveryZoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPoints, "field 'mBtnPoints' and method 'onBtnPointsClick'");
    target.mBtnPoints = view;
    btnPointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPointsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddress, "field 'mBtnAddress' and method 'onBtnAddressClick'");
    target.mBtnAddress = view;
    btnAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddressClick();
      }
    });
    target.mLinearApartment = Utils.findRequiredViewAsType(source, R.id.linearApartment, "field 'mLinearApartment'", LinearLayout.class);
    target.mLinearFlor = Utils.findRequiredViewAsType(source, R.id.linearFlor, "field 'mLinearFlor'", LinearLayout.class);
    target.mLinearEntrancer = Utils.findRequiredViewAsType(source, R.id.linearEntrance, "field 'mLinearEntrancer'", LinearLayout.class);
    target.mLiftingCourier = Utils.findRequiredViewAsType(source, R.id.lifting_courier, "field 'mLiftingCourier'", CheckBox.class);
    target.btnChange = Utils.findRequiredView(source, R.id.btnChange, "field 'btnChange'");
    // The handler onChangeClick is also bound to change_arrow further down, so a click on either
    // view runs the same code.
    view = Utils.findRequiredView(source, R.id.etChange, "field 'mChange' and method 'onChangeClick'");
    target.mChange = Utils.castView(view, R.id.etChange, "field 'mChange'", EditText.class);
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTime, "field 'mBtnTime' and method 'clickToTime'");
    target.mBtnTime = Utils.castView(view, R.id.btnTime, "field 'mBtnTime'", ConstraintLayout.class);
    btnTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPaymentMethods, "field 'mbtnPaymentMethods' and method 'onBtnPaymentMethodsClick'");
    target.mbtnPaymentMethods = Utils.castView(view, R.id.btnPaymentMethods, "field 'mbtnPaymentMethods'", ConstraintLayout.class);
    btnPaymentMethodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPaymentMethodsClick();
      }
    });
    target.deliveryNpTextView = Utils.findRequiredViewAsType(source, R.id.deliveryNpTextView, "field 'deliveryNpTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDeliveryPochta, "field 'mBtnDeliveryNp' and method 'onClickNp'");
    target.mBtnDeliveryNp = Utils.castView(view, R.id.btnDeliveryPochta, "field 'mBtnDeliveryNp'", Button.class);
    btnDeliveryNpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNp();
      }
    });
    target.dividerDeliveryAddress = Utils.findRequiredView(source, R.id.divider_delivery_address, "field 'dividerDeliveryAddress'");
    // Bound only to a method: the activity has no field for this view, so confirmationBtnView is
    // its only reference and unbind needs it.
    view = Utils.findRequiredView(source, R.id.confirmationBtn, "method 'clickToConfirmationBtn'");
    confirmationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToConfirmationBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCloseMap, "method 'onBtnCloseMapClick'");
    btnCloseMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseMapClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_bonus_amount_text, "method 'onRemoveBonusAmountTextClick'");
    removeBonusAmountTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveBonusAmountTextClick();
      }
    });
    // Second binding of onChangeClick; because both listeners are debounced, a tap that hits
    // etChange and change_arrow in one frame runs the handler once.
    view = Utils.findRequiredView(source, R.id.change_arrow, "method 'onChangeClick'");
    changeArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeClick();
      }
    });

    // Resources are read from the source view's context, which for the one-argument constructor is
    // the activity's own window context.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor returns a resolved ARGB int rather than a resource id, so mBlackColor
    // can be passed directly to setTextColor and similar calls.
    target.mBlackColor = ContextCompat.getColor(context, R.color.grey_1);
    // Read once at bind time; a later change of locale is not reflected in currency unless binding
    // runs again.
    target.currency = res.getString(R.string.currency);
  }

  /**
   * Must be called at most once per binding; after it, every bound field in the activity is null
   * and no handler receives callbacks from these views.
   */
  @Override
  public void unbind() {
    OrderingActivity target = this.target;
    // A second unbind throws instead of passing silently, because target was cleared the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a handler that triggers unbind again during the teardown below still sees
    // the already-cleared state.
    this.target = null;

    // Nulling the activity's fields releases its references to the views; any handler that still
    // runs afterwards and reads these fields would get null.
    target.mTime = null;
    target.vw = null;
    target.mComment = null;
    target.mText4 = null;
    target.mBtnPickup = null;
    target.mBtnDelivery = null;
    target.mStreet = null;
    target.mStreetMap = null;
    target.mMapView = null;
    target.mTotalSum = null;
    target.mCheckBoxNotCall = null;
    target.mCountStick = null;
    target.mCountStick1 = null;
    target.mTvCountStick1 = null;
    target.mTvCountStick = null;
    target.btnCountStick = null;
    target.btnCountTrainingStick = null;
    target.mRemoveBonus = null;
    target.groupBonuses = null;
    target.tvBonusesCount = null;
    target.deliveryTextView = null;
    target.mLinearHouseNumber = null;
    target.mPoints = null;
    target.mHouseNumber = null;
    target.mEntrance = null;
    target.mFlor = null;
    target.mApartment = null;
    target.mEntranceMap = null;
    target.mFlorMap = null;
    target.mApartmentMap = null;
    target.mIntercomMap = null;
    target.mEtRemoveCountBonus = null;
    target.mGroupRemoveBonusAmount = null;
    target.mTvWarning = null;
    target.mTvPickupDiscount = null;
    target.mMissClickBlocker = null;
    target.mLeaveTips = null;
    target.groupTips = null;
    target.mTipsRecycler = null;
    target.tipsContainer = null;
    target.liftingContainer = null;
    target.mTvBankCommission = null;
    target.mToolbar = null;
    target.mAddressToolbar = null;
    target.mAddressFields = null;
    target.mAddressMap = null;
    target.mBtnSelectAddress = null;
    target.mBtnSaveAddress = null;
    target.mBtnSelectMapAddress = null;
    target.mBtnSaveMapAddress = null;
    target.mDeliveryZone = null;
    target.mTvSelectedAddress = null;
    target.mPaymentMethods = null;
    target.tvSavedAddresses = null;
    target.deliverHereText = null;
    target.mSavedAddressesRecyclerView = null;
    target.mSavedMapAddressesRecyclerView = null;
    target.mBtnDeliveryZone = null;
    target.mBtnPoints = null;
    target.mBtnAddress = null;
    target.mLinearApartment = null;
    target.mLinearFlor = null;
    target.mLinearEntrancer = null;
    target.mLiftingCourier = null;
    target.btnChange = null;
    target.mChange = null;
    target.mBtnTime = null;
    target.mbtnPaymentMethods = null;
    target.deliveryNpTextView = null;
    target.mBtnDeliveryNp = null;
    target.dividerDeliveryAddress = null;

    ((TextView) orderCommentView).setOnEditorActionListener(null);
    // Listeners are detached through the private references kept at bind time, because the
    // activity's fields are already null at this point.
    orderCommentView = null;
    btnPickupView.setOnClickListener(null);
    btnPickupView = null;
    btnDeliveryView.setOnClickListener(null);
    btnDeliveryView = null;
    streetView.setOnClickListener(null);
    ((TextView) streetView).setOnEditorActionListener(null);
    ((TextView) streetView).removeTextChangedListener(streetTextWatcher);
    // The watcher is dropped only after removeTextChangedListener has used it; clearing it first
    // would pass null and leave the original watcher attached.
    streetTextWatcher = null;
    streetView = null;
    ((TextView) streetMapView).removeTextChangedListener(streetMapTextWatcher);
    streetMapTextWatcher = null;
    streetMapView = null;
    ((TextView) countStickView).removeTextChangedListener(countStickTextWatcher);
    countStickTextWatcher = null;
    countStickView = null;
    ((TextView) countStick1View).removeTextChangedListener(countStick1TextWatcher);
    countStick1TextWatcher = null;
    countStick1View = null;
    btnCountStickView.setOnClickListener(null);
    btnCountStickView = null;
    btnCountTrainingStickView.setOnClickListener(null);
    btnCountTrainingStickView = null;
    ((TextView) houseNumberView).setOnEditorActionListener(null);
    ((TextView) houseNumberView).removeTextChangedListener(houseNumberTextWatcher);
    houseNumberTextWatcher = null;
    houseNumberView = null;
    ((TextView) entranceView).setOnEditorActionListener(null);
    ((TextView) entranceView).removeTextChangedListener(entranceTextWatcher);
    entranceTextWatcher = null;
    entranceView = null;
    ((TextView) florView).setOnEditorActionListener(null);
    ((TextView) florView).removeTextChangedListener(florTextWatcher);
    florTextWatcher = null;
    florView = null;
    ((TextView) apartmentView).removeTextChangedListener(apartmentTextWatcher);
    apartmentTextWatcher = null;
    apartmentView = null;
    ((TextView) etRemoveCountBonusView).removeTextChangedListener(etRemoveCountBonusTextWatcher);
    etRemoveCountBonusTextWatcher = null;
    etRemoveCountBonusView = null;
    missClickBlockerView.setOnClickListener(null);
    missClickBlockerView = null;
    btnSelectAddressView.setOnClickListener(null);
    btnSelectAddressView = null;
    btnSaveAddressView.setOnClickListener(null);
    btnSaveAddressView = null;
    btnSelectMapAddressView.setOnClickListener(null);
    btnSelectMapAddressView = null;
    btnSaveMapAddressView.setOnClickListener(null);
    btnSaveMapAddressView = null;
    btnDeliveryZoneView.setOnClickListener(null);
    btnDeliveryZoneView = null;
    btnPointsView.setOnClickListener(null);
    btnPointsView = null;
    btnAddressView.setOnClickListener(null);
    btnAddressView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    btnTimeView.setOnClickListener(null);
    btnTimeView = null;
    btnPaymentMethodsView.setOnClickListener(null);
    btnPaymentMethodsView = null;
    btnDeliveryNpView.setOnClickListener(null);
    btnDeliveryNpView = null;
    // These last four views were bound only to methods, so these references are the only way to
    // clear their click listeners.
    confirmationBtnView.setOnClickListener(null);
    confirmationBtnView = null;
    btnCloseMapView.setOnClickListener(null);
    btnCloseMapView = null;
    removeBonusAmountTextView.setOnClickListener(null);
    removeBonusAmountTextView = null;
    // Same handler as changeView above; both must be detached, or a tap on the arrow would still
    // call onChangeClick on a torn-down activity.
    changeArrowView.setOnClickListener(null);
    changeArrowView = null;
  }
}
