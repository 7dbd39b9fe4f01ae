/*
 * Drives the main product-list screen: it maps toolbar item positions to screens and dialogs,
 * passes city and spot choices to ProductListPresenter, and handles EventBus events while the
 * fragment is resumed. Its collaborators are resolved from the KodeinX container when the instance
 * is constructed, and every Rx subscription goes into one composite that onDestroy disposes. A
 * referral flow runs in two stages. On each resume, referralSystem reads the Firebase dynamic link
 * and stores the referrer id, the referrer phone and an end date in preferences. In init, once the
 * order conditions in constants hold, both users receive bonuses and the stored referral state is
 * cleared.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArrayMap;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.appunite.appunitevideoplayer.PlayerActivity;
import com.appunite.appunitevideoplayer.VideoStreamInfo;
import com.facebook.appevents.AppEventsLogger;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.data.utils.analytics.Analytic;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.SelectedCategories;
import com.galmevio.shifu.notification.pushToTopic.SendPushTopicNew;
import com.galmevio.shifu.presenter.impl.ProductListPresenter;
import com.galmevio.shifu.view.activity.impl.AwardsActivity;
import com.galmevio.shifu.view.activity.impl.BonusLevelActivity;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.MasterClassesActivity;
import com.galmevio.shifu.view.activity.impl.NotificationListActivity;
import com.galmevio.shifu.view.activity.impl.RegistrationActivity;
import com.galmevio.shifu.view.activity.impl.ReservationTableActivity;
import com.galmevio.shifu.view.activity.impl.ReviewsActivity;
import com.galmevio.shifu.view.activity.impl.WishListActivity;
import com.galmevio.shifu.view.customView.CustomDrawerView.DragLayout;
import com.galmevio.shifu.view.customView.FlexibleToolbar;
import com.galmevio.shifu.view.customView.RoundedCornersButton;
import com.galmevio.shifu.view.dialog.GiftDialog;
import com.galmevio.shifu.view.dialog.PredictionDialog;
import com.galmevio.shifu.view.dialog.SelectCityDialog;
import com.galmevio.shifu.view.dialog.SelectSpotDialog;
import com.galmevio.shifu.view.dialog.ShowAlert;
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.event_manager.callback.BtnAllReviewsClickEvent;
import com.galmevio.shifu.view.event_manager.callback.EventAddProductDB;
import com.galmevio.shifu.view.event_manager.callback.EventRemoveProductDB;
import com.galmevio.shifu.view.event_manager.callback.EventShowAlert;
import com.galmevio.shifu.view.event_manager.callback.ItemClickEvent;
import com.galmevio.shifu.view.event_manager.callback.SearchText;
import com.galmevio.shifu.view.fragment.base.BaseFragment;
import com.galmevio.shifu.view.screens.filters.FiltersActivity;
import com.galmevio.shifu.view.screens.referral.InviteFriendActivity;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the callback target for the toolbar, the drawer layout, the spot, city and gift dialogs,
 * and receives instances of itself in their factories.
 */
public class MainDrawerFragment extends BaseFragment implements
        FlexibleToolbar.OnToolbarEventObserver, DragLayout.DrawerListener,
        SelectSpotDialog.SpotSelectedListener, SelectCityDialog.CitySelectedListener, GiftDialog.GiftDialogListener {

    private Context mContext;

    private static Bundle mBundleViewState;

    public final String TAG = "TAG";

    /**
     * Field initializers run in textual order, so this must stay above the referral fields below,
     * which read it while the instance is being constructed.
     */
    Constants                               mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);



    protected Analytic mAnalytic = KodeinX.kodein.Instance(TypesKt.TT(Analytic.class), null);
    @BindView(R.id.btn_open_chat)
    FloatingActionButton openChatView;

    @BindView(R.id.lottie_animation)
    LottieAnimationView mLottieAnimationView;

    BasketUseCase mBasketUseCase = KodeinX.kodein.Instance(TypesKt.TT(BasketUseCase.class), null);

    ProductListPresenter mPresenter  = KodeinX.kodein.Instance(TypesKt.TT(ProductListPresenter.class), null);

    GoogleAnalytics mGoogleAnalytics = KodeinX.kodein.Instance(TypesKt.TT(GoogleAnalytics.class), null);
    AppEventsLogger mAppEventsLogger = KodeinX.kodein.Instance(TypesKt.TT(AppEventsLogger.class), null);
    FirebaseAnalytics mFirebaseAnalytics = KodeinX.kodein.Instance(TypesKt.TT(FirebaseAnalytics.class), null);
    /**
     * A stream of constants rather than a single snapshot; onCreate takes only its first emitted
     * value.
     */
    Flowable<Constants> mConstantsFlowable = KodeinX.INSTANCE.constants();
    IPreferencesManager mPreferencesManager = KodeinX.kodein.Instance(TypesKt.TT(IPreferencesManager.class), null);

    ProductListSingleton mProductListSingleton = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);

    /**
     * Holds every subscription started by this fragment; onDestroy disposes all of them together,
     * which also stops the delayed referral alert if the fragment goes away before it fires.
     */
    private final RxCompositeDisposable mDisposables = new RxCompositeDisposable();
    /**
     * These four values are read once at construction, so changes to the referral conditions made
     * later during the fragment's life are not reflected in referralSystem or in the invite alert
     * text.
     */
    private boolean isReferralSystemActive = mConstants.getReferralConditions().isReferralSystemActive();
    private String bonusesAmount = String.valueOf(mConstants.getReferralConditions().getBonusesAmount());
    private String minOrderRef = String.valueOf(mConstants.getReferralConditions().getMinOrder());
    private String durationTime = String.valueOf(mConstants.getReferralConditions().getDuration());
    /**
     * Uses day precision with no time part, so formatting a date and parsing it back drops the
     * time of day; referralSystem relies on this both when it stores the end date and when it
     * compares against it.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    private final String KEY_STATE = "view_state";

    /**
     * Left empty because every dependency is already resolved by the field initializers above.
     */
    @Override
    protected void inject() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the first Constants value on an IO thread and sends one Google Analytics screen
        // view on the main thread, but only when statistics are enabled; a failure is only logged
        // and does not stop the rest of onCreate.
        mDisposables.add(mConstantsFlowable
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        constants -> {
                            if (constants.isSaveStatisticToGAI()) {
                                Tracker t = mGoogleAnalytics.newTracker(constants.getAnalyticsId());
                                t.setScreenName("Product list");
                                t.send(new HitBuilders.ScreenViewBuilder().build());
                            }
                        },
                        e -> {
                            AppLogger.toCrashlytics("MainDrawerFragment, onCreate",e);
                        }
                )
        );

        long timeLastUsage = mPreferencesManager.getLastActiveDate();

        // Start of the current day in milliseconds
        long today = new Date().getTime() / (1000 * 60 * 60 * 24)
                * (1000 * 60 * 60 * 24);

        // Integer division truncates to midnight UTC, for example 3 days plus 5,000 ms, which is
        // 259,205,000, becomes 259,200,000. After the date is stored it equals today, so
        // "userLogin" is logged at most once per such day.
        if (today > timeLastUsage) {
            mPreferencesManager.setLastActiveDate(today);
            mFirebaseAnalytics.logEvent("userLogin", null);
        }
    }

    @Override
    protected int setLayoutRes() {
        return R.layout.tab_bar_fragment;
    }

    @Override
    protected void init(View view) {

        // Binds the presenter to this view for its callbacks; onDestroy unbinds it.
        mPresenter.setView(this);

        assert getContext() != null;

        // Kept for the dialogs and startActivity calls made later from listeners that fire after
        // init returns.
        mContext = view.getContext();
        initToolBarSpinner();

        // showAlert clears the need-show flag before doing anything else, so the opening alert
        // appears once for as long as the constants keep that flag cleared.
        if (mConstants.isOpenAppAlert() && mConstants.getNeedShowOpenAlert()){
            showAlert();
        }
        // The rate prompt needs all three conditions: the app is not yet rated, at least one order
        // is counted, and it has not already been shown in this process. The isAdded check keeps
        // the dialog from being built while the fragment is detached.
        if (!mPresenter.getPreferencesManager().isRate() &&
                mPresenter.getPreferencesManager().getCountOrders() >= 1 &&
                ProductListSingleton.getInstance().isRateShow() == false) {
            if (isAdded() && getActivity() != null) {
                showRateAppAlert();
            }
        }

        // Pays the referral bonus, but only when the user arrived through a referral, a referrer
        // phone and id are stored, the order limit has been passed, and the user is not their own
        // referrer.
        if (mConstants.getReferralConditions().isReferralSystemActive()) {
                if (mPreferencesManager.isFirstOrderByReferral() == true && mPreferencesManager.getReferralPhone() != null
                 && mPreferencesManager.getReferralId() != null && mConstants.isOrderPassLimit() &&
                        !mPreferencesManager.getUser().getId().equals(mPreferencesManager.getReferralId())) {
                    // Credits the current user; the subscription is kept in mDisposables so it is
                    // cancelled in onDestroy.
                    mDisposables.add(mPresenter.getmDataRepository().refillUserBalance(mPreferencesManager.getUser(),
                            mConstants.getReferralConditions().getBonusesAmount().intValue())
                            .subscribe());
                    // Looks up the referrer by the stored phone and credits them with the same
                    // bonus amount; if the lookup fails, the error is only logged and the referrer
                    // gets nothing.
                    mDisposables.add(mPresenter.getmDataRepository().getUser(mPreferencesManager.getReferralPhone())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            mDisposables.add(mPresenter.getmDataRepository().
                                refillUserBalance(s, mConstants.getReferralConditions().getBonusesAmount().intValue())
                                .subscribe());
                        }, throwable -> {
                            Log.e("Error", "User not found");
                        }));
                    mPresenter.getmDataRepository()
                            .refillUserBalance(mPreferencesManager.getUser(),
                                    mConstants.getReferralConditions().getBonusesAmount().intValue());

                    // Tells the user about the claimed bonus, inserting the configured amount into
                    // the localized template.
                    new ShowAlert(value -> {
                    }).showAlertOk(requireActivity(), String.format(getString(R.string.bonus_claimed),
                            mConstants.getReferralConditions().getBonusesAmount().toString()));

                    // Notifies the referrer by push and then clears the referral phone and the
                    // first-order flag, so this block cannot pay out again on a later init.
                    new SendPushTopicNew(mConstants.getNotificationKey(), requireContext()).pushRefNotification("topic", mPreferencesManager.getReferralPhone());
                    mPreferencesManager.setReferralPhone(null);
                    mPreferencesManager.setFirstOrderByReferral(false);
                }
                // Warns that the referral conditions were not met when an order already exists but
                // a referrer phone is still stored; the block above clears the phone when it pays
                // out, so this check fails right after a payout.
                if (mPreferencesManager.isFirstOrderCreated() && mPreferencesManager.getReferralPhone() != null) {
                        new ShowAlert(value -> {
                        }).showAlertOk(requireActivity(), getString(R.string.error_conitions));
                }
        }

        // Loads the configured Lottie animation from its URL and makes the view visible only when
        // the feature is enabled; otherwise the view keeps its layout visibility.
        if (mConstants.getProductScreenAnimEnable()){
            mLottieAnimationView.setAnimationFromUrl(mConstants.getProductScreenAnimUrl());
            mLottieAnimationView.setVisibility(View.VISIBLE);
            mLottieAnimationView.playAnimation();
        }
    }

    /**
     * Opens the spot picker with the current spot preselected; requireNonNull throws if the
     * fragment has no FragmentManager, for example when it is detached.
     */
    public void showSpots(DeliveryTerminal selectedSpot, List<DeliveryTerminal> spots) {
        SelectSpotDialog.newInstance(this, new SelectSpotDialog.Data(
                selectedSpot,
                spots
        )).show(Objects.requireNonNull(getFragmentManager()), null);
    }

    /**
     * Opens the city picker; onCitySelected receives the choice.
     */
    public void showCities(List<String> cities) {
        SelectCityDialog.Companion.newInstance(this, cities)
                .show(Objects.requireNonNull(getFragmentManager()), null);
    }

    /**
     * Forwards only the city name; the list position is not used.
     */
    @Override
    public void onCitySelected(String newCity, int position) {
        mPresenter.onCitySelected(newCity);
    }

    /**
     * Passes the chosen delivery terminal to the presenter, which handles the selection.
     */
    @Override
    public void onSpotSelected(DeliveryTerminal spot) {
        mPresenter.onSpotSelected(spot);
    }

    /**
     * Presenter-facing wrappers that map to the BaseFragment progress helpers.
     */
    @Override
    public void showProgressBar() {
        showProgress();
    }

    @Override
    public void hideProgressBar() {
        hideProgress();
    }


    /**
     * An empty hook; subclasses can override it to set up the toolbar spinner during init.
     */
    protected void initToolBarSpinner() {
    }

    /**
     * Sets the session flag and resets the order counter before showing the dialog, so the prompt
     * does not come back until a new order is counted or the process restarts.
     */
    private void showRateAppAlert() {
        ProductListSingleton.getInstance().setRate(true);
        mPresenter.getPreferencesManager().setCountOrdersZero();
        Objects.requireNonNull(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) (getActivity()));
        View view = getLayoutInflater().inflate(R.layout.rate_app_activity, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        AppCompatImageView closeButton = view.findViewById(R.id.close);
        // The close icon only cancels the dialog, so the app is not marked as rated and the prompt
        // can appear again later.
        closeButton.setOnClickListener(view1 -> dialog.cancel());
        RoundedCornersButton rate = view.findViewById(R.id.btnRate);
        AppCompatTextView textAfterOrder = view.findViewById(R.id.tv);
        textAfterOrder.setText(getString(R.string.like)+ " " + getActivity().getResources().
                getString(R.string.app_name) + getString(R.string.rate_app_in_play_market));
        rate.setOnClickListener(v -> {
            dialog.cancel();
            // Tries the Play Store app URI first and falls back to the web URL when no activity
            // can handle the market scheme.
            Uri uri = Uri.parse("market://details?id=com.example.app");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in its own task separate from this app.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                // The app is marked as rated before the launch attempt on both paths, so the
                // prompt stops even if the user leaves the store without rating.
                mPresenter.getPreferencesManager().setRate();
                mContext.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                mPresenter.getPreferencesManager().setRate();
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.example.app")));
            }
        });
        dialog.show();
    }

    @Override
    public void onToolbarItemClick(int position) {
        // Dispatches on the toolbar item position. Positions not listed here do nothing.
        switch (position) {
            case 4:
                startActivity(new Intent(getContext(), FiltersActivity.class));
                break;
            case 14:

                mAnalytic.logBtnPredictionClick();

                new PredictionDialog().show(getFragmentManager(), null);

                break;
            case 17:
                onBtnShowDeliveryInfoClick();
                break;
            case 16:
                onBtnShowMasterClassesClick();
                break;
            case 15:
                // Reservation needs a stored phone number; without one, the user is asked to
                // register, and cancelling does nothing.
                if (mPreferencesManager.getUserNumber().isEmpty()) {
                    new AlertDialog.Builder(mContext)
                            .setMessage(R.string.fragment_products_auth_to_reservation_msg)
                            .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                                mContext.startActivity(new Intent(mContext, RegistrationActivity.class));
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } else {
                    startActivity(new Intent(getContext(), ReservationTableActivity.class));
                }

                break;
            case 18:
                onBtnShowReferralFragment();
                break;
            case 11:
                startActivity(new Intent(getContext(), BonusLevelActivity.class));
                break;

            case 9:
                // Lets the user pick one of the configured phone numbers; the tapped index selects
                // the number passed to callNumber.
                List<String> phonesList1 = mConstants.getPhones();
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.dialog_call_phone_title))
                        .setItems(phonesList1.toArray(new String[0]), (dialog, which) -> {
                            callNumber(phonesList1.get(which));
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
                break;

            case 5:
                startActivity(new Intent(getActivity(), WishListActivity.class));
                break;

            case 13:
                startActivity(new Intent(getContext(), AwardsActivity.class));
                break;
            case 8:
                startActivity(new Intent(getActivity(), NotificationListActivity.class));
                break;
            case 10:
                // With more than one stream, a title chooser opens the chosen stream in the
                // player; a single stream opens directly; an empty list does nothing.
                List<VideoStreamInfo> videoStreams = Constants.Companion.getInstance().getVideoStreams();

                if (videoStreams.size() > 1) {
                    List<String> titles = new ArrayList<>();
                    for (VideoStreamInfo videoStream : videoStreams) {
                        titles.add(videoStream.getTitle());
                    }
                    new AlertDialog.Builder(getContext())
                            .setItems(titles.toArray(new String[0]), (dialog, which) -> {
                                startActivity(PlayerActivity.newIntent(getContext(), videoStreams.get(which)));
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .create()
                            .show();
                } else if (videoStreams.size() == 1) {
                    startActivity(PlayerActivity.newIntent(getContext(), videoStreams.get(0)));
                }
                break;

            case 12:
                // The presenter handles the cities button and can answer by calling showCities.
                mPresenter.onBtnCitiesClick();
                break;
        }
    }

    private void onBtnShowMasterClassesClick() {
        startActivity(new Intent(getContext(), MasterClassesActivity.class));
    }

    /**
     * Builds a bottom sheet from the constants: delivery time, minimum order, shipping cost and
     * the free-shipping threshold, with money values formatted with the localized currency.
     */
    private void onBtnShowDeliveryInfoClick() {
        BottomBaseDialog dialog = new BottomBaseDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.delivery_info_view, null);

        TextView titleDeliveryView = view.findViewById(R.id.titleDelivery);
        TextView titleMinimalView = view.findViewById(R.id.titleMinimal);
        TextView titleShippingView = view.findViewById(R.id.titleShipping);
        TextView titleFreeView = view.findViewById(R.id.titleFree);
        TextView deliveryTimeView = view.findViewById(R.id.textDeliveryTime);
        TextView minimalOrderAmountView = view.findViewById(R.id.textMinimalOrderAmount);
        TextView shippingCostView = view.findViewById(R.id.textShippingCost);
        TextView freeShippingFromView = view.findViewById(R.id.textFreeShippingFrom);

        titleDeliveryView.setSelected(true);
        titleMinimalView.setSelected(true);
        titleShippingView.setSelected(true);
        titleFreeView.setSelected(true);

        deliveryTimeView.setText(
                getString(R.string.some_minutes, mConstants.getOrderTimeIntervalDelivery2())
        );
        minimalOrderAmountView.setText(
                getString(R.string.some_money, mConstants.getOrderLimit(), getString(R.string.currency))
        );
        // Both values default to 0 and stay 0 when no single delivery zone is configured, because
        // the resulting NullPointerException is caught and ignored, so the sheet shows 0 instead
        // of failing.
        double delivery = 0, deliveryLimit = 0;

        try {
            delivery = mConstants.getSingleDeliveryZone().getDelivery();
        } catch (NullPointerException e) {
        }

        try {
            deliveryLimit = mConstants.getSingleDeliveryZone().getDeliveryFreeLimit();
        } catch (NullPointerException e) {
        }

        shippingCostView.setText(getString(
                R.string.some_money, delivery, getString(R.string.currency)
        ));
        freeShippingFromView.setText(getString(
                R.string.some_money, deliveryLimit, getString(R.string.currency)
        ));

        dialog.setView(view);
        dialog.setSingleButton(R.string.hide, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    // Navigation Drawer Callbacks

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    /**
     * Checks the referral state on every resume so that a dynamic link delivered with a new intent
     * is picked up.
     */
    @Override
    public void onResume() {
        super.onResume();
        referralSystem();
        // EventBus throws when the same subscriber registers twice, so registration is guarded;
        // together with onPause, the @Subscribe handlers receive events only between resume and
        // pause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Logs each search text as a Facebook app event, then matches products of the selected
     * category whose name contains the text, ignoring case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventListening(SearchText eventSearch) {
            Bundle bundle = new Bundle();
            bundle.putString("fb_search_string",
                    eventSearch.getNewText());
            mAppEventsLogger.logEvent("fb_mobile_search", bundle);
            ArrayMap<String, ArrayList<Product>> map = ProductListSingleton.getInstance().getProductList();
            SelectedCategories selectedCategories = ProductListSingleton.getInstance().getSelectedCategories();
            // Returns without matching when the singleton has no product map or no selected
            // category yet, when that category has no products, or when the text is empty; the
            // search event is logged in every case.
            if (map == null || selectedCategories == null) {
                return;
            }
            ArrayList<Product> result = new ArrayList<>();
            ArrayList<Product> products = map.get(selectedCategories.getCategoryId());
            if (products == null) {
                return;
            }
            String text = eventSearch.getNewText();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            for (Product p : products) {
                if (p.getName().toLowerCase().contains(text.toLowerCase())) {
                    result.add(p);
                }
            }
    }

    /**
     * Asks the user to sign in before continuing. The wish-list variant of the message is used
     * when the event says it came from a wish action, and OK leads to registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowAlert(EventShowAlert eventShowAlert) {
        int textResId;
        if (eventShowAlert.isWish()) {
            textResId = R.string.please_authorization_wish;
        }
        else {
            textResId = R.string.please_authorization;
        }
        BottomBaseDialog dialog = new BottomBaseDialog(getContext());
        dialog.setMessage(textResId);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(android.R.string.ok, (d, i) -> {
            // Sets the first-fragment id in MainActivity's holder before registration starts.
            MainActivity.FirstFragmentIdHolder.setFirstFragmentId(16);
            startActivity(new Intent(getContext(), RegistrationActivity.class));
        });
        dialog.show();
    }


    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Hides the keyboard so it does not stay over the drawer as it opens.
     */
    @Override
    public void onDrawerOpening(View drawerView) {
        hideKeyboard();
    }

    /**
     * Basket database changes arrive as bus events and are handed straight to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventRemoveProductDB eventRemoveProduct) {
        mPresenter.removeProductDB(eventRemoveProduct.getProduct());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventAddProductDB eventAddProduct) {
        mPresenter.addProductDB(eventAddProduct.getProduct());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the guarded registration in onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Unbinds the presenter and disposes all subscriptions, so no Rx callback touches the
        // views after destruction.
        super.onDestroy();
        mPresenter.unbindView();
        mDisposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the reviews screen for the product carried by the event, passing its id as the
     * "product_id" extra.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtnAllReviewsClick(BtnAllReviewsClickEvent event) {
        startActivity(new Intent(getActivity(), ReviewsActivity.class)
                .putExtra("product_id",event.getProduct().getIdProduct()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClick(ItemClickEvent event) {
        hideSoftKeyboard();
    }

    /**
     * Finishes the current activity with no transition animation, empties the basket and starts a
     * fresh MainActivity in a new task.
     */
    public void restart(){
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        clearBasket();
        startActivity(new Intent(getActivity(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The size is read once and items are removed from the last index down; with size 3 the
     * indices 2, 1 and 0 are read, so each index is still valid after the removals before it.
     * Listeners are notified after each single removal.
     */
    private void clearBasket() {
        int size = mBasketUseCase.getProductList().size();
        for (int i = 0; i < size; i++) {
            Product removeProduct = mBasketUseCase.getProductList().get(size - i - 1);
            mBasketUseCase.removeOnceProduct(removeProduct);
            EventManager.Companion.getInstance().notifyThatProductAdded();
        }
    }

    /**
     * Does nothing when the fragment has no activity, the input method is not active, or no view
     * has focus, since there is then no window token to hide from.
     */
    private void hideSoftKeyboard() {
        Context context = getActivity();

        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }
    }

    /**
     * Records a "call" event in Google Analytics when statistics are enabled, then places the call
     * through a runtime permission check.
     */
    protected void callNumber(final String number) {
        if (mConstants.isSaveStatisticToGAI()) {
            Tracker t = mGoogleAnalytics.newTracker(mConstants.getAnalyticsId());

            t.send(new HitBuilders.EventBuilder()
                    .setCategory("default")
                    .setAction("call")
                    .build());
        }

        // Dexter requests CALL_PHONE. When it is granted, ACTION_CALL dials immediately; when it
        // is denied, ACTION_DIAL only opens the dialer with the number filled in, so the user can
        // still call by hand.
        Dexter.withActivity(getActivity())
                .withPermission(android.Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent intent = new Intent(Intent.ACTION_CALL)
                                .setData(Uri.parse("tel:" + number))
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Intent intent = new Intent(Intent.ACTION_DIAL)
                                .setData(Uri.parse("tel:" + number))
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request without showing a rationale, so the system dialog
                        // appears directly.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }



    private void onBtnShowReferralFragment() {
        startActivity(new Intent(getContext(), InviteFriendActivity.class));
    }

    /**
     * Fills a bottom dialog according to gift type: 1 is a gift product with its photo, 2 is a
     * percentage discount marked with "%", and 3 is a fixed sum marked with the currency. Other
     * types get an empty dialog with only the OK button.
     */
    public void showGift(Gift gift, Product product) {
        BottomBaseDialog dialog = new BottomBaseDialog(requireContext());
        String currency = requireContext().getString(R.string.currency);
        // Truncates the order limit to a whole number for display, for example 499.9 becomes
        // "499".
        String orderLimit = String.valueOf((int)gift.getOrderLimit());
        switch (gift.getType()) {
            case 1:
                if (product.getPhoto() != null) {
                    dialog.setImage(product.getPhoto());
                }
                // A positive order limit selects the template that mentions the minimum order;
                // zero or a negative limit selects the version without one.
                dialog.setMessage(gift.getOrderLimit()>0?requireContext()
                        .getString(R.string.gift_static_msg_first_order_product,
                                orderLimit,
                                currency,
                                product.getName()):
                        (requireContext()
                                .getString(R.string.dialog_gift_product_description,
                                        product.getName())));
                break;
            case 2:
                dialog.setTextIntoImage(requireContext()
                        .getString(R.string.dialog_gift_sale_text,
                                gift.getParameter()));
                dialog.setTitle(requireContext().getString(R.string.gift_static_title_first_order,
                        gift.getParameter(),
                        "%"));
                dialog.setMessage(gift.getOrderLimit()>0?requireContext()
                        .getString(R.string.gift_static_msg_first_order,
                                orderLimit,
                                currency,
                                gift.getParameter(),
                                "%"):
                        (requireContext()
                                .getString(R.string.gift_static_msg_first_order_no_limit,
                                        gift.getParameter(),
                                        "%")));
                break;
            case 3:
                dialog.setTextIntoImage(requireContext()
                        .getString(R.string.dialog_gift_sum_text,
                                gift.getParameter(),
                                currency));
                dialog.setTitle(requireContext().getString(R.string.gift_static_title_first_order,
                        gift.getParameter(),
                        currency));
                dialog.setMessage(gift.getOrderLimit()>0?requireContext()
                        .getString(R.string.gift_static_msg_first_order,
                                orderLimit,
                                currency,
                                gift.getParameter(),
                                currency):
                        (requireContext()
                                .getString(R.string.gift_static_msg_first_order_no_limit,
                                        gift.getParameter(),
                                        currency)));
                break;
        }
        dialog.setPositiveButton(android.R.string.ok, null);

            dialog.show();
    }

    /**
     * Shares a text about the gift along with the configured link through the system share sheet;
     * the message template depends on the same gift types as showGift.
     */
    @Override
    public void onBtnOkClick(Gift gift, Product product) {
        String deepLink = mConstants.getBranchLink();
        String currency = getString(R.string.currency);
        String message;
        switch (gift.getType()) {
            case 1:
                message = getString(R.string.dialog_gift_share_first_order_product,
                        product.getName(),
                        deepLink);
                break;
            case 3:
            message = getString(R.string.dialog_gift_share_first_order_sum,
                    gift.getParameter(),
                    currency,
                    deepLink);
            break;
            case 2:
                message = getString(R.string.dialog_gift_share_first_order_discount,
                        gift.getParameter(),
                        deepLink);
                break;
            default:
                // Unlike showGift, an unknown type is not ignored here and stops the share with an
                // exception.
                throw new IllegalStateException("Unknown gift type " + gift.getType());
        }
        startActivity(new Intent()
                .setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, message)
                .setType("text/plain")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Runs the resume-time part of the referral flow, and only when the referral system was active
     * at construction: it captures the dynamic link, expires stale referrals and schedules the
     * invite alert.
     */
    private void referralSystem() {
        // Get the deep link
        if (isReferralSystemActive) {
            mPreferencesManager.setAppWasOpenReferral(true);
            // The link is only read before the first order; afterwards, incoming links no longer
            // change the referral state.
            if (!mPreferencesManager.isFirstOrderCreated()) {
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(requireActivity().getIntent())
                        .addOnSuccessListener(requireActivity(), (PendingDynamicLinkData data) -> {
                            // Sets the end date only if none is stored yet, so later links do not
                            // extend the period; with a duration of 30, the end is today plus 30
                            // days in day-month-year form.
                            if (data != null && TextUtils.isEmpty(mPreferencesManager.getDateEndReferral())) {
                                // The referral period ends durationTime days from now
                                Date today_date = new Date();
                                Calendar c = Calendar.getInstance();
                                c.setTime(today_date);
                                c.add(Calendar.DATE, Integer.parseInt(durationTime));
                                String result2 = dateFormat.format(c.getTime());
                                mPreferencesManager.setDateEndReferral(result2);
                            }
                            // The "invitedby" parameter holds the referrer id and phone separated
                            // by a space, for example "u1 p1" stores id u1 and phone p1. Fewer
                            // than two parts, a missing link or an already stored id leaves the
                            // preferences unchanged.
                            if (data != null && mPreferencesManager.getReferralId() == null) {
                                String str_dl = data.getLink() == null ? null : data.getLink().getQueryParameter("invitedby");
                                String[] dl_array = str_dl == null ? new String[0] : str_dl.split(" ");
                                if (dl_array.length >= 2) {
                                    mPreferencesManager.setReferralId(dl_array[0]);
                                    mPreferencesManager.setReferralPhone(dl_array[1]);
                                }
                            }
                        });
            }
            if (!TextUtils.isEmpty(mPreferencesManager.getDateEndReferral())) {
                Date today_date = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(today_date);
                // Today is formatted and parsed back so that both dates have no time part and
                // compare by day only. On the end day itself compareTo returns 0 and the referral
                // is kept; it is cleared from the next day on.
                String result2 = dateFormat.format(c.getTime());
                try {
                    Date date_ref = dateFormat.parse(result2);
                    Date date_db = dateFormat.parse(mPreferencesManager.getDateEndReferral());
                    if (date_ref.compareTo(date_db) > 0) {
                        mPreferencesManager.setReferralId(null);
                        mPreferencesManager.setReferralPhone(null);
                    }
                } catch (ParseException e) {
                    // An unparseable stored date only prints the error, and the referral is kept.
                    e.printStackTrace();
                }
            }
            // Needs a signed-in user id and the alert flag in constants; the check waits one
            // second off the main thread and then runs on the main thread.
            if (!mPreferencesManager.getUser().getId().isEmpty() && mConstants.getNeedShowReferralAlert()) {
                mDisposables.add(Observable.just(true)
                        .delay(1000, TimeUnit.MILLISECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                aBoolean -> {
                                    // The invite text is shown only while no order exists, a
                                    // referrer is stored, the user is not their own referrer, and
                                    // the bonus has not been claimed.
                                    if (!mPreferencesManager.isFirstOrderCreated() &&
                                            !TextUtils.isEmpty(mPreferencesManager.getReferralId()) &&
                                            !mPreferencesManager.getUser().getId().equals(mPreferencesManager.getReferralId()) &&
                                            !mPreferencesManager.isFirstOrderByReferral()) {
                                        new ShowAlert(value -> {
                                        }).showAlertOk(requireActivity(), String.format(getString(R.string.invite_text),
                                                minOrderRef, durationTime, bonusesAmount));
                                        // Clears the flag on the shared constants so later resumes
                                        // do not repeat the alert.
                                        mConstants.setNeedShowReferralAlert(false);
                                    }
                                }
                                , error -> {
                                    error.printStackTrace();
                                }
                        ));
            }
        }
    }

    private void showAlert(){
        // Cleared first, so the alert is treated as shown even when it turns out empty and is not
        // displayed.
        mConstants.setNeedShowOpenAlert(false);
        BottomBaseDialog dialog = new BottomBaseDialog(requireActivity());
        if (!mConstants.getOpenAppAlertText().isEmpty()){
            // Turns the escaped newline marker in the configured text into real line breaks.
            dialog.setMessage(mConstants.getOpenAppAlertText().replace("\\\\n", "\n"));
        }
        if (!mConstants.getOpenAlertImageUrl().isEmpty()){
            dialog.setImage(mConstants.getOpenAlertImageUrl());
        }
        dialog.setPositiveButton(android.R.string.ok, null);
        // Shows the dialog only when there is text or an image to show, so a blank sheet never
        // appears.
        if (!mConstants.getOpenAlertImageUrl().isEmpty() || !mConstants.getOpenAppAlertText().isEmpty()){
            dialog.show();
        }
    }

}
