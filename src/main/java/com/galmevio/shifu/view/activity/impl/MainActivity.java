/*
 * Hosts the app's main screen: it swaps tab fragments into a frame under a five-tab bar, routes
 * push-notification and deep-link intents, and keeps the basket counter and notification badge
 * current. onCreate handles the launch intent, then either hands over to onboarding or calls
 * setupUi. setupUi registers for EventBus, shows fragment 25 with the tab bar hidden, and starts
 * the notification and update subscriptions. A later ShowTabBar event restores the bar and picks
 * the first screen from the static FirstFragmentIdHolder. Rx subscriptions gather in mDisposable
 * until onDestroy. onStop and onResume schedule and cancel a basket reminder alarm.
 */
package com.galmevio.shifu.view.activity.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.salomonbrys.kodein.TypesKt;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.BasketPushSingleton;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.firebaseAPI.CorrectedDatabaseReferenceProducer;
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.notifications.PushNotificationsApi;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.Basket;
import com.galmevio.shifu.data.repository.INotificationRepository;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.firebaseModel.UpdateControll;
import com.galmevio.shifu.notification.notification.AlarmReceiver;
import com.galmevio.shifu.notification.utils.PushNotificationUtil;
import com.galmevio.shifu.view.activity.base.BaseActivity;
import com.galmevio.shifu.view.dialog.ShowAlert;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.event_manager.callback.CheckBranchLink;
import com.galmevio.shifu.view.event_manager.callback.EventFAB;
import com.galmevio.shifu.view.event_manager.callback.EventGetProduct;
import com.galmevio.shifu.view.event_manager.callback.EventNavigateToNavItem;
import com.galmevio.shifu.view.event_manager.callback.EventProductAdded;
import com.galmevio.shifu.view.event_manager.callback.HideTabBar;
import com.galmevio.shifu.view.event_manager.callback.ItemClickEvent;
import com.galmevio.shifu.view.event_manager.callback.NewNotificationsAvailableEvent;
import com.galmevio.shifu.view.event_manager.callback.ShowTabBar;
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory;
import com.galmevio.shifu.view.utils.AnimationManager;
import com.galmevio.shifu.view.utils.CheckUserIsLogin;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;

import durdinapps.rxfirebase2.RxFirebaseDatabase;

import io.branch.referral.Branch;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MainActivity extends BaseActivity {

    @BindView(R.id.ivMenu) CheckBox mIvMenu;
    @BindView(R.id.basketView) CheckBox mBasketView;
    @BindView(R.id.basketCounter) TextView mBasketCounter;
    @BindView(R.id.ivPromotions) CheckBox mIvPromotions;
    @BindView(R.id.ivSettings) CheckBox mItemSettings;
    @BindView(R.id.ivMyOrders) CheckBox mIvMyOrders;
    @BindView(R.id.content) View mainFrame;
    @BindView(R.id.promotions_group) View mLlPromotions;
    @BindView(R.id.orders_group)  View myOrder;
    @BindView(R.id.fragmentContainer) FrameLayout mFrameLayout;

    /**
     * Set by the first back press on an empty fragment back stack and cleared by a Handler task
     * 2000 ms later. A second press inside that window lets the activity finish.
     */
    boolean doubleBackToExitPressedOnce = false;
    @BindView(R.id.tvBasket) TextView mTvBasket;
    @BindView(R.id.tvMenu) TextView mTvMenu;
    @BindView(R.id.tvPromotions) TextView mTvPromotions;
    @BindView(R.id.tvMyOrders)  TextView mTvMyOrders;
    @BindView(R.id.tvSettings) TextView mTvSettings;
    @BindView(R.id.nav_bar_group) View mTabBar;

    @BindView(R.id.fabDelivery) FloatingActionButton fabDelivery;

    /**
     * These fields are resolved from the global KodeinX container while the instance is
     * constructed, so they are ready before onCreate runs.
     */
    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    protected EventManager mEventManager = KodeinX.kodein.Instance(TypesKt.TT(EventManager.class), null);
    protected BasketUseCase mBasketUseCase = KodeinX.kodein.Instance(TypesKt.TT(BasketUseCase.class), null);
    protected FirebaseAnalytics mFirebaseAnalytics = KodeinX.kodein.Instance(TypesKt.TT(FirebaseAnalytics.class), null);
    protected ProductListSingleton mProductListSingleton = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);
    /**
     * Constants stream read twice by checkNotifications: once for its first emission only, and
     * once for every emission to refresh the unread count.
     */
    protected Flowable<Constants> mConstantsFlowable = KodeinX.INSTANCE.constants();
    protected IPreferencesManager mPreferencesManager = KodeinX.kodein.Instance(TypesKt.TT(IPreferencesManager.class), null);
    protected PushNotificationsApi mPushNotificationsApi = KodeinX.kodein.Instance(TypesKt.TT(PushNotificationsApi.class), null);
    protected INotificationRepository mNotificationRepository = KodeinX.kodein.Instance(TypesKt.TT(INotificationRepository.class), null);
    protected CorrectedDatabaseReferenceProducer mDatabaseReferenceProducer = KodeinX.kodein.Instance(TypesKt.TT(CorrectedDatabaseReferenceProducer.class), null);

    IFirebaseSettings mFirebaseSettings = KodeinX.kodein.Instance(TypesKt.TT(IFirebaseSettings.class), null);

    /**
     * Badge on the settings tab that shows the unread notification count.
     */
    @BindView(R.id.settingsCounter) TextView mNotificationAmount;

    /**
     * Holds the subscriptions added below so that onDestroy can dispose them together.
     */
    private final RxCompositeDisposable mDisposable = new RxCompositeDisposable();

    /**
     * Basket total last drawn by checkCount. It is the start value of the next counter animation
     * and lets checkCount skip work when the total has not changed. It starts at 0, so a first
     * call with an empty basket returns at once.
     */
    private double lastSum = 0;
    /**
     * Day-month-year with dashes, used for the stored referral end date.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    public MainActivity() {
        super(new AppCompatActivity());
    }

    /**
     * Schedules a one-shot RTC alarm for now plus getBasketReminderPushPostpone minutes. Calendar
     * is lenient, so minutes past 59 roll over: 14:50 plus 30 becomes 15:20. If reading the
     * postpone value throws, the alarm is still set for the current time. RTC does not wake a
     * sleeping device, so delivery waits until it wakes.
     */
    public static void generateBasketPush(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null) {
            Calendar calendar = Calendar.getInstance();
            try{
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + Constants.Companion.getInstance().getBasketReminderPushPostpone());
            }catch (Exception ignored){}
            // The PendingIntent is equal on every call, so a new alarm replaces any earlier basket
            // alarm instead of adding a second one.
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), getBasketPendingIntent(context));
        }
    }

    /**
     * Matches the scheduled alarm because getBasketPendingIntent rebuilds an equal intent: same
     * receiver, request code 101 and action.
     */
    public static void cancelBasketPush(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null){
            alarmManager.cancel(getBasketPendingIntent(context));
        }
    }

    /**
     * Builds the broadcast to AlarmReceiver tagged with notificationType "basket".
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent. From API
     * level S a mutability flag is required, so FLAG_MUTABLE is added there.
     */
    private static PendingIntent getBasketPendingIntent(Context context){
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("notificationType", "basket");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }else {
            return PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Static holder, shared across the process, for the screen showTabBar opens. Values 6 and 8
     * have their own branches and anything else takes the default branch. It starts at 16,
     * checkBranchLink sets it to 6 for a basket push, and onItemClick sets it back to 16.
     */
    public static class FirstFragmentIdHolder{
        private static int mFirstFragmentId = 16;

        public static int getFirstFragmentId() {
            return mFirstFragmentId;
        }

        public static void setFirstFragmentId(int firstFragmentId) {
            FirstFragmentIdHolder.mFirstFragmentId = firstFragmentId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This "user_id" preferences file holds the onBoarding flag. It is read before
        // super.onCreate.
        SharedPreferences sharedPrefs = getSharedPreferences("user_id", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPrefs.edit();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_layout);
        ButterKnife.bind(this);

        // Extras are handled before the onboarding branch, so push or dynamic-link data in the
        // launch intent is processed even when onboarding takes over.
        handleIntentExtras(getIntent());

        // Onboarding runs only while the remote constants allow it. The flag is written before the
        // launch, so it is shown at most once for the stored preferences. This branch skips
        // setupUi, so no fragment is shown and no subscriptions start.
        if (!sharedPrefs.getBoolean("onBoarding", false) && Constants.Companion.getInstance().getShowOnBoarding()){
            edit.putBoolean("onBoarding", true).apply();
            Basket.getInstance().removeAllPurchases();
            Intent intent = new Intent(this, OnBoardingActivity.class);
            // The flags are distinct bits, so + gives the same value as |. CLEAR_TASK with
            // NEW_TASK replaces the whole task, so this activity does not stay behind onboarding.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            setupUi();
        }
    }

    /**
     * Subscribes to the remote version settings on an io thread and passes each emission to
     * checkUpdate on the main thread. Errors are swallowed, so a failing settings stream just
     * stops the checks.
     */
    public void startCheckingUpdate() {
        mDisposable.add(
                mFirebaseSettings
                        .currentVersionFlowable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::checkUpdate,
                                e -> {}
                        ));
    }

    /**
     * Priority: the block flag first, then a non-null error message, and only otherwise the
     * version comparison. A server value of "1.4" parses to 1.4, which is greater than 1.3, and
     * opens the update dialog. "1.3" or "1.2" does nothing. A non-numeric value such as "1.3.1"
     * throws NumberFormatException and is only reported to Crashlytics.
     */
    private void checkUpdate(UpdateControll model) {
        if (model.getBlockApp()){
            showAppBlockedView();
        } else if (model.getAndroidErrorMessage() != null){
            showErrorMsg(model.getAndroidErrorMessage());
        } else {
            try {
                Double localVersion = Double.parseDouble("1.3");
                Double serverVersion = Double.parseDouble(model.getAndroid());
                if (localVersion < serverVersion) {
                    // A null update URL falls back to a fixed store listing URL.
                    String url = model.getAndroidUpdateURL();
                    showAlertUpdateControl(url == null
                            ? "https://play.google.com/store/apps/details?id=com.example.shopapp"
                            : url, model.getDescriptionAndroid());
                }
            } catch (NumberFormatException e){
                AppLogger.toCrashlytics("Wrong android version field in firebase", e);
            }
        }
    }

    /**
     * Replaces the whole task with AppBlockedActivity and turns off the transition animation, so
     * the switch is immediate.
     */
    public void showAppBlockedView() {
        startActivity(new Intent(this,AppBlockedActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        overridePendingTransition(0,0);
    }

    /**
     * The dialog cannot be cancelled and has no buttons, so it stays until the activity goes away.
     */
    public void showErrorMsg(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .show();
    }

    /**
     * The dialog cannot be cancelled. Its only button opens the URL with ACTION_VIEW and finishes
     * this activity, so the user cannot dismiss it and stay on this screen.
     */
    public void showAlertUpdateControl(final String url, String description) {
        String msg = getString(R.string.please_update_yours_app) + "\n\n" + description;
        new AlertDialog.Builder(this)
                .setTitle(R.string.new_version)
                .setMessage(msg)
                .setPositiveButton(R.string.refresh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        MainActivity.this.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called here, so checkBranchLink, onResume and onRestart keep reading
        // the intent the activity was created with.
        super.onNewIntent(intent);
        handleIntentExtras(intent);
    }

    /**
     * Reads dynamic-link referral data first, then routes by notification type in this order:
     * product, Firebase, action. Only the first matching type is handled. Product and Firebase
     * bundles are cleaned afterwards so the same extras are not acted on again.
     */
    private void handleIntentExtras(Intent intent) {
        getReferralSystem(intent);

        if (PushNotificationUtil.checkIsProductNotification(intent.getExtras())){
            handleOpenProductMessage(intent.getExtras());
        } else if(PushNotificationUtil.checkIsFirebaseNotification(intent.getExtras())){
            final String userNumber = mPreferencesManager.getUserNumber();
            // A notification meant only for this user's number clears the deferred-list flag. Any
            // other notification opens the list now if push notifications are enabled, and
            // otherwise sets the flag.
            if (PushNotificationUtil.checkIsFirebaseNotificationOnlyForMe(intent.getExtras(), userNumber)){
                PushNotificationUtil.openPushNotificationList = false;
            } else {
                if (mConstants.getEnablePushNotifications()) {
                    startActivity(new Intent(this, PushNotificationActivity.class));
                } else {
                    PushNotificationUtil.openPushNotificationList = true;
                }
            }
            PushNotificationUtil.cleanBundle(intent.getExtras());
        } else if(PushNotificationUtil.checkIsActionNotification(intent.getExtras())){
            handleOpenActionMessage();
        }
    }

    /**
     * If the catalogue is not loaded yet, the id is parked in PushNotificationUtil.productId.
     * Otherwise it is looked up first as a product id, then as an article, and an unmatched value
     * is dropped without any message.
     */
    private void handleOpenProductMessage(Bundle extras) {
        final String messageProductId = PushNotificationUtil.getProductId(extras);
        if (mProductListSingleton.getAllProducts().isEmpty()){
            PushNotificationUtil.productId = messageProductId;
        } else {
            Product product = EventGetProduct.Companion.getProduct(messageProductId);
            if (product == null){
                product = EventGetProduct.Companion.getProductByArticle(messageProductId);
            }
            if (product != null) {
                showProductDetailsFragment(product);
            }
        }
        PushNotificationUtil.cleanBundle(extras);
    }

    /**
     * Starts MainActivity again with no flags or extras.
     */
    private void handleOpenActionMessage() {
        startActivity(new Intent(this, MainActivity.class));
    }


    @Override
    protected void setupUi() {

        // Registration comes before the calls below, so any EventBus events they post reach this
        // activity's subscribers.
        EventBus.getDefault().register(this);
        CheckUserIsLogin.getInstance().checkUserIsLogin(this);
        EventManager.Companion.getInstance().hideTabBar();
        // Fragment 25 fills the container while the tab bar is hidden. Meanwhile tab 1 is marked
        // selected until a ShowTabBar event arrives.
        Companion.showFragment(this,
                FragmentFactory.Companion.getInstance().createFragment(25),
                getContainerId(),
                null,
                false);
        setTabIconSelected(1);
        checkCount();
        checkNotifications();
        startCheckingUpdate();
    }

    /**
     * Starts two subscriptions. The first seeds, once, the last-seen notification id for each
     * city. The second keeps the unread count flowing to the settings badge through mEventManager.
     */
    private void checkNotifications() {

        // Stores the newest notification id per city unless one is already saved
        mDisposable.add(
                mConstantsFlowable
                        .subscribeOn(Schedulers.io())
                        .firstOrError()
                        .flatMapObservable(c -> Observable.fromIterable(c.getSettings().getCity()))
                        .flatMap(city ->
                                mPushNotificationsApi.getNotifications()
                                        .subscribeOn(Schedulers.io())
                                        .firstOrError()
                                        .flatMap(notificationList -> {
                                            // requireNonNull turns a city without a spot id into
                                            // an error. The onErrorReturn below maps it to 0, so
                                            // only that city's branch ends.
                                            String cityId = Objects.requireNonNull(city.getSpot_id());
                                            // An empty notification list stores the empty string
                                            // as the last id.
                                            String lastNotificationId = notificationList.size() > 0 ? notificationList.get(0).getId() : "";
                                            Single<Long> singleInsertId = mNotificationRepository.insertLastNotificationIdForCity(lastNotificationId, cityId);
                                            // A stored id makes the lookup succeed and map to 0
                                            // with nothing written. The insert Single is
                                            // subscribed only when the lookup fails.
                                            return mNotificationRepository.getLastNotificationIdForCity(cityId)
                                                    .map(s -> 0L)
                                                    .onErrorResumeNext(singleInsertId);
                                        })
                                        .onErrorReturn(e -> 0L).toObservable()
                        )
                        .subscribe(
                                l -> {},
                                e -> {
                                    AppLogger.e(e);
                                    AppLogger.toCrashlytics(e);
                                }
                        )
        );
        // Reacts to every Constants emission. flatMap keeps the earlier count streams subscribed
        // alongside each new one, and every count is passed to mEventManager on the main thread.
        mDisposable.add(mConstantsFlowable
                .subscribeOn(Schedulers.io())
                .toObservable()
                .flatMap(constants -> mNotificationRepository.getUnreadPushNotificationCount(constants.getCity().getSpot_id()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        count -> mEventManager.notifyThatNewNotificationsAvailable(count),
                        e -> {
                            AppLogger.e(e);
                            AppLogger.toCrashlytics(e);
                        }
                )
        );
    }

    /**
     * Shows the count and hides the badge when the count is zero or below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showThatNewNotificationsAvailable(NewNotificationsAvailableEvent event){
        mNotificationAmount.setText(String.valueOf(event.getCount()));
        mNotificationAmount.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideFAB(EventFAB eventFAB) {

        if (eventFAB.isShow()){
            fabDelivery.setVisibility(View.VISIBLE);
        } else {
            fabDelivery.setVisibility(View.GONE);
        }
    }

    /**
     * Opens ProductDetailsActivity with the product parcelled under the PRODUCT_ID key.
     */
    public void showProductDetailsFragment(Product product) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.Companion.getPRODUCT_ID(), product);
        Intent intent = new Intent(MainActivity.this, ProductDetailsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The Branch session is started in every case, and a "branch" extra starts it a second time. A
     * "basket" extra marks the basket push and sets the first fragment to 6. It also refreshes the
     * counter and opens fragment 6 on tab 3. Each path logs its own analytics event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkBranchLink(CheckBranchLink event) {

        initBranchServices();
        Intent intent = getIntent();
        if (intent.getStringExtra("branch") != null){
            initBranchServices();
            BasketPushSingleton.getInstance().setOpenPromotionsPush(true);
            mFirebaseAnalytics.logEvent("openPush", null);
        } else if(intent.getStringExtra("basket") != null){
            BasketPushSingleton.getInstance().setBuyFromBasketPush(true);
            FirstFragmentIdHolder.setFirstFragmentId(6);
            checkCount();
            checkProductListNonNull(6, 3);
            mFirebaseAnalytics.logEvent("openPushBasket", null);
        }

    }

    private void initBranchServices() {
        // The callback stores "~feature" as the medium and "~channel" as the channel, then opens
        // the product matching "id". The two try blocks are separate, so a JSONException from a
        // missing key in the first does not skip the product lookup.
        Branch.getInstance(getApplicationContext()).initSession((referringParams, error) -> {
            try {
                if (referringParams.getString("~feature") != null) {
                    ProductListSingleton.getInstance().setMedium(referringParams.getString("~feature"));
                }

                if(referringParams.getString("~channel") != null) {
                    ProductListSingleton.getInstance().setChanel(referringParams.getString("~channel"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                openScreenDetails(referringParams.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, this.getIntent().getData(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void navigateTo(EventNavigateToNavItem event) {

        // Reuses the tab click handler by building a throwaway View that carries the requested id.
        // An id not in the switch only hides the keyboard.
        onClick(new View(this){{
            setId(event.getNavItemId());
        }});
    }

    @OnClick({R.id.basket, R.id.fabDelivery, R.id.menu, R.id.settings, R.id.myOrder, R.id.promotions})
    public void onClick(View v) {
        hideSoftKeyboard();
        // Each case passes a fragment id and a tab index to checkProductListNonNull: basket 6/3,
        // menu 16/1, settings 20/5, promotions 33/2 (also logged), orders 19/4.
        switch (v.getId()) {
            case R.id.basket:
                checkProductListNonNull(6, 3);
                break;

            case R.id.menu:
                checkProductListNonNull(16, 1);
                break;

            case R.id.settings:
                checkProductListNonNull(20, 5);
                break;

            case R.id.promotions:
                checkProductListNonNull(33, 2);
                mFirebaseAnalytics.logEvent("PromotionStoryboard", null);
                break;

            case R.id.myOrder:
                checkProductListNonNull(19, 4);
                break;

            case R.id.fabDelivery:
                // The delivery button shows fragment 24 in the outer content frame rather than the
                // tab container, and leaves the tab selection unchanged.
                Companion.showFragment(this,
                        FragmentFactory.Companion.getInstance().createFragment(24),
                        getMainFrame(),
                        null, false);
                break;
        }
    }

    /**
     * Highlights the tab first. The requested fragment is shown only when both the product map and
     * the category list are loaded. Otherwise the tab bar is hidden and fragment 25 is shown
     * instead, while the tab stays highlighted.
     */
    void checkProductListNonNull(int fragmentId, int tabId) {
        setTabIconSelected(tabId);
        if (ProductListSingleton.getInstance().getProductList() != null &&
                ProductListSingleton.getInstance().getCategoriesList() != null) {
            Companion.showFragment(this,
                    FragmentFactory.Companion.getInstance().createFragment(fragmentId),
                    getContainerId(),
                    null, false);
        } else {
            EventManager.Companion.getInstance().hideTabBar();
            Companion.showFragment(this,
                    FragmentFactory.Companion.getInstance().createFragment(25),
                    getContainerId(),
                    null, false);
        }
    }

    /**
     * Resets all five icons to unchecked and all labels to grey, then marks tab 1 to 5. Any other
     * index leaves every tab unselected.
     */
    void setTabIconSelected(int selected) {
        mBasketView.setChecked(false);
        mIvMyOrders.setChecked(false);
        mIvMenu.setChecked(false);
        mIvPromotions.setChecked(false);
        mItemSettings.setChecked(false);

        mTvMenu.setTextColor(getResources().getColor(R.color.grey_2));
        mTvPromotions.setTextColor(getResources().getColor(R.color.grey_2));
        mTvMyOrders.setTextColor(getResources().getColor(R.color.grey_2));
        mTvSettings.setTextColor(getResources().getColor(R.color.grey_2));
        mTvBasket.setTextColor(getResources().getColor(R.color.grey_2));

        switch (selected) {
            case 1:
                mIvMenu.setChecked(true);
                mTvMenu.setTextColor(getResources().getColor(R.color.primary));
                break;
            case 2:
                mIvPromotions.setChecked(true);
                mTvPromotions.setTextColor(getResources().getColor(R.color.primary));
                break;
            case 3:
                mBasketView.setChecked(true);
                mTvBasket.setTextColor(getResources().getColor(R.color.primary));
                break;
            case 4:
                mIvMyOrders.setChecked(true);
                mTvMyOrders.setTextColor(getResources().getColor(R.color.primary));
                break;
            case 5:
                mItemSettings.setChecked(true);
                mTvSettings.setTextColor(getResources().getColor(R.color.primary));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void animateAddingToBucket(EventProductAdded event) {
        checkCount();
    }

    /**
     * Does nothing when the total equals lastSum. Otherwise an empty basket hides the counter, and
     * a non-empty one animates from lastSum to newSum. Each frame is truncated by intValue and
     * followed by the currency, so 12.5 would read as 12.
     */
    private void checkCount() {
        final double newSum = mBasketUseCase.getTotalSumForOrdering().doubleValue();
        if (lastSum == newSum) {
            return;
        }
        if (mBasketUseCase.getAmount() == 0){
            mBasketCounter.setVisibility(View.GONE);
        }else {
            mBasketCounter.setVisibility(View.VISIBLE);
            mDisposable.add(AnimationManager.INSTANCE.runSumAnimationCounter(lastSum, newSum, (integer) -> mBasketCounter
                    .setText(TextHelper
                            .getInstance()
                            .formatDoubleToDecimalWithoutZeroFormatString(integer.intValue()) + mConstants.getCurrency())));

        }
        // lastSum is updated in both branches, so the next animation starts from the value just
        // drawn.
        lastSum = newSum;
    }

    /**
     * Hides the bar and the orders and promotions groups. showTabBar later restores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideTabBar(HideTabBar hideTabBar) {
        if (mTabBar.getVisibility() == View.VISIBLE) {
            mTabBar.setVisibility(View.GONE);
        }
        if (myOrder.getVisibility() == View.VISIBLE) {
            myOrder.setVisibility(View.GONE);
        }
        if (mLlPromotions.getVisibility() == View.VISIBLE) {
            mLlPromotions.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTabBar(ShowTabBar showTabBar) {
        mTabBar.setVisibility(View.VISIBLE);
        myOrder.setVisibility(View.VISIBLE);
        mLlPromotions.setVisibility(View.VISIBLE);
        // These two lines override the VISIBLE set just above, so the final state follows
        // isOrderList and isPromotion.
        myOrder.setVisibility(Constants.Companion.getInstance().isOrderList() ? View.VISIBLE : View.GONE);
        mLlPromotions.setVisibility(Constants.Companion.getInstance().isPromotion() ? View.VISIBLE : View.GONE);
        if (Constants.Companion.getInstance().isOpenAppAlert()) {
            showStartAlert();
        }
        // Case 6 only selects the basket tab. Case 8 shows fragment 6 and also launches
        // OrderingActivity. Any other value shows fragment 16 on tab 1 and asks EventManager to
        // check for a Branch link.
        switch (FirstFragmentIdHolder.getFirstFragmentId()) {
            case 6:
                setTabIconSelected(3);
                break;
            case 8:
                setTabIconSelected(3);
                Companion.showFragment(this,
                        FragmentFactory.Companion.getInstance().createFragment(6),
                        getContainerId(),
                        null, false);
                runActivity(OrderingActivity.class, false);
                break;
            default:
                setTabIconSelected(1);
                Fragment fragment = FragmentFactory.Companion.getInstance().createFragment(16);
                // commitAllowingStateLoss lets the replace go through even after the state has
                // been saved. The change is then lost if the state is restored.
                getSupportFragmentManager().beginTransaction()
                        .replace(getContainerId(), fragment)
                        .commitAllowingStateLoss();
                mEventManager.checkBranchLink();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClick(ItemClickEvent event) {
        // Resets the first fragment id to 16 so the next showTabBar takes the default branch.
        showProductDetailsFragment(event.getProduct());
        FirstFragmentIdHolder.setFirstFragmentId(16);
    }

    /**
     * Uses the alert_start string resource when it is non-empty. Otherwise it reads
     * settings/Alerts/openAppAlert once from the database and shows it on the main thread. Read
     * errors are ignored, so nothing is shown.
     */
    protected void showStartAlert() {
        ShowAlert alert = new ShowAlert(aBoolean -> {});

        String startAlert = getString(R.string.alert_start);
        if (startAlert.isEmpty()) {
            mDisposable.add(mDatabaseReferenceProducer.getCorrectedDatabaseReference()
                    .map(ref -> ref.child("settings"))
                    .map(ref -> ref.child("Alerts"))
                    .map(ref -> ref.child("openAppAlert"))
                    .firstOrError()
                    .flatMap(ref -> RxFirebaseDatabase.observeSingleValueEvent(ref, String.class).toSingle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            s -> alert.showAlertOk(this, s),
                            throwable -> {}
                    )
            );
        } else {
            alert.showAlertOk(this, startAlert);
        }
    }

    /**
     * Outer content view id, used as the container for the delivery button's fragment.
     */
    public int getMainFrame() {
        return mainFrame.getId();
    }

    /**
     * Inner frame id, used as the container for the tab fragments.
     */
    public int getContainerId() {
        return mFrameLayout.getId();
    }

    /**
     * Returns at once if the product map is not loaded. Otherwise it walks each category in order,
     * skipping categories missing from the map, and launches details for each product whose id
     * equals the given id. There is no scheduler, so the chain runs synchronously on the calling
     * thread.
     */
    private void openScreenDetails(final String id) {
        ArrayMap<String, ArrayList<Product>> productList = ProductListSingleton.getInstance().getProductList();
        if (productList == null) return;
        Observable
                .fromIterable(ProductListSingleton.getInstance().getCategoriesList())
                .flatMap(categories -> {
                    ArrayList<Product> products = productList.get(categories.getCategoryId());
                    return products == null ? Observable.<Product>empty() : Observable.fromIterable(products);
                })
                .map(product -> {
                    if (Objects.equals(product.getId(), id)) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Companion.getPRODUCT_ID(), product);
                        Intent intent = new Intent(MainActivity.this, ProductDetailsActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    return product;
                })
                .subscribe();
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        // With an empty back stack, the first press shows a toast and arms the flag for 2 seconds,
        // and a second press inside that window finishes the activity through super.
        if (fm.getBackStackEntryCount() == 0) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        } else {
            try {
                super.onBackPressed();
            } catch (IllegalArgumentException e) {
                // If super throws IllegalArgumentException while popping, the whole back stack is
                // cleared instead.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, clears the referral-open flag and disposes the collected
        // subscriptions, so their callbacks stop reaching this activity's views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPreferencesManager.setAppWasOpenReferral(false);
        mDisposable.dispose();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reminder is scheduled only when a positive postpone is configured and the basket is
        // not empty. onResume cancels it, so coming back to the activity removes a pending
        // reminder.
        if (Constants.Companion.getInstance().getBasketReminderPushPostpone() > 0 && mBasketUseCase.getAmount() != 0) {
            generateBasketPush(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelBasketPush(this);
        getReferralSystem(getIntent());
        // The check comes first because setupUi may have registered already, and EventBus throws
        // on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {

        // Referral data is read again from the creation intent before super.onRestart.
        getReferralSystem(getIntent());
        super.onRestart();
    }

    private void getReferralSystem(Intent intent){

        // Clears the referral-open flag, then resolves the dynamic link asynchronously. The end
        // date is written only when a link is present, no end date is stored yet, and the flag
        // reads true when the listener runs.
        mPreferencesManager.setAppWasOpenReferral(false);
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null && mPreferencesManager.getDateEndReferral() == null && mPreferencesManager.getAppWasOpenReferral()){

                        String duration = mConstants.getReferralConditions().getDuration().toString();
                        Date currentDate = new Date();

                        Calendar c = Calendar.getInstance();
                        c.setTime(currentDate);
                        // End date is today plus the duration in days. A duration of 30 gives the
                        // date 30 days ahead, formatted dd-MM-yyyy. A non-integer duration throws
                        // NumberFormatException inside the listener.
                        c.add(Calendar.DATE, Integer.parseInt(duration));
                        String newDate = dateFormat.format(c.getTime());
                        mPreferencesManager.setDateEndReferral(newDate);
                    }
                    if (pendingDynamicLinkData != null){
                        // "invitedby" holds the referral id and phone separated by a space
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        String referralId= deepLink != null ? deepLink.getQueryParameter("invitedby") : null;
                        if (referralId != null) {
                            // A value "R1 P2" stores id R1 and phone P2. A value without a space
                            // is ignored, and parts after the second are dropped.
                            String[] parts = referralId.split(" ");
                            if (parts.length > 1) {
                                mPreferencesManager.setReferralId(parts[0]);
                                mPreferencesManager.setReferralPhone(parts[1]);
                            }
                        }
                    }
                });
    }

}
