/*
 * Drives the checkout screen, turning the basket, the order type, address, time and payment method
 * into a validated order and sending it. Prices are recomputed on each call from the basket plus
 * extra lines (sticks, tips, door delivery). Only the largest of the gift, category and order-type
 * discounts applies, followed by bonuses, the delivery charge and configured rounding.
 * Confirmation chains Single checks whose first failure becomes a screen message; sending posts
 * the order directly or, for card and Google Pay, starts a payment whose result posts it. setView
 * must come first because most methods read the bound OrderingActivity; unbindView disposes
 * mDisposable and the shared DisposableManager.
 */
package com.galmevio.shifu.presenter.impl;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.github.salomonbrys.kodein.TypesKt;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.maps.android.PolyUtil;
import com.google.maps.model.LatLng;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.Singleton.SingletonSuccessOrder;
import com.galmevio.shifu.data.dbSQL.ISaveAddressDataBase;
import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem;
import com.galmevio.shifu.data.net.api.apiIThinkers.iThinkersInterface.IThinkersAPI;
import com.galmevio.shifu.data.net.api.apiIThinkers.pojo.AddOrderBody;
import com.galmevio.shifu.data.net.api.expirenza.ClientExpirenza;
import com.galmevio.shifu.data.net.api.expirenza.ExpirenzaBody;
import com.galmevio.shifu.data.net.api.expirenza.ExpirenzaRecipients;
import com.galmevio.shifu.data.net.api.expirenza.ExpirenzaRequest;
import com.galmevio.shifu.data.net.api.expirenza.ExprirenzaAnswer;
import com.galmevio.shifu.data.net.api.fastoperator.v1.IFastOperatorApi;
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.postorder.GetDepartmentResponse;
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.IAwardsApi;
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardInfo;
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CardPaymentSystem;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CategoryDiscount;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Coordinates;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryZone;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.TelegramSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.WorkingHours;
import com.galmevio.shifu.data.net.api.firebaseAPI.utils.TimeSpanUtil;
import com.galmevio.shifu.data.net.api.googlemap.IGoogleMapApi;
import com.galmevio.shifu.data.net.api.googlemap.entities.AddressComponent;
import com.galmevio.shifu.data.net.api.googlemap.entities.DistanceMatrixResponse;
import com.galmevio.shifu.data.net.api.googlemap.entities.GeoCodingResponse;
import com.galmevio.shifu.data.net.api.googlemap.entities.Geometry;
import com.galmevio.shifu.data.net.api.iikoAPI.entities.DeliveryRestriction;
import com.galmevio.shifu.data.net.api.iikoAPI.entities.ResponseCheckOrderToIiko;
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.APIIikoInterface;
import com.galmevio.shifu.data.net.api.worldTimeAPI.WorldTimeApi;
import com.galmevio.shifu.data.net.api.worldTimeAPI.entities.GetTimeResponse;
import com.galmevio.shifu.data.net.rxjava.DisposableManager;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.DataRepositoryProducer;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.repository.impl.IikoDataRepository;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.data.utils.IdlingUtil;
import com.galmevio.shifu.data.utils.LocationUtil;
import com.galmevio.shifu.data.utils.UrlUtil;
import com.galmevio.shifu.data.utils.analytics.Analytic;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.DeliveryId;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.domain.model.yandex.createPay.Amount;
import com.galmevio.shifu.epayments.base.IEpayment;
import com.galmevio.shifu.epayments.wayforpay.WayForPayBody;
import com.galmevio.shifu.epayments.wayforpay.WayForPayInterface;
import com.galmevio.shifu.epayments.wayforpay.entities.CheckStatusRequest;
import com.galmevio.shifu.epayments.wayforpay.entities.CheckStatusResponse;
import com.galmevio.shifu.epayments.yandex.api.IYandexKassaAPI;
import com.galmevio.shifu.exceptions.PostReserveOrderException;
import com.galmevio.shifu.exceptions.ordering.AddressException;
import com.galmevio.shifu.exceptions.ordering.AutoDeliveryZoneException;
import com.galmevio.shifu.exceptions.ordering.DeliveryNPFoundException;
import com.galmevio.shifu.exceptions.ordering.MinDeliverySumForAreaException;
import com.galmevio.shifu.exceptions.ordering.NearestOrderTimeException;
import com.galmevio.shifu.exceptions.ordering.NoAvailablePointException;
import com.galmevio.shifu.exceptions.ordering.OrderDeliveryTimeException;
import com.galmevio.shifu.exceptions.ordering.OrderIsNotAvailableForTodayException;
import com.galmevio.shifu.exceptions.ordering.OrderMinSumException;
import com.galmevio.shifu.exceptions.ordering.SelectDeliveryZoneException;
import com.galmevio.shifu.exceptions.ordering.SelectPaymentMethodException;
import com.galmevio.shifu.exceptions.ordering.SelectPointException;
import com.galmevio.shifu.exceptions.ordering.SelectSticksException;
import com.galmevio.shifu.exceptions.ordering.SelectTimeException;
import com.galmevio.shifu.exceptions.ordering.StreetNotFoundException;
import com.galmevio.shifu.exceptions.ordering.UnavailableStreetException;
import com.galmevio.shifu.exceptions.ordering.WeAreClosedTodayException;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import com.galmevio.shifu.view.customView.TimePickerPopupWindow;
import com.galmevio.shifu.view.dialog.SelectPaymentMethodDialog;
import com.galmevio.shifu.view.dialog.ShowAlert;
import com.galmevio.shifu.view.event_manager.callback.CheckPayment;
import com.galmevio.shifu.view.event_manager.callback.EventRemoveProduct;
import com.galmevio.shifu.view.utils.HmacMD5Generator;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.TimeParser;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.galmevio.shifu.view.utils.constants.PaymentTypes;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OrderingActivityPresenter {
    /**
     * PICKUP and DELIVERY are matched against CategoryDiscount.getOrderType() in
     * getCategoryDiscount(String), so a category discount applies only to the order type it names.
     */
    public static String PICKUP = "PICKUP";
    public static String DELIVERY = "DELIVERY";

    /**
     * Carries the street text typed by the user into the autocomplete pipeline built in setView;
     * onAddressChanged pushes into it only when address autocomplete is enabled.
     */
    private final Subject<String> placeAutoCompleteSubject;
    private OrderingActivity orderingActivity;

    private BasketUseCase                   mBasket;
    private IYandexKassaAPI                 mApiYandexKasa;
    private IThinkersAPI                    mIThinkersAPI;
    private WayForPayInterface              apiWayForPay;
    private IFirebaseSettings               mFirebaseSettings;
    private IPreferencesManager             preferencesManager;
    private ISaveAddressDataBase            iSaveAddressDataBase;
    /**
     * These KodeinX lookups run as field initialisers, before the constructor body, so the
     * container must already hold these bindings when the presenter is created; the constructor
     * itself already reads mConstants.
     */
    protected Constants                     mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    protected Analytic                      mAnalytic = KodeinX.kodein.Instance(TypesKt.TT(Analytic.class), null);
    protected IAwardsApi                    mAwardsApi = KodeinX.kodein.Instance(TypesKt.TT(IAwardsApi.class), null);
    protected IGoogleMapApi                 mGoogleMapApi = KodeinX.kodein.Instance(TypesKt.TT(IGoogleMapApi.class), null);
    protected IDataRepository               mDataRepository = KodeinX.kodein.Instance(TypesKt.TT(IDataRepository.class), null);
    protected ProductListSingleton          mProductListSingleton = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);
    /**
     * Stays null until the user picks a method; pickup and delivery buttons reset it to null, and
     * checkPaymentMethod fails while it is null, which opens the method dialog.
     */
    protected PaymentMethods                mSelectedPaymentMethod;
    /**
     * Set true by onGooglePayClick and false by payCard; nothing in this class reads it back.
     */
    protected boolean                       mIsGooglePay;
    protected DataRepositoryProducer        mRepositoryProducer = KodeinX.kodein.Instance(TypesKt.TT(DataRepositoryProducer.class), null);
    protected WorldTimeApi                  mWorldTimeApi = KodeinX.kodein.Instance(TypesKt.TT(WorldTimeApi.class), null);

    private         User                    mUser;
    private         Coordinates             userLocation;
    /**
     * Records whether the last CALL_PHONE denial was permanent; only then is the go-to-settings
     * alert shown.
     */
    private         boolean                 alertGoToSettings = false;
    private         boolean                 isGooglePayActivated;
    /**
     * When false, the next pin move is treated as the camera move made by onMapAddressChanged and
     * does not reverse-geocode, so the typed address is not overwritten; onPinPositionChanged sets
     * it back to true.
     */
    private         boolean                 isChangeFromScroll  = true;
    /**
     * Set by the skip button after an AutoDeliveryZoneException; while true the automatic delivery
     * price step is left out of createConfirmationCheck. A new address resets it.
     */
    private         boolean                 mSkipCheckStreet;
    /**
     * While true, both server time checks (preparation duration and delivery time) are skipped;
     * changing the time, address or pickup point resets it so the new choice is checked again.
     */
    private         boolean                 mSkipCheckServerDefaultSelfServiceDuration;
    /**
     * Set when confirmation stopped for a missing payment method; onPaymentMethodSelected then
     * reruns confirmation automatically instead of waiting for another button press.
     */
    private         boolean                 mWaitingForPaymentMethod;
    /**
     * Holds the status-polling subscription so the success handler can stop the interval after the
     * first accepted status.
     */
    private         Disposable              mCardWaitDisposable;
    /**
     * Milliseconds added to the device clock to match the world-time source, e.g. source 12:00:30
     * against device 12:00:00 gives 30000; stays 0 until refreshTimeGap succeeds.
     */
    private         long                    timeGap = 0;


    /**
     * Known street names; setStreets replaces the contents in place, and checkStreet and
     * isMapAddressValid accept only exact matches against it.
     */
    private List<String>            mStreets;
    /**
     * Pickup point chosen by the user; the presenter also writes the choice into Constants, and
     * getDeliveryId prefers the Constants copy.
     */
    private       DeliveryTerminal  mSelectedDeliveryTerminal;
    /**
     * Zone used for delivery prices and limits; set by auto-detection in checkDeliveryZone or by
     * onDeliveryZoneChanged, and cleared on unbind or when the automatic price check fails.
     */
    private       DeliveryZone      mSelectedDeliveryZone;
    /**
     * Callers take firstOrError from it, so each use waits for the first Constants emission
     * instead of reading mConstants directly.
     */
    protected     Flowable<Constants> mConstantsFlowable = KodeinX.INSTANCE.constants();
    /**
     * Collects the presenter's own subscriptions; unbindView disposes them together with
     * DisposableManager.
     */
    private final RxCompositeDisposable mDisposable = new RxCompositeDisposable();

    public OrderingActivityPresenter(BasketUseCase basket, IYandexKassaAPI apiYandexKasa,
                                     IPreferencesManager pref, IThinkersAPI api, IFirebaseSettings firebaseSettings,
                                     ISaveAddressDataBase db, WayForPayInterface apiWayForPay) {
        placeAutoCompleteSubject = BehaviorSubject.create();
        mStreets = new ArrayList<>();

        // A terminal is preselected only when choosing a pickup terminal is turned off; otherwise
        // it stays null until onPointStoreChanged, and checkIsPointChosen then demands a choice
        // for pickup.
        this.mSelectedDeliveryTerminal = !mConstants.isTerminalsForPickupEnabled()
                ? mConstants.getSelectedDeliveryTerminal() : null;
        // Non-null only when the configuration has a single delivery zone; with several zones the
        // zone comes from detection or the user.
        this.mSelectedDeliveryZone = mConstants.getSingleDeliveryZone();

        // The current terminal's coordinates are the starting map point; geocoding, GPS and pin
        // moves overwrite userLocation later.
        this.userLocation = mConstants.getCurrentDeliveryTerminal().getContacts().getCoordinates();
        this.mBasket = basket;
        this.iSaveAddressDataBase = db;
        this.mApiYandexKasa = apiYandexKasa;
        this.preferencesManager = pref;
        this.mIThinkersAPI = api;
        this.mFirebaseSettings = firebaseSettings;
        this.apiWayForPay = apiWayForPay;
    }

    public void setView(OrderingActivity orderingActivity) {
        // The view is stored first because getPurchases and getFinalSum, used by the analytics
        // call below, read stick counts, tips and bonuses from it.
        this.orderingActivity = orderingActivity;
        mAnalytic.logInitiatedCheckout(getPurchases(), getFinalSum(), getString(R.string.currency_code));
        MainActivity.FirstFragmentIdHolder.setFirstFragmentId(16);
        getUserData();

        // The city name narrows the street lookup: typed "Main" becomes "<city>, Main".
        String cityPrefix = preferencesManager.getUserCityName() + ", ";
        // switchMap drops a lookup still in flight when newer text arrives; a failed lookup
        // becomes an empty list, which the filter discards, so earlier suggestions stay and the
        // stream does not end on a network error.
        mDisposable.add(placeAutoCompleteSubject.subscribeOn(Schedulers.io())
                .switchMap(s -> IGoogleMapApi.Companion.getStreets(mGoogleMapApi, cityPrefix + s).toObservable()
                        .onErrorReturn(t -> new ArrayList<>()))
                .filter(streets -> !streets.isEmpty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(streets -> setStreets(streets)));

        // The Google Pay readiness check runs asynchronously; until it reports,
        // isGooglePayActivated is false and Google Pay is left out of the payment methods.
        checkGooglePay();
    }

    public IPreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    public String getTotalSum() {
        // DecimalFormat "00.00" keeps at least two integer digits and two decimals, so 5.5 prints
        // as "05.50" and 1234.5 as "1234.50", with the default locale's decimal separator.
        BigDecimal TotalSumWithDiscount = mBasket.getTotalSumForOrdering();
        DecimalFormat df = new DecimalFormat("00.00");
        return df.format(TotalSumWithDiscount);
    }

    public WayForPayInterface getApiWayForPay() {
        return apiWayForPay;
    }

    public void onWayForPayFinished(WayForPayBody wayForPayBody) {
        // With orders sent through the server, payCard has already created the order there, so the
        // finished web payment is taken as approved without polling the provider.
        if (mConstants.getUseServerForSendOrders()) {
            handleSuccessCardPayment("Approved");
        } else {
            orderingActivity.showProgress();

            // getDeliveryZone fills in the default card payment system when the delivery zone
            // lacks one, so the merchant login below comes from the zone or from Constants.
            DeliveryZone deliveryZone = getDeliveryZone();

            String merchantLogin = deliveryZone.getCardPaymentSystem().getWayForPay().getMerchantLogin();

            final CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
            checkStatusRequest.setMerchantAccount(merchantLogin);

            checkStatusRequest.setOrderReference(wayForPayBody.getOrderReference());

            try {
                // The request is signed with HMAC-MD5 over its signature string using the merchant
                // secret key; if signing throws, the payment error is shown and no polling starts.
                checkStatusRequest.setMerchantSignature(HmacMD5Generator.calculateMD5(checkStatusRequest.toMerchantSignatureString(), deliveryZone.getCardPaymentSystem().getWayForPay().getMerchantSecretKey()));
            } catch (Exception e) {
                AppLogger.e(e);
                AppLogger.toCrashlytics("WayForPay HmacMD5Generator error", e);
                orderingActivity.hideProgress();
                orderingActivity.showPaymentErrorMsg();
                return;
            }

            AppLogger.asJson("Check status request :", checkStatusRequest);

            // The interval keeps emitting after a success, so this flag lets only the first
            // "Approved" status through to the subscriber.
            AtomicReference<Boolean> isFirst = new AtomicReference<>(true);

            // Polls the status every 500 ms with a new request per tick; if no approved status
            // arrives within 10 seconds, the timeout error is replaced by one synchronous check
            // that also accepts "Pending".
            Disposable disposable = mCardWaitDisposable = Observable.interval(500, TimeUnit.MILLISECONDS).flatMap(time -> {
                return apiWayForPay.checkStatus(checkStatusRequest)
                        .subscribeOn(Schedulers.io())
                        .toObservable()
                        .observeOn(AndroidSchedulers.mainThread());
            }).map(CheckStatusResponse::getTransactionStatus)
                    .filter("Approved"::equals)
                    .filter(b -> isFirst.get())
                    .doOnNext(b -> isFirst.set(false))
                    .timeout(10, TimeUnit.SECONDS)
                    .onErrorReturn(throwable -> {
                        return apiWayForPay.checkStatus(checkStatusRequest)
                                .subscribeOn(Schedulers.io())
                                .map(CheckStatusResponse::getTransactionStatus)
                                .filter(status -> "Approved".equals(status) || "Pending".equals(status))
                                .blockingGet();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(status -> {
                        // The first accepted status closes the payment view, posts the order
                        // through handleSuccessCardPayment, and disposes the interval so polling
                        // stops.
                        orderingActivity.hideProgress();
                        orderingActivity.closeWayForPay();
                        AppLogger.log("status " + status);
                        handleSuccessCardPayment(status);
                        if (mCardWaitDisposable != null) {
                            mCardWaitDisposable.dispose();
                        }
                    }, error -> {
                        // Signing and polling failures end the same way: progress hidden, payment
                        // view closed and a payment error shown; no order is posted.
                        orderingActivity.hideProgress();
                        orderingActivity.closeWayForPay();
                        orderingActivity.showPaymentErrorMsg();
                        AppLogger.e(error);
                        AppLogger.toCrashlytics("WayForPay checking status error", error);
                    });
            mDisposable.add(disposable);
        }
    }

    public void onWayForPayLoadStarted() {
        orderingActivity.showProgress();
    }

    public void onWayForPayLoadFinished() {
        orderingActivity.hideProgress();
    }

    public void onWayForPayFailed() {
        orderingActivity.hideProgress();
        orderingActivity.showPaymentErrorMsg();
    }

    /**
     * Card total equals the final sum for CARD plus the bank commission, rounded by
     * getPriceRounding; the cases fall through, so mode 1 still yields the ceiling, e.g. 1025.4
     * gives 1026 after ceil, floor and round.
     */
    protected double getSumForCard(DeliveryZone deliveryZone) {
        double sumForCard = getFinalSumForPaymentMethod(PaymentMethods.CARD);
        if (deliveryZone.getCardPaymentSystem() != null) {
            // Commission is a percentage of the card sum: 1000 with 2.5 percent becomes 1000 + 25
            // = 1025.
            sumForCard += (deliveryZone.getCardPaymentSystem().getBankCommissionPercent() * sumForCard) / 100;
        }
        // rounding modes fall through on purpose
        switch (mConstants.getPriceRounding()) {
            // Through the fall-through, mode 1 is a ceiling, 2 a floor and 3 a rounding, each cast
            // to int; any other mode returns the unrounded value.
            case 1:
                sumForCard = (int) Math.ceil(sumForCard);
            case 2:
                sumForCard = (int) Math.floor(sumForCard);
            case 3:
                sumForCard = (int) Math.round(sumForCard);
                break;
            default:
                return sumForCard;
        }
        return sumForCard;
    }

    public void payCard() {
        mIsGooglePay = false;
        // The zone decides both the card provider and the commission; for pickup it is the first
        // configured zone, see getDeliveryZone.
        DeliveryZone deliveryZone = getDeliveryZone();
        double sumForCard = getSumForCard(deliveryZone);

        // In server mode the order is created on the server before paying, so the payment carries
        // the server's order id; the provider's first success status is converted for display and
        // written into the order as its payment status.
        if (mConstants.getUseServerForSendOrders()) {
            PaymentMethods methods = PaymentMethods.CARD;

            IEpayment ePayment = deliveryZone.getTypeOfPayment().getEpayment();
            String status = ePayment.getSuccessStatuses().get(0);
            status = ePayment.convertStatus(orderingActivity, status);
            String infoMsg = createInfoMessage(methods, status);
            orderingActivity.showProgress();
            // Order data is built on an io thread, its comment reformatted for the server,
            // converted by the repository into the server's order form, and sent together with
            // notification, email and card-system settings.
            mDisposable.add(createOrderSingle(methods, status)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(data -> {
                        if (data.getComment() != null) {
                            data.setComment(IThinkersAPI.formatMgs(data.getComment()));
                        }
                    })
                    .flatMap(postOrderData -> mDataRepository.createOrderForReserveServer(postOrderData))
                    .flatMap(postOrder -> mIThinkersAPI.addOrder(AddOrderBody.Companion.create(postOrder, mConstants.getApiSettings(), getTelegramSettingsForReserveSendOrder(), IThinkersAPI.formatMgs(infoMsg),
                            getCardPaymentSystem(deliveryZone, mSelectedDeliveryTerminal, mConstants), methods, mConstants.getSendOrderEmail(), mConstants.getIikoNotification(),
                            mConstants.getNotificationKey(), mConstants.getNotSendStatusesToTelegram())))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(orderResponse -> {
                        // A response without an id is treated as an error; that flag is passed as
                        // checkStatusFromServer, and only when it is false does payCardOrGooglePay
                        // add the server webhook URL.
                        boolean haveError = orderResponse.getId() == null;
                        orderingActivity.hideProgress();
                        payCard(sumForCard, orderResponse.getId(), haveError, deliveryZone.getTypeOfPayment(),
                                getCardPaymentSystem(deliveryZone, mSelectedDeliveryTerminal, mConstants));
                    }, error -> {
                        AppLogger.e(error);
                        AppLogger.toCrashlytics(error);
                        orderingActivity.hideProgress();
                        orderingActivity.showLoadingDataErrorMessage();
                    }));
        } else {
            // Without the server the order id is the current time in tenths of a second, e.g.
            // 1234567890123 ms gives "12345678901", and status checking is left to the app.
            payCard(sumForCard, "" + (System.currentTimeMillis() / 100), true,
                    deliveryZone.getTypeOfPayment(),
                    getCardPaymentSystem(deliveryZone, mSelectedDeliveryTerminal, mConstants));
        }
    }

    protected void payCard(double sum, String id, boolean checkStatusFromServer, PaymentTypes type,
                           CardPaymentSystem cardPaymentSystem) {
        // Two provider types have their own screens in the activity; every other type goes through
        // a payment Intent with Google Pay off.
        switch (type) {
            case WAYFORPAY:
                orderingActivity.postWayForPay(sum, id, cardPaymentSystem);
                break;
            case PORTMONE:
                orderingActivity.payPortmone(sum, id);
                break;
            default:
                payCardOrGooglePay(sum, id, checkStatusFromServer, false, type, cardPaymentSystem);
        }
    }

    public void payCardOrGooglePay(double sum, String orderId, boolean checkStatusFromServer, boolean isGooglePay,
                                   PaymentTypes type, CardPaymentSystem cardPaymentSystem) {
        // The user's stored phone number is formatted before going into the payment data.
        String number = TextHelper.formatPhoneNumber(preferencesManager.getUserNumber());

        IEpayment ePayment = type.getEpayment();
        // The order id sent to the provider is prefixed with "EAPI_", e.g. "EAPI_12345678901"; a
        // webhook address under getOrdersServerUrl() is added only when the status is not checked
        // from the server.
        Intent paymentIntent = ePayment.createPaymentIntent(orderingActivity, new IEpayment.Data(sum, "EAPI_" + orderId, number, createPayCardDescription(),
                checkStatusFromServer ? "" : mConstants.getOrdersServerUrl() + "api/webhooks/liqpay", isGooglePay, cardPaymentSystem,
                getPurchases()));
        orderingActivity.startPaymentIntent(paymentIntent);
    }

    protected String createPayCardDescription() {
        // Builds one "name шт: amount ;" segment per purchase, e.g. two rolls and one soup give
        // "Roll шт: 2 ;Soup шт: 1 ;"; getPurchases is rebuilt on each call in the loop.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < getPurchases().size(); i++) {
            stringBuilder.append(getPurchases().get(i).getName());
            stringBuilder.append(" шт: ");
            stringBuilder.append(getPurchases().get(i).getAmount());
            stringBuilder.append(" ;");
        }
        return stringBuilder.toString();
    }

    public void onCardPaymentFinished(Intent data) {
        // The provider of the current zone decodes the result Intent; a status in neither its
        // success nor its error list does nothing, leaving the screen as it was.
        IEpayment ePayment = getDeliveryZone().getTypeOfPayment().getEpayment();
        String status = ePayment.getStatusFromResultData(data);
        if (ePayment.getSuccessStatuses().contains(status)) {
            handleSuccessCardPayment(status);
        } else if (ePayment.getErrorStatuses().contains(status)) {
            orderingActivity.showPaymentErrorMsg();
        }
    }

    protected void handleSuccessCardPayment(String status) {
        // In server mode the order already exists on the server from payCard, so only local order
        // data is built and a successful response with a timestamp id is made up to run
        // handleServerResponse.
        if (mConstants.getUseServerForSendOrders()) {
            orderingActivity.showProgress();
            mDisposable.add(createOrderSingle(PaymentMethods.CARD, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(postOrderData -> {
                        orderingActivity.hideProgress();
                        PostOrderResponse response = new PostOrderResponse(true, "" + System.currentTimeMillis(), postOrderData.getMoney(), postOrderData);
                        handleServerResponse(response, postOrderData);
                    }, error -> {
                        AppLogger.e(error);
                        AppLogger.toCrashlytics(error);
                        orderingActivity.hideProgress();
                        orderingActivity.errorServer();
                    }));
        } else {
            // Without the server the status becomes display text and the order is posted with
            // mSelectedPaymentMethod; a non-empty status marks the order as paid through
            // setPayState.
            status = getDeliveryZone().getTypeOfPayment().getEpayment().convertStatus(orderingActivity, status);
            postOrder(mSelectedPaymentMethod, status);
        }
    }

    public void onCardPaymentStarted() {
        // When configured, notifies the reserve channels (Telegram, email) that card payment has
        // begun, before it is approved; the result is ignored and errors are only logged.
        if (mConstants.getSendOrderBeforeApproving()) {
            String status = getString(R.string.pay_card_start_status);
            String infoMsg = createInfoMessage(mSelectedPaymentMethod, status);
            mDisposable.add(createReserveSendOrder(infoMsg)
                    .subscribeOn(Schedulers.io())
                    .subscribe(o -> {

                    }, error -> {
                        AppLogger.e(error);
                        AppLogger.toCrashlytics(error);
                    }));
        }
    }

    public void checkPayment(String payId) {
        // The status is broadcast as a CheckPayment event on the default EventBus rather than
        // passed to the view; the subscription lives in the shared DisposableManager.
        DisposableManager.add(mApiYandexKasa.checkStatus(payId)
                .subscribe(response -> {
                    EventBus.getDefault().post(new CheckPayment(response.getStatus()));
                }, error -> {
                    orderingActivity.showErrorConnection();
                }));
    }

    public void confirmPay(String payId, Double sum) {
        // A fresh random key per call, so repeating confirmPay is a new request to the API; the
        // amount is the Double's text in RUB, e.g. 1250.0 becomes "1250.0".
        String key = UUID.randomUUID().toString();
        Amount amount = new Amount(sum.toString(), "RUB");
        DisposableManager.add(mApiYandexKasa.confirmPay(payId, key, amount)
                .subscribe(response -> {
                    EventBus.getDefault().post(new CheckPayment(response.getStatus()));
                }, error -> {
                    orderingActivity.showErrorConnection();
                }));
    }

    /**
     * Метод получения списка сохранённых адресов из локальной БД
     */
    public void getAddressList() {
        // On failure both the toast from doOnError and the log in the error consumer run, in that
        // order.
        DisposableManager.add(iSaveAddressDataBase.getSaveAddressList()
                .doOnError(throwable -> orderingActivity.errorToast("Ошибка считывания списка адресов"))
                .subscribe(list -> {
                    orderingActivity.setChipGroup(list);
                }, throwable -> {
                    AppLogger.logErr(throwable.toString());
                }));
    }

    /**
     * Метод сохранения адреса в локальную БД
     */
    public void saveAddress(SaveAddressItem item) {
        // The chip is added only after the database reports success, so the chip group never shows
        // an address that failed to save.
        DisposableManager.add(iSaveAddressDataBase.saveAddress(item)
                .doOnError(throwable -> orderingActivity.errorToast("Ошибка сохранения адреса"))
                .doOnSuccess(aLong -> {
                    orderingActivity.addChipToChipGroup(item);
                })
                .subscribe(aLong -> {

                }, throwable -> {
                    AppLogger.logErr(throwable.toString());
                }));
    }

    public List<Product> getPurchases() {
        // Copies the basket list so the extra lines added below never enter the basket itself, and
        // keeps only products with a positive amount; the copy is shallow, so the Product objects
        // are the basket's own.
        return Observable.fromIterable(new ArrayList<>(mBasket.getProductList()))
                .filter(product -> product.getAmount() > 0)
                .toList()
                .doOnSuccess(products -> {
                    // Stick and training-stick counts are read from the view on every call, so the
                    // result depends on the current form state.
                    int sticksCount = orderingActivity.getStickCount();
                    int trainingSticksCount = orderingActivity.getTrainingStickCount();

                    // Sticks become a line only when a count is set and a product id is
                    // configured, e.g. 3 sticks add the catalogue product with amount 3; a missing
                    // product adds nothing.
                    if (sticksCount > 0 && !TextUtils.isEmpty(mConstants.getProductIdForSticks())) {
                        final Product oneStic = Observable.fromIterable(mProductListSingleton.getAllProducts())
                                .filter(product -> product.getId().equals(mConstants.getProductIdForSticks()))
                                .blockingFirst(null);

                        if (oneStic != null) {
                            // The catalogue Product is changed in place and marked as discounted,
                            // which keeps it out of setDiscount and out of gift-discountable sums
                            // that require a non-discount product.
                            oneStic.setAmount(sticksCount);
                            oneStic.setDiscount(true);
                            products.add(oneStic);
                        }
                    }

                    if (trainingSticksCount > 0 && !TextUtils.isEmpty(mConstants.getProductIdForTrainingSticks())) {
                        final Product oneStic = Observable.fromIterable(mProductListSingleton.getAllProducts())
                                .filter(product -> product.getId().equals(mConstants.getProductIdForTrainingSticks()))
                                .blockingFirst(null);

                        if (oneStic != null) {
                            oneStic.setAmount(trainingSticksCount);
                            oneStic.setDiscount(true);
                            products.add(oneStic);
                        }
                    }

                    // Tips are added only when the tips box is checked and a tips option is
                    // chosen.
                    if (orderingActivity.isCheckTips() && orderingActivity.currentTips != null) {
                        products.add(getTips());
                    }

                    // The door-delivery line comes from getProductDeliveryToDoor, which returns a
                    // blank Product when its id is not in the catalogue; that blank line is still
                    // added.
                    if (orderingActivity.isCheckDoorDelivery()) {
                        products.add(getProductDeliveryToDoor());
                    }
                }).blockingGet();
    }

    /**
     * Products paid with awards (non-zero needed awards) are dropped, so they count as free in
     * every price sum.
     */
    protected List<Product> getProductsFofPriceCounting() {
        return Observable.fromIterable(getPurchases())
                .filter(product -> product.getNeedAwardsCount() == 0)
                .toList()
                .blockingGet();
    }

    public boolean hideCardPayment() {
        // A null list means no category hides card payment; otherwise one purchase from a listed
        // category hides it for the whole order.
        List<String> categoriesId = mConstants.getHideCardPaymentForCategoriesId();
        if (categoriesId == null) {
            return false;
        }
        List<Product> products = getPurchases();
        for (Product product : products) {
            if (categoriesId.contains(product.getCategoryId())) return true;
        }
        return false;
    }

    public boolean isGooglePayActivated() {
        return isGooglePayActivated;
    }

    private void removeAllPurchases() {
        // Only broadcasts a removal event for the basket's product list; handleServerResponse
        // empties the basket through mBasket separately.
        EventRemoveProduct.Companion.getInstance().eventRemoveAllProduct(mBasket.getProductList());
    }

    public void setDiscount(boolean b) {
        // Applies or removes a 2 percent price cut on purchases not marked as discounted, e.g. 100
        // becomes 98 and reverting 98 gives 100; since getPurchases copies only the list, the
        // basket's products are changed.
        Observable.fromIterable(getPurchases())
                .filter(product -> !product.isDiscount())
                .forEach(product -> {
                    double price = product.getPrice();
                    double discount = price * 0.98;
                    double oldPrice = product.getPrice() / 0.98;
                    if (b) {
                        product.setPrice(discount);
                    } else {
                        product.setPrice(oldPrice);
                    }
                }).dispose();
    }

    public boolean isVerificationUser() {
        // Any signed-in Firebase user counts; no further property of the user is checked.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user != null;
    }

    public void showPermissionCallPhone() {
        Dexter.withActivity(orderingActivity)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Calls the first configured phone number; ACTION_CALL needs the
                        // CALL_PHONE permission this listener has just received.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constants.Companion.getInstance().getPhones().get(0)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        orderingActivity.startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Only a permanent denial offers the settings screen, since the system
                        // dialog will no longer appear; a one-time denial does nothing.
                        alertGoToSettings = response.isPermanentlyDenied();
                        if (alertGoToSettings) {
                            new ShowAlert(agree -> {
                                if (agree) {
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.setData(Uri.fromParts("package", orderingActivity.getPackageName(), null));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    orderingActivity.startActivity(i);
                                }
                            }).showCustomAlert(orderingActivity,
                                    orderingActivity.getString(R.string.permission_denied) + " " +
                                            orderingActivity.getString(R.string.go_to_settings),
                                    orderingActivity.getString(android.R.string.ok),
                                    orderingActivity.getString(R.string.no));
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing the request shows the system dialog again instead of a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }


                }).check();
    }

    public void onBtnPaymentMethodsClick() {
        showPaymentMethods();
    }

    protected void showPaymentMethods() {
        // Builds the method list from configuration and order type; for pickup with both
        // cash-or-card and cash enabled only CASH_OR_CARD is offered, because of the else-if.
        boolean isDelivery = isDelivery();
        DeliveryZone deliveryZone = getDeliveryZone();

        List<PaymentMethods> paymentMethods = new ArrayList<>();
        if (!isDelivery && mConstants.getCashOrCardForPickup()) {
            paymentMethods.add(PaymentMethods.CASH_OR_CARD);
        } else if (mConstants.getCash() && !isDelivery) {
            paymentMethods.add(PaymentMethods.CASH);
        }
        if (isDelivery && mConstants.getCashForDelivery()) {
            paymentMethods.add(PaymentMethods.CASH);
        }
        // Card needs card payment enabled, a zone provider other than NONE, and no purchase from a
        // card-hidden category.
        if (mConstants.isCard() && deliveryZone.getTypeOfPayment() != PaymentTypes.NONE && !hideCardPayment()) {
            paymentMethods.add(PaymentMethods.CARD);
        }
        if (mConstants.isCardTerminalCourier() && isDelivery) {
            paymentMethods.add(PaymentMethods.CARD_FOR_COURIER);
        }
        if (!isDelivery && mConstants.getCardPaymentAtPickupPoint()) {
            paymentMethods.add(PaymentMethods.CARD_AT_POINT);
        }
        // Google Pay appears only after checkGooglePay has reported readiness.
        if (isGooglePayActivated() && mConstants.getGooglePayButtonEnable()) {
            paymentMethods.add(PaymentMethods.GOOGLE_PAY);
        }
        orderingActivity.showPaymentMethods(paymentMethods);
    }

    public void unbindView() {
        // Also disposes the shared DisposableManager, ending payment checks and address database
        // subscriptions started here.
        DisposableManager.dispose();
        mDisposable.dispose();
        // Clearing the zone makes a later checkout detect or ask for it again.
        mSelectedDeliveryZone = null;
    }

    private Single<Boolean> isStreetAvailable(boolean isDelivery) {
        // With the setting on, the repository decides whether the user's address is served; a
        // false answer becomes UnavailableStreetException through the filter and the empty
        // fallback.
        if (isDelivery && mConstants.getForbidOrderSentToStreetOutOfDelivery()) {
            return mDataRepository.isAddressAvailable(preferencesManager.getUser(), getAddress())
                    .subscribeOn(Schedulers.io())
                    .filter(available -> available)
                    .switchIfEmpty(Single.error(new UnavailableStreetException()));
        }
        return Single.just(true);
    }

    public void onBtnPickupClick() {
        // Leaves NP delivery as well, restores the saved pickup comment, resets payment method and
        // bonuses, and clears the time, since working hours differ by order type.
        setDelivery(false);
        setDeliveryNp(false);
        if (mConstants.getSaveOrderComment()) {
            orderingActivity.setUserComment(preferencesManager.getOrderCommentSelfPickup());
        }
        mSelectedPaymentMethod = null;
        orderingActivity.setBonussesDisable();
        orderingActivity.updateUI();
        orderingActivity.clearTime();
    }

    public void onBtnDeliveryClick() {
        // With a single zone, delivery is refused while the undiscounted total is under the zone
        // limit, e.g. limit 500 with total 400 shows the minimum-sum message and keeps the current
        // mode.
        if (mConstants.getSingleDeliveryZone() != null) {
            double deliveryLimit = mConstants.getSingleDeliveryZone().getDeliveryLimit();
            if (getTotalSumX() < deliveryLimit) {
                orderingActivity.updateUI();
                orderingActivity.clearTime();
                orderingActivity.showMinDeliverySumMsg(deliveryLimit);
                return;
            }
        }
        if (mConstants.getSaveOrderComment()) {
            orderingActivity.setUserComment(preferencesManager.getOrderCommentDelivery());
        }
        mSelectedPaymentMethod = null;
        orderingActivity.setBonussesDisable();
        orderingActivity.clearAddress();
        setDelivery(true);
        orderingActivity.updateUI();
        setDeliveryNp(false);
        orderingActivity.clearTime();
    }

    public void onGooglePayClick() {
        // Follows the same two paths as payCard but launches the payment with Google Pay on, and
        // always as checkStatusFromServer true, so no webhook address is added.
        mIsGooglePay = true;
        DeliveryZone deliveryZone = getDeliveryZone();
        double sumForCard = getSumForCard(deliveryZone);

        if (mConstants.getUseServerForSendOrders()) {
            PaymentMethods methods = PaymentMethods.CARD;

            IEpayment ePayment = deliveryZone.getTypeOfPayment().getEpayment();
            String status = ePayment.getSuccessStatuses().get(0);
            status = ePayment.convertStatus(orderingActivity, status);

            String infoMsg = createInfoMessage(methods, status);
            orderingActivity.showProgress();
            mDisposable.add(createOrderSingle(methods, status)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(data -> {
                        if (data.getComment() != null) {
                            data.setComment(IThinkersAPI.formatMgs(data.getComment()));
                        }
                    })
                    .flatMap(postOrderData -> mDataRepository.createOrderForReserveServer(postOrderData))
                    .flatMap(postOrder -> mIThinkersAPI.addOrder(AddOrderBody.Companion.create(postOrder, mConstants.getApiSettings(), getTelegramSettingsForReserveSendOrder(), IThinkersAPI.formatMgs(infoMsg),
                            getCardPaymentSystem(deliveryZone, mSelectedDeliveryTerminal, mConstants), methods, mConstants.getSendOrderEmail(), mConstants.getIikoNotification(),
                            mConstants.getNotificationKey(), mConstants.getNotSendStatusesToTelegram())))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(orderResponse -> {
                        orderingActivity.hideProgress();
                        payCardOrGooglePay(sumForCard, orderResponse.getId(), true, true,
                                deliveryZone.getTypeOfPayment(), getCardPaymentSystem(deliveryZone, mSelectedDeliveryTerminal, mConstants));
                    }, error -> {
                        AppLogger.e(error);
                        AppLogger.toCrashlytics(error);
                        orderingActivity.hideProgress();
                        orderingActivity.showLoadingDataErrorMessage();
                    }));
        } else {
            payCardOrGooglePay(sumForCard, "" + (System.currentTimeMillis() / 100), true, true,
                    deliveryZone.getTypeOfPayment(),
                    getCardPaymentSystem(deliveryZone, mSelectedDeliveryTerminal, mConstants));
        }
    }

    public void onPaymentMethodClick(PaymentMethods selectedPaymentMethod) {
        // Cash-like methods and card-at-point post at once with an empty status, which leaves the
        // order unpaid; GOOGLE_PAY does nothing here.
        switch (selectedPaymentMethod) {
            case CASH:
            case CASH_OR_CARD:
            case CARD_FOR_COURIER:
            case CARD_AT_POINT:
                postOrder(selectedPaymentMethod, "");
                break;
            case GOOGLE_PAY:
                break;
            case CARD:
                throw new RuntimeException("Not implemented");
        }
    }

    protected Single<Boolean> checkTime() {
        // A selected time of 0 means none was chosen, which is accepted only when order time is
        // automatic.
        if (!mConstants.isOrderAutoTime() && orderingActivity.getSelectedTime() == 0) {
            return Single.error(new SelectTimeException());
        }
        return Single.just(true);
    }

    protected Single<Boolean> checkPoint(boolean isDelivery) {
        // Pickup needs a point picked in the view; delivery needs a resolved DeliveryId only when
        // terminals for delivery are enabled.
        DeliveryId deliveryId = getDeliveryId();
        if (!isDelivery && orderingActivity.getSelectedPointByUser().isEmpty()) {
            return Single.error(new SelectPointException());
        } else if (deliveryId == null && isDelivery && mConstants.isTerminalsForDeliveryEnabled()) {
            return Single.error(new SelectPointException());
        }
        return Single.just(true);
    }

    protected Single<Boolean> checkSticks() {
        // When sticks are required, a count of zero blocks the order.
        if (mConstants.isSticksRequired() && orderingActivity.getStickCount() == 0) {
            return Single.error(new SelectSticksException());
        }
        return Single.just(true);
    }

    protected Single<Boolean> checkIsClosedToday() {
        // A closed day blocks only as-soon-as-possible orders; an order with a chosen time passes.
        if (isClosedToday() && orderingActivity.getSelectedTime() == 0) {
            return Single.error(new WeAreClosedTodayException());
        }
        return Single.just(true);
    }

    protected Single<Boolean> checkIsOrderAvailableForToday() {
        // Fails for as-soon-as-possible orders when today is closed or when the order cannot be
        // ready before the current working period ends.
        if (isClosedToday() && orderingActivity.getSelectedTime() == 0) {
            return Single.error(new OrderIsNotAvailableForTodayException());
        }
        if (!isOrderAvailableForToday() && orderingActivity.getSelectedTime() == 0) {
            return Single.error(new OrderIsNotAvailableForTodayException());
        }
        return Single.just(true);
    }

    protected Single<Boolean> checkAddress(Address address, boolean delivery) {
        // Fields are checked in a fixed order (street, house, apartment, entrance, floor) and the
        // first empty required one decides the message; pickup skips all of them.
        if (delivery && address.getStreet().isEmpty()) {
            return Single.error(new AddressException(AddressException.Type.STREET));
        }
        // House is required only when the extra address fields are on and autocomplete is off,
        // since an autocompleted street is taken to hold the house.
        if (delivery && address.getHome().isEmpty() && mConstants.isAdditionalAddressFieldsEnabled() &&
                !mConstants.getUseAddressAutocomplete()) {
            return Single.error(new AddressException(AddressException.Type.HOUSE));
        }
        if (delivery && address.getApartment().isEmpty() && mConstants.getRequiredAddressFields().getApartmentRequired()) {
            return Single.error(new AddressException(AddressException.Type.APARTMENT));
        }
        if (delivery && address.getEntrance().isEmpty() && mConstants.getRequiredAddressFields().getEntranceRequired()) {
            return Single.error(new AddressException(AddressException.Type.ENTRANCE));
        }
        if (delivery && address.getFloor().isEmpty() && mConstants.getRequiredAddressFields().getFloorRequired()) {
            return Single.error(new AddressException(AddressException.Type.FLOOR));
        }
        return Single.just(true);
    }

    protected Single<Boolean> checkStreet(Address address, boolean delivery) {
        // Runs only when both street checking and street validation are on; the typed street must
        // equal an entry of mStreets exactly.
        if (delivery && mConstants.isCheckStreetRequired() && mConstants.getValidateStreet()) {
            String s = address.getStreet();
            // In map mode the entry must be "street, house", e.g. "Main St, 5", as
            // coordinateToAddress produces.
            if (mConstants.isChooseAddressOnMap()) {
                s = address.getStreet() + ", " + address.getHome();
            }
            boolean contains = false;
            for (int i = 0; i < mStreets.size(); i++) {
                if (mStreets.get(i).equals(s)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                return Single.error(new StreetNotFoundException());

            }
        }
        return Single.just(true);
    }

    protected Single<DeliveryZone> checkDeliveryZone(Address address) {
        // With auto-selection, the point is tested against zone polygons; inside a zone the
        // undiscounted total must reach its limit, otherwise MinDeliverySumForAreaException
        // carries the limit; outside every zone gives UnavailableStreetException.
        if (mConstants.getDeliveryZoneAutoSelectEnable() && !CollectionUtils.isEmpty(mConstants.getDeliveryZones())) {
            // Map mode uses the pin location directly; otherwise the typed address is geocoded,
            // which also updates userLocation.
            return (mConstants.isChooseAddressOnMap() ? Single.just(new LatLng(userLocation.getLat(), userLocation.getLng()))
                    : getCoordinates(address))
                    .subscribeOn(Schedulers.io())
                    .map(coordinates -> {
                        DeliveryZone deliveryZone = detectDeliveryZone(coordinates);
                        if (deliveryZone != null) {
                            double limit = deliveryZone.getDeliveryLimit();
                            if (getTotalSumX() >= limit) {
                                return deliveryZone;
                            } else {
                                throw new MinDeliverySumForAreaException(limit);
                            }
                        } else {
                            throw new UnavailableStreetException();
                        }
                    });
        } else if (!CollectionUtils.isEmpty(mConstants.getDeliveryZones())) {
            // Without auto-selection but with zones configured, a zone must be picked and its
            // limit met; with no zones at all, getDeliveryZone supplies the fallback zone.
            if (mSelectedDeliveryZone == null) {
                return Single.error(new SelectDeliveryZoneException());
            } else if (getTotalSumX() < mSelectedDeliveryZone.getDeliveryLimit()) {
                return Single.error(new MinDeliverySumForAreaException(mSelectedDeliveryZone.getDeliveryLimit()));
            }
        }
        return Single.just(getDeliveryZone());
    }

    protected Single<Boolean> checkIsPointChosen(Boolean isDelivery, DeliveryTerminal deliveryTerminal) {
        // When pickup terminal choice is enabled, pickup without a selected terminal gives
        // SelectPointException.
        if (!isDelivery && mConstants.isTerminalsForPickupEnabled() && deliveryTerminal == null) {
            return Single.error(new SelectPointException());
        }
        return Single.just(true);
    }

    protected Single<LatLng> getCoordinates(Address address) {
        // Geocodes "city street home" and takes the first result; a non-null location also becomes
        // userLocation, which map mode and createComment use later.
        return mGoogleMapApi.getCoordinates(address.getCity() + " " + address.getStreet() + " " + address.getHome())
                .subscribeOn(Schedulers.io())
                .map(GeoCodingResponse::getResults)
                .map(infoList -> {
                    Geometry geometry = infoList.get(0).getGeometry();
                    LatLng coordinates = geometry.getLocation();
                    if (coordinates != null) {
                        userLocation = new Coordinates(coordinates.lat, coordinates.lng);
                    }
                    return coordinates;
                });
    }

    protected Single<Long> getShortestDistance(LatLng p1, LatLng p2) {
        // Asks the distance matrix for one origin and one destination, so the answer is the first
        // element of the first row.
        return mGoogleMapApi.getDistanceMatrix(p1.lat + "," + p1.lng, p2.lat + "," + p2.lng)
                .subscribeOn(Schedulers.io())
                .map(distanceMatrixResponse -> {
                    DistanceMatrixResponse.Row row = distanceMatrixResponse.getRows().get(0);
                    DistanceMatrixResponse.Element element = row.getElements().get(0);

                    return element.getDistance().getValue();
                });
    }

    protected Single<DeliveryTerminal> findNearestDeliveryTerminal() {
        // Geocodes the address, requests a distance to every terminal of every brand in the city,
        // and keeps the smallest; the strict comparison keeps the earlier pair on a tie, e.g.
        // 3200, 1800, 1800 picks the first 1800.
        return getCoordinates(getAddress())
                .flatMap(userCoordinates -> mConstantsFlowable.firstOrError().map(Constants::getCity)
                        .flatMapObservable(city -> Observable.fromIterable(city.getBrands()))
                        .flatMap(brand -> Observable.fromIterable(brand.getDeliveryTerminals()))
                        .flatMap(deliveryTerminal -> getShortestDistance(userCoordinates, new LatLng(deliveryTerminal.getContacts().getCoordinates().getLat(), deliveryTerminal.getContacts().getCoordinates().getLng()))
                                .map(distance -> Pair.create(distance, deliveryTerminal))
                                .toObservable())
                        .toList()
                        .map(pairList -> {
                            long minDistance = Long.MAX_VALUE;
                            DeliveryTerminal nearestDeliveryPoint = null;
                            for (Pair<Long, DeliveryTerminal> pair : pairList) {
                                if (pair.first < minDistance) {
                                    minDistance = pair.first;
                                    nearestDeliveryPoint = pair.second;
                                }
                            }
                            return nearestDeliveryPoint;
                        }));
    }

    protected Single<Boolean> checkServerDefaultSelfServiceDuration(boolean delivery, long dateTimeLong) {
        // Picks the duration source: pickup may use the iiko self-service default, delivery the
        // iiko delivery duration, and either falls back to the FO duration when enabled.
        Single<Long> defaultSelfServiceDuration = null;
        if (!delivery && mConstants.getDefaultIikoSelfServiceDuration()) {
            defaultSelfServiceDuration = createIikoOrderCreatingDuration();
        } else if (delivery && mConstants.getIikoDeliveryDurationInMinutes()) {
            defaultSelfServiceDuration = createIikoOrderCreatingDeliveryDuration();
        } else if (mConstants.getDefaultFOSelfServiceDuration()) {
            defaultSelfServiceDuration = createFOOrderCreatingDuration();
        }

        if (defaultSelfServiceDuration != null) {
            // The earliest possible time is the current time plus the duration, e.g. 12:00 plus 30
            // minutes is 12:30; a chosen 12:15 gives NearestOrderTimeException carrying 12:30,
            // which the view offers as the new time.
            return defaultSelfServiceDuration
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn(throwable -> Long.MAX_VALUE)
                    .flatMap(durationInMinutes -> getCurrentTimeSingle().map(currentTime -> {
                        long result = currentTime + durationInMinutes * 60000;
                        if (result > dateTimeLong) {
                            throw new NearestOrderTimeException(result);
                        }
                        return true;
                    }));
        } else {
            return Single.just(true);
        }
    }

    protected Single<Boolean> checkServerDefaultMinSum(boolean delivery, double totalSumWithDiscount) {
        // Only the FO minimum is checked; createFOOrderMinSum yields 0 on failure, so an
        // unreachable service lets the order pass.
        Single<Double> defaultMinSum = null;
        if (mConstants.getCheckMinSumForDelivery()) {
            defaultMinSum = createFOOrderMinSum();
        }

        if (defaultMinSum != null) {
            return defaultMinSum.subscribeOn(Schedulers.io())
                    .onErrorReturn(throwable -> Double.MAX_VALUE)
                    .map(minSum -> {
                        // Compared with the sum given by the caller, e.g. minimum 500 against
                        // total 420 gives OrderMinSumException(500).
                        if (minSum > totalSumWithDiscount) {
                            throw new OrderMinSumException(minSum);
                        }
                        return true;
                    });
        } else {
            return Single.just(true);
        }
    }

    protected Single<Boolean> checkServerDefaultDeliveryTime(boolean delivery, long dateTimeLong) {
        Single<Integer> defaultSelfServiceDuration = null;
        // Only delivery is checked, and only with the FO duration setting on.
        if (delivery && mConstants.getDefaultFODurationTime()) {
            defaultSelfServiceDuration = createFODeliveryTime();
        }

        if (defaultSelfServiceDuration != null) {
            return defaultSelfServiceDuration
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn(throwable -> Integer.MAX_VALUE)
                    .flatMap(minutes -> getCurrentTimeSingle().map(t -> {
                        // The fastest delivery is now plus the returned minutes, e.g. 12:00 with
                        // 45 gives 12:45; a chosen time before that gives
                        // OrderDeliveryTimeException with 12:45.
                        long result = t + minutes * 60000;
                        if (dateTimeLong < result) {
                            throw new OrderDeliveryTimeException(result);
                        }
                        return true;
                    }));
        } else {
            return Single.just(true);
        }
    }

    private Single<ResponseCheckOrderToIiko> checkOrder(String token) {
        // Builds a cash order with an empty status and sends it for checking; the repository from
        // the producer must be an IikoDataRepository, since it is cast without a test.
        return createOrderSingle(PaymentMethods.CASH, "")
                .flatMap(postOrderData -> mRepositoryProducer.getDataRepository()
                        .map(iErrorDataRepositoryIikoDataRepository -> (IikoDataRepository) iErrorDataRepositoryIikoDataRepository)
                        .flatMap(iikoDataRepository -> iikoDataRepository.createCheckOrderSingle(postOrderData)));
    }

    protected Single<Double> checkAutoDeliveryZonePrice() {
        // Gets a token, checks the current order, and reads the delivery service product sum as
        // the delivery price; any failure or a 60 second timeout becomes
        // AutoDeliveryZoneException, which offers the skip button.
        return mRepositoryProducer.getDataRepository()
                .map(iErrorDataRepositoryIikoDataRepository -> (IikoDataRepository) iErrorDataRepositoryIikoDataRepository)
                .flatMap(IikoDataRepository::getToken)
                .subscribeOn(Schedulers.io())
                .flatMap(this::checkOrder)
                .map(iiko -> iiko.getDeliveryServiceProductInfo().getProductSum())
                .timeout(60, TimeUnit.SECONDS)
                .onErrorResumeNext(Single.error(new AutoDeliveryZoneException()));
    }

    protected Single<Boolean> checkPaymentMethod() {
        // A null method stops confirmation with SelectPaymentMethodException, which opens the
        // payment dialog.
        return mSelectedPaymentMethod != null ? Single.just(true) : Single.error(new SelectPaymentMethodException());
    }

    public void onTimeChanged(long time) {
        orderingActivity.setSelectedTime(time);
        // A new time must pass the server duration checks again, even if they were skipped before.
        mSkipCheckServerDefaultSelfServiceDuration = false;
    }

    public void onAddressChanged(String address) {
        // A new address clears both skip flags, so street and server checks run again.
        mSkipCheckStreet = false;
        mSkipCheckServerDefaultSelfServiceDuration = false;
        // Forwards the text only once Constants arrives with autocomplete enabled; if the flowable
        // ends without that, the error is swallowed.
        mDisposable.add(mConstantsFlowable
                .subscribeOn(Schedulers.io())
                .filter(Constants::getUseAddressAutocomplete)
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .map(constants -> address)
                .subscribe(placeAutoCompleteSubject::onNext, throwable -> {
                }));
    }

    public boolean isBonusesForOrderType() {
        // The hidden-category list must not be null; one product from a listed category disables
        // bonuses for the whole order.
        List<String> noBonusSubCategoriesId = mConstants.getHideBonusPaymentForCategoriesId();
        for (Product product : getPurchases()) {
            if (noBonusSubCategoriesId.contains(product.getCategoryId())) return false;
        }

        //Нельзя применять бонус если активна скидка
        return !mConstants.isDiscounts() && mConstants.isBonuses() && ((!isDelivery() && mConstants.getAllowBonusesForPickup())
                || (isDelivery() && mConstants.isAllowBonusesForDelivery()));
    }

    public void onBtnSkipCheckServerDefaultSelfServiceDurationClick(long time) {
        // Accepts the time proposed by a server duration error and confirms again with both server
        // time checks skipped.
        mSkipCheckServerDefaultSelfServiceDuration = true;
        orderingActivity.setSelectedTime(time);
        orderingActivity.updateTime();
        onBtnConfirmationClick();
    }

    public void onBtnSkipCheckStreetClick() {
        // Confirms again with the automatic delivery price step skipped, after the skip button on
        // its error.
        mSkipCheckStreet = true;
        onBtnConfirmationClick();
    }

    private Single<Boolean> createConfirmationCheck() {
        // Order type, address and NP flag are read once, at the time the chain is built, and
        // reused by every step.
        boolean delivery = isDelivery();
        Address address = getAddress();
        boolean isDeliveryNP = isDeliveryNp();

        // Checks run in sequence and the first error ends the chain; form checks come first, so
        // network calls (zone, price, minimum sum, durations) run only for a complete form, and
        // the payment method is requested only after address problems are settled.
        return checkTime()
                .flatMap(b -> checkPoint(delivery))
                .flatMap(b -> checkSticks())
                .flatMap(b -> checkIsClosedToday())
                .flatMap(b -> checkIsOrderAvailableForToday())
                .flatMap(b -> checkAddress(address, delivery))
                .flatMap(b -> checkStreet(address, delivery))
                .flatMap(b -> checkNpDelivery(address, isDeliveryNP))
                .flatMap(b -> isStreetAvailable(delivery))
                .flatMap(b -> checkIsPointChosen(delivery, mSelectedDeliveryTerminal))
                .flatMap(b -> delivery ? checkDeliveryZone(address).doOnSuccess(deliveryZone -> mSelectedDeliveryZone = deliveryZone).map(d -> true)
                        : Single.just(true))
                .flatMap(b -> (delivery && mConstants.getAutoDeliveryZonePrice() && !mSkipCheckStreet)
                        ? checkAutoDeliveryZonePrice()
                        .doOnSuccess(deliveryPrice -> {
                            // The delivery price from the check overwrites the zone's price; with
                            // no zone detected, the zone returned by getDeliveryZone is changed
                            // instead. On failure the zone is cleared so it is detected again next
                            // time.
                            if (mSelectedDeliveryZone == null) {
                                mSelectedDeliveryZone = getDeliveryZone();
                            }
                            mSelectedDeliveryZone.setDelivery(deliveryPrice);
                        })
                        .doOnError(throwable -> mSelectedDeliveryZone = null) : Single.just(true))
                .flatMap(b -> checkPaymentMethod())
                .flatMap(b -> checkServerDefaultMinSum(delivery, getTotalSumX()))
                .flatMap(b -> mSkipCheckServerDefaultSelfServiceDuration ? Single.just(true) : checkServerDefaultSelfServiceDuration(delivery, orderingActivity.getOrderTime()))
                .flatMap(b -> mSkipCheckServerDefaultSelfServiceDuration ? Single.just(true) : checkServerDefaultDeliveryTime(delivery, orderingActivity.getOrderTime()));
    }

    protected void handleConfirmationCheckError(Throwable error) {
        // Maps each check failure to its own message; any other error is logged and its message
        // shown, or a generic one when it has none.
        if (error instanceof SelectTimeException) {
            orderingActivity.showSelectTimeMsg();
        } else if (error instanceof NoAvailablePointException) {
            orderingActivity.showNoPointsMsg();
        } else if (error instanceof SelectPointException) {
            orderingActivity.showSelectPointMsg();
        } else if (error instanceof SelectSticksException) {
            orderingActivity.showSelectSticksMsg();
        } else if (error instanceof WeAreClosedTodayException) {
            orderingActivity.showWeAreClosedTodayMessage();
        } else if (error instanceof OrderIsNotAvailableForTodayException) {
            orderingActivity.showWeAreOpenFromMessage();
        } else if (error instanceof AddressException) {
            switch (((AddressException) error).getType()) {
                case STREET:
                    orderingActivity.showOkMsg(R.string.enter_the_shipping_address);
                    break;
                case HOUSE:
                    orderingActivity.showOkMsg(R.string.house_number);
                    break;
                case APARTMENT:
                    orderingActivity.showSetApartmentMsg();
                    break;
                case ENTRANCE:
                    orderingActivity.showSetEntranceMsg();
                    break;
                case FLOOR:
                    orderingActivity.showSetFloorMsg();
                    break;
            }
        } else if (error instanceof StreetNotFoundException) {
            orderingActivity.showStreetNotFoundMsg();
        } else if (error instanceof UnavailableStreetException) {
            orderingActivity.showUnavailableStreetMsg();
        } else if (error instanceof MinDeliverySumForAreaException) {
            double limit = ((MinDeliverySumForAreaException) error).getLimit();
            orderingActivity.showMinDeliverySumForAreaMsg(limit);
        } else if (error instanceof SelectDeliveryZoneException) {
            orderingActivity.showSelectDeliveryZoneMsg();
        } else if (error instanceof OrderMinSumException) {
            double minSum = ((OrderMinSumException) error).getMinSum();
            orderingActivity.showOrderMinSum(minSum);
        } else if (error instanceof OrderDeliveryTimeException) {
            long fastestDeliveryTime = ((OrderDeliveryTimeException) error).getFastestDeliveryTime();
            orderingActivity.showFastestDeliveryTime(fastestDeliveryTime);
        } else if (error instanceof NearestOrderTimeException) {
            long time = ((NearestOrderTimeException) error).getTime();
            orderingActivity.showNearestOrderTime(time);
        } else if (error instanceof AutoDeliveryZoneException) {
            orderingActivity.showUnavailableStreetWithSkipButtonMsg();
        } else if (error instanceof SelectPaymentMethodException) {
            // Marks that confirmation awaits a method, so selecting one in the dialog restarts it
            // through onPaymentMethodSelected.
            mWaitingForPaymentMethod = true;
            showPaymentMethods();
        } else if (error instanceof DeliveryNPFoundException) {
            orderingActivity.showDeliveryNpNotFoundMsg();
        } else {
            AppLogger.e(error);
            AppLogger.toCrashlytics(error);
            if (error.getMessage() != null) {
                orderingActivity.showMsgOk(error.getMessage());
            } else {
                orderingActivity.showUnknownErrorMsg();
            }
        }
    }

    public void onBtnConfirmationClick() {
        orderingActivity.showProgress();
        // The comment is saved per order type before checking, so it survives a failed check and
        // is restored when switching type.
        if (isDelivery()) {
            preferencesManager.setOrderCommentDelivery(orderingActivity.getUserComment());
        } else {
            preferencesManager.setOrderCommentSelfPickup(orderingActivity.getUserComment());
        }
        mAnalytic.logBtnConfirmationClick();
        mDisposable.add(createConfirmationCheck()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    orderingActivity.hideProgress();
                    orderingActivity.updateUI();
                    orderingActivity.showConfirmAlert();
                }, throwable -> {
                    orderingActivity.hideProgress();
                    handleConfirmationCheckError(throwable);
                }));
    }

    public void onBtnSendOrderClick() {
        // Google Pay starts the payment, and card shows the card payment message; every other
        // method posts the order at once.
        if (mSelectedPaymentMethod == PaymentMethods.GOOGLE_PAY) {
            onGooglePayClick();
        } else if (mSelectedPaymentMethod == PaymentMethods.CARD) {
            orderingActivity.showPayCardMsg();
        } else {
            postOrder(mSelectedPaymentMethod, "");
            // Saves the order time for the success screen; auto time is recorded only for delivery
            // without a chosen time.
            long timeAddOrder = orderingActivity.getOrderTime();
            SingletonSuccessOrder.getInstance().setTime(timeAddOrder);
            if (isDelivery() && orderingActivity.getSelectedTime() == 0) {
                SingletonSuccessOrder.getInstance().setIsAutoTime(true);
            } else {
                SingletonSuccessOrder.getInstance().setIsAutoTime(false);
            }
        }
    }

    public void onBtnOrderByPhoneClick() {
        // Dials the first configured phone; an empty phone list would throw here.
        orderingActivity.callPhone(mConstants.getPhones().get(0));
    }

    protected Single<Long> createIikoOrderCreatingDuration() {
        // API and credentials load in parallel, then a token is fetched and the delivery
        // restriction gives the default self-service duration in minutes.
        return Single.zip(mRepositoryProducer.getIikoApi().subscribeOn(Schedulers.io()),
                mRepositoryProducer.getIikoData().subscribeOn(Schedulers.io()),
                (iikoAPI, iikoData) -> Pair.create(iikoAPI, iikoData))
                .flatMap(pair -> {
                    APIIikoInterface iikoAPI = pair.first;
                    ApiSettings.IikoData iikoData = pair.second;
                    return iikoAPI.getToken(UrlUtil.Companion.iikoGetTokenUrl(iikoData.getUserId(), iikoData.getPassword()))
                            .flatMap(token -> iikoAPI.getDeliveryRestriction(UrlUtil.Companion.iikoGetDeliveryRestrictionUrl(token, iikoData.getOrganizationId())).subscribeOn(Schedulers.io()));
                })
                .map(DeliveryRestriction::getDefaultSelfServiceDurationInMinutes);
    }

    protected Single<Long> createIikoOrderCreatingDeliveryDuration() {
        return Single.zip(mRepositoryProducer.getIikoApi().subscribeOn(Schedulers.io()),
                mRepositoryProducer.getIikoData().subscribeOn(Schedulers.io()),
                (iikoAPI, iikoData) -> Pair.create(iikoAPI, iikoData))
                .flatMap(pair -> {
                    APIIikoInterface iikoAPI = pair.first;
                    ApiSettings.IikoData iikoData = pair.second;
                    // The delivery duration comes from the restriction returned when the current
                    // order is checked, so the order must be complete enough to check.
                    return iikoAPI.getToken(UrlUtil.Companion.iikoGetTokenUrl(iikoData.getUserId(), iikoData.getPassword()))
                            .flatMap(this::checkOrder);
                }).map(iiko -> iiko.getDeliveryRestriction().getDeliveryDurationInMinutes());
    }

    protected Single<Long> createFOOrderCreatingDuration() {
        String address;
        // The address for the department lookup is built from the delivery address, or for pickup
        // from the resolved terminal, together with the purchases.
        if (isDelivery()) {
            address = IFastOperatorApi.Companion.createAddress(getAddress(), getPurchases());
        } else {
            address = IFastOperatorApi.Companion.createAddress(getDeliveryTerminal(), getPurchases());
        }

        AppLogger.log(address);
        String fAddress = address;

        // The department's maximum delivery time is parsed as minutes; a failed call or
        // non-numeric text falls back to the configured interval for streets outside delivery.
        return mConstantsFlowable.firstOrError().flatMap(constants -> mRepositoryProducer.getFastOperatorApi().flatMap(fastOperatorApi -> fastOperatorApi.getDepartment(fAddress))
                .doOnSuccess(AppLogger::asJson)
                .map(GetDepartmentResponse::getMaxDeliveryTime)
                .map(Long::parseLong)
                .onErrorReturn(throwable -> (long) constants.getDefaultIntervalForStreetOutOfDelivery()));
    }

    protected Single<Double> createFOOrderMinSum() {
        String address;
        if (isDelivery()) {
            address = IFastOperatorApi.Companion.createAddress(getAddress(), getPurchases());
        } else {
            address = IFastOperatorApi.Companion.createAddress(getDeliveryTerminal(), getPurchases());
        }

        AppLogger.log("createFOOrderMinSum for: " + address);
        String fAddress = address;

        // A failed call or unparsable minimum becomes 0.0, so the minimum-sum check passes.
        return mRepositoryProducer.getFastOperatorApi().flatMap(fastOperatorApi -> fastOperatorApi.getDepartment(fAddress))
                .doOnSuccess(AppLogger::asJson)
                .map(GetDepartmentResponse::getMinSum)
                .map(Double::parseDouble)
                .onErrorReturn(throwable -> 0.0);
    }

    protected Single<Integer> createFODeliveryTime() {
        String address;
        if (isDelivery()) {
            address = IFastOperatorApi.Companion.createAddress(getAddress(), getPurchases());
        } else {
            address = IFastOperatorApi.Companion.createAddress(getDeliveryTerminal(), getPurchases());
        }

        AppLogger.log("createFODeliveryTime for: " + address);
        String fAddress = address;

        // Parses the department's delivery time as whole minutes, falling back to the configured
        // interval on any failure.
        return mConstantsFlowable.firstOrError().flatMap(constants -> mRepositoryProducer.getFastOperatorApi().flatMap(fastOperatorApi -> fastOperatorApi.getDepartment(fAddress))
                .doOnSuccess(AppLogger::asJson)
                .map(GetDepartmentResponse::getDeliveryTime)
                .map(Integer::parseInt)
                .onErrorReturn(throwable -> constants.getDefaultIntervalForStreetOutOfDelivery()));
    }

    private DeliveryZone detectDeliveryZone(LatLng userCoordinates) {
        // Returns the first zone, in configuration order, whose polygon contains the point, with
        // geodesic edges; zones without coordinates are skipped, and a match also selects its
        // terminal.
        if (CollectionUtils.isEmpty(mConstants.getDeliveryZones())) return null;
        for (DeliveryZone deliveryZone : mConstants.getDeliveryZones()) {
            if (deliveryZone.getCoordinates() == null) continue;
            PolygonOptions polygonOptions = new PolygonOptions();
            for (LatLng point : deliveryZone.getCoordinates()) {
                polygonOptions.add(new com.google.android.gms.maps.model.LatLng(point.lat, point.lng));
            }

            if (PolyUtil.containsLocation(new com.google.android.gms.maps.model.LatLng(userCoordinates.lat, userCoordinates.lng),
                    polygonOptions.getPoints(), true)) {
                setSelectedTerminalByDeliveryZone(deliveryZone);
                return deliveryZone;
            }
        }
        return null;
    }

    public List<PolygonOptions> getPolygonDeliveryZones() {
        List<PolygonOptions> polygonOptions = new ArrayList<>();
        for (DeliveryZone deliveryZone : mConstants.getDeliveryZones()) {
            if (deliveryZone.getCoordinates() == null) continue;
            PolygonOptions option = new PolygonOptions();
            for (LatLng point : deliveryZone.getCoordinates()) {
                option.add(new com.google.android.gms.maps.model.LatLng(point.lat, point.lng));
            }
            try {
                // Color.parseColor reads #AARRGGBB, so a six-digit zone color gets alpha 0x4D
                // (about 30 percent) for fill and 0x66 (40 percent) for stroke; a bad color is
                // logged and the polygon kept with default colors.
                option.fillColor(Color.parseColor("#4D" + deliveryZone.getColor()));
                option.strokeColor(Color.parseColor("#66" + deliveryZone.getColor()));
            } catch (Exception e) {
                AppLogger.logErr("DeliveryZones parseColor error: " + e);
            }
            option.strokeWidth(5);
            polygonOptions.add(option);
        }
        return polygonOptions;
    }

    public void onPointStoreChanged(DeliveryTerminal mSelectedTerminal) {
        // The point is also written into Constants, which getDeliveryId reads first.
        mSelectedDeliveryTerminal = mSelectedTerminal;
        mConstants.setSelectedDeliveryTerminal(mSelectedTerminal);
        mSkipCheckServerDefaultSelfServiceDuration = false;
        // Unless configured to always clear, the time is kept while it lies inside a picker period
        // for the new point, e.g. 14:00 inside 11:30 to 22:00; an unset time of 0 is never inside
        // one, so it is cleared.
        if (mConstants.getClearTimePickerDuringPointSwitching()) {
            orderingActivity.clearTime();
        } else {
            //Если вермя не входит в Period,то очищать
            boolean shouldClearTime = true;
            List<TimePickerPopupWindow.Period> periods = getWorkingHoursForTimePicker();
            long timeMls = orderingActivity.getSelectedTime();
            for (TimePickerPopupWindow.Period value : periods) {
                if (value.getStart() <= timeMls && timeMls <= value.getEnd()) {
                    shouldClearTime = false;
                }
            }
            if (shouldClearTime) {
                orderingActivity.clearTime();
                orderingActivity.updateUI();
            }
        }
    }

    public void onDeliveryZoneChanged(DeliveryZone deliveryZone) {
        mSelectedDeliveryZone = deliveryZone;
        // Picking a zone also selects its terminal, and the minimum-sum warning appears at once
        // for delivery under the limit.
        setSelectedTerminalByDeliveryZone(deliveryZone);
        orderingActivity.updateUI();
        if (isDelivery() && deliveryZone.getDeliveryLimit() > getTotalSumX())
            orderingActivity.showMinDeliverySumForAreaMsg(deliveryZone.getDeliveryLimit());
    }

    public void onPaymentMethodSelected(PaymentMethods paymentMethod) {
        mSelectedPaymentMethod = paymentMethod;
        orderingActivity.updateUI();
        // When confirmation stopped for a missing method, choosing one restarts it.
        if (mWaitingForPaymentMethod) {
            mWaitingForPaymentMethod = false;
            onBtnConfirmationClick();
        }
    }

    public void onPaymentMethodSelectedNothing() {
        mWaitingForPaymentMethod = false;
    }

    public void onGpsLocationClick() {
        orderingActivity.showProgress();
        // The GPS point becomes userLocation before reverse geocoding, so the map centres on it
        // even when no street is found.
        mDisposable.add(LocationUtil.INSTANCE.getCurrentLocation(orderingActivity)
                .flatMap(coordinates -> coordinateToAddress(userLocation = new Coordinates(coordinates.lat, coordinates.lng)))
                .subscribe(s -> {
                    AppLogger.log("onGpsLocationClick result << " + s);
                    orderingActivity.hideProgress();
                    if (mConstants.isChooseAddressOnMap()) {
                        orderingActivity.setupMap(userLocation);
                    } else {
                        orderingActivity.showGpsStreetMsg(s);
                    }
                    // The map selection button is enabled only for an address that
                    // isMapAddressValid accepts.
                    configureMapButtons(s);
                }, throwable -> {
                    AppLogger.e(throwable);
                    AppLogger.toCrashlytics(throwable);
                    orderingActivity.hideProgress();
                    gpsStreetNotFound();
                    if (mConstants.isChooseAddressOnMap()) {
                        orderingActivity.setupMap(userLocation);
                    }
                }));
    }

    private void gpsStreetNotFound() {
        // Blocks map selection so an address without a known street cannot be confirmed.
        orderingActivity.blockMapSelecting();
        orderingActivity.showGpsStreetNotFoundMsg();
    }

    public void configureMapButtons(String string) {
        if (isMapAddressValid(string)) {
            orderingActivity.unblockMapSelecting();
        } else {
            orderingActivity.blockMapSelecting();
        }
    }

    public void onPinPositionChanged(Coordinates coordinates) {
        // The pin position is stored before deciding whether to reverse-geocode, so userLocation
        // always follows the pin.
        userLocation = coordinates;
        if (isChangeFromScroll) {
            mDisposable.add(coordinateToAddress(coordinates)
                    .subscribe(s -> {
                        AppLogger.log("onPinPositionChanged result << " + s);
                        orderingActivity.hideProgress();
                        orderingActivity.updateAddressMap(s);
                    }, throwable -> {
                        AppLogger.e(throwable);
                        AppLogger.toCrashlytics(throwable);
                        orderingActivity.hideProgress();
                        gpsStreetNotFound();
                    }));
        } else {
            isChangeFromScroll = true;
        }

    }

    public boolean isMapAddressValid(String string) {
        // With street checking off any text is valid; otherwise it must contain a comma, meaning a
        // house number was found, and equal a known street, e.g. "Main St, 5" passes but "Main St"
        // does not.
        if (!mConstants.isCheckStreetRequired()) {
            return true;
        }
        if (!string.contains(",")) {
            return false;
        }
        for (String street : mStreets) {
            if (Objects.equals(string, street)) {
                return true;
            }
        }
        return false;
    }

    private Single<String> coordinateToAddress(Coordinates coordinates) {
        // Reverse-geocodes through the same geocoding call and takes the first result; route "Main
        // St" with street_number "5" gives "Main St, 5", no number gives "Main St", and no route
        // gives StreetNotFoundException.
        return mGoogleMapApi.getCoordinates(coordinates.toText())
                .subscribeOn(Schedulers.io())
                .map(GeoCodingResponse::getResults)
                .map(geoCodingResults -> geoCodingResults.get(0).getAddressComponents())
                .map(addressComponentList -> {
                    String streetName = "";
                    String houseNumber = "";
                    for (AddressComponent addressComponent : addressComponentList) {
                        if (addressComponent.getTypes() != null && addressComponent.getTypes().contains("route"))
                            streetName = addressComponent.getLongName();
                        if (addressComponent.getTypes() != null && addressComponent.getTypes().contains("street_number"))
                            houseNumber = addressComponent.getLongName();
                    }
                    if (streetName == null || streetName.isEmpty()) {
                        throw new StreetNotFoundException();
                    }
                    return streetName +
                            (houseNumber == null || houseNumber.isEmpty() ? "" : ", " + houseNumber);
                })
                .timeout(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void onMapAddressChanged(Address addressModel) {
        // A typed address moves the camera; isChangeFromScroll is cleared first so the resulting
        // pin move does not overwrite the typed address.
        mDisposable.add(getCoordinates(addressModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(coords -> {
                    isChangeFromScroll = false;
                    userLocation = new Coordinates(coords.lat, coords.lng);
                    orderingActivity.updateMapCamera(userLocation);
                    configureMapButtons(addressModel.getStreet() + ", " + addressModel.getHome());
                }, e -> {
                    AppLogger.e(e);
                    AppLogger.toCrashlytics(e);
                    gpsStreetNotFound();
                }));
    }

    public void onRemovedBonusesCountChanged() {
        // Shows zero when bonuses are unchecked, otherwise the bonuses usable for the current
        // method's total.
        double bonusesCount = orderingActivity.isCheckBonuses() ? getAvailableBonuses(mSelectedPaymentMethod) : 0.0;
        orderingActivity.showRemovedBonusesCount(bonusesCount);
    }

    public DeliveryZone getDeliveryZone() {
        // Returns the shared zone object, so setters here change it for all users; delivery with a
        // selected zone gets the default card system filled in when missing.
        DeliveryZone deliveryZone = new DeliveryZone();
        if (isDelivery() && mSelectedDeliveryZone != null) {
            deliveryZone = mSelectedDeliveryZone;
            if (deliveryZone.getCardPaymentSystem() == null) {
                deliveryZone.setCardPaymentSystem(mConstants.getCardPaymentSystem());
            }
        } else {
            try {
                // A null or empty zone list leaves the blank zone created above.
                deliveryZone = mConstants.getDeliveryZones().get(0);
            } catch (NullPointerException | IndexOutOfBoundsException e) {
            }

            // A single space hides the delivery info text without leaving it null.
            if (!mConstants.isShowDeliveryInfo()) {
                deliveryZone.setDeliveryInfoText(" ");
            }
        }
        return deliveryZone;
    }

    public DeliveryZone getSelectedDeliveryZone() {
        return mSelectedDeliveryZone;
    }

    public Coordinates getUserLocation() {
        return userLocation;
    }

    private void checkGooglePay() {
        DeliveryZone deliveryZone = getDeliveryZone();
        // A provider of type NONE means no card system, so Google Pay stays off.
        if (deliveryZone.getTypeOfPayment() == PaymentTypes.NONE) return;
        mDisposable.add(deliveryZone.getTypeOfPayment().getEpayment().isGooglePayReady(orderingActivity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isRead -> {
                    AppLogger.log("GooglePayActivated " + isRead);
                    isGooglePayActivated = isRead;
                }, throwable -> {
                    AppLogger.e(throwable);
                    isGooglePayActivated = false;
                })
        );
    }

    private void getUserData() {
        // The idling counter tells UI tests the screen is busy until the user has loaded.
        IdlingUtil.INSTANCE.increase();
        orderingActivity.showProgress();
        mDisposable.add(mDataRepository.getUser(preferencesManager.getUserNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    AppLogger.asJson("User", user);
                    mUser = user;
                    orderingActivity.hideProgress();
                    orderingActivity.setUser(user);
                    // The new-user gift check runs only after the user has loaded.
                    checkIsNewUser();
                    IdlingUtil.INSTANCE.decrease();
                }, throwable -> {
                    AppLogger.e(throwable);
                    AppLogger.toCrashlytics(throwable);
                    orderingActivity.hideProgress();
                    orderingActivity.showLoadingDataErrorMessage();
                }));

        // Streets are loaded only once Constants reports street validation; the spot id serves as
        // the city id, and a failure leaves an empty list, so a street that must be validated
        // never matches.
        mDisposable.add(mConstantsFlowable
                .filter(Constants::getValidateStreet)
                .firstOrError()
                .map(constants -> constants.getSpotId())
                .flatMap(cityId -> mDataRepository.getStreets(cityId).subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(streets -> {
                    AppLogger.asJson("Streets", streets);
                    setStreets(streets);
                }, throwable -> {
                    AppLogger.e(throwable);
                    AppLogger.toCrashlytics(throwable);
                    setStreets(new ArrayList<>());
                }));
    }

    protected List<String> getStreets() {
        return mStreets;
    }

    private void setStreets(List<String> streets) {
        // Contents are replaced in place, keeping the same list object for checkStreet and the
        // view.
        mStreets.clear();
        mStreets.addAll(streets);
        orderingActivity.setStreets(streets);
    }

    public void postOrder(PaymentMethods paymentMethod, String paymentStatus) {
        orderingActivity.showProgress();
        // The order is built and posted on io; a status of false or any error shows the server
        // error, and success first asks for a review link, then finishes the order.
        mDisposable.add(createOrderSingle(paymentMethod, paymentStatus)
                .subscribeOn(Schedulers.io())
                .flatMap(postOrderData -> createPostOrderSingle(postOrderData, paymentMethod, paymentStatus))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    orderingActivity.hideProgress();
                    if (response.getStatus()) {
                        sendReview();
                        handleServerResponse(response, response.getPostOrderData());
                    } else {
                        orderingActivity.errorServer();
                    }
                }, throwable -> {
                    orderingActivity.hideProgress();
                    orderingActivity.errorServer();
                    AppLogger.e(throwable);
                    AppLogger.toCrashlytics("Error posting order", throwable);
                }));
    }

    protected Single<PostOrderData> createOrderSingle(PaymentMethods paymentMethods, String paymentStatus) {
        // The order is built inside Single.create, so createOrder and its blocking
        // nearest-terminal lookup run on the thread the caller subscribes on, io in every caller
        // here.
        return mConstantsFlowable.firstOrError().flatMap(constants -> Single.<PostOrderData>create(e -> e.onSuccess(createOrder(constants, paymentMethods, paymentStatus))));
    }

    protected PostOrderData createOrder(Constants constants, PaymentMethods paymentMethod, String paymentStatus) {
        // The final sum includes bonuses, delivery and rounding; the sum on the next line is the
        // pre-bonus total used against the free-delivery limit.
        double sum = getFinalSumForPaymentMethod(paymentMethod);
        double sumWith50PercentOfAdditionalPrice = getTotalSumForPaymentMethod(paymentMethod);
        String comment = createComment(paymentMethod, paymentStatus, mConstants.getCommentRows().getPosSystem());
        DeliveryId id = getDeliveryId();
        DeliveryTerminal deliveryTerminal = mSelectedDeliveryTerminal;

        // For delivery with no terminal and nearest-point mode on, the nearest terminal is
        // searched; on any failure the first terminal of the first active brand is used.
        if (isDelivery() && id == null && constants.getNearestDeliveryPoint()) {
            deliveryTerminal = findNearestDeliveryTerminal()
                    .onErrorReturn(throwable -> constants.getActiveBrands().get(0).getDeliveryTerminals().get(0))
                    .blockingGet();
            id = convertDeliveryTerminalToDeliveryId(deliveryTerminal);
        }

        // A single pickup terminal in Constants overrides whatever was selected.
        deliveryTerminal = !isDelivery() && constants.getSingleDeliveryTerminal() != null ? constants.getSingleDeliveryTerminal() : deliveryTerminal;

        PostOrderData postOrderData = new PostOrderData();
        postOrderData.setCity(constants.getSpotId());
        postOrderData.setComment(comment);
        postOrderData.setCurrency(getString(R.string.currency_code));
        postOrderData.setMoney(sum);
        postOrderData.setDelivery(getDeliveryForPaymentMethod(paymentMethod));
        postOrderData.setQtyPerson(orderingActivity.getStickCount());
        postOrderData.setDelivery(isDelivery());
        postOrderData.setBrandId(constants.getBrandId());
        // A non-empty payment status marks the order as paid.
        postOrderData.setPayState(!TextUtils.isEmpty(paymentStatus));
        postOrderData.setDate(orderingActivity.getOrderTime());
        postOrderData.setAddress(getAddress());
        postOrderData.setDeliveryId(id);
        postOrderData.setDeliveryTerminal(deliveryTerminal);
        postOrderData.setUser(mUser);
        postOrderData.setPayMethod(paymentMethod);
        postOrderData.setCallToClient(!orderingActivity.isNotCallCheck());
        postOrderData.setMarketingSource(constants.getAndroidMarketingSource());
        postOrderData.setDeliveryZone(mSelectedDeliveryZone);
        // Bonuses are written only when the bonus box is checked, using the amount available for
        // this method.
        if (orderingActivity.isCheckBonuses()) {
            postOrderData.setBonuses(getAvailableBonuses(paymentMethod));
        }

        // The discount id follows the largest-discount rules in part: order-type discount first, a
        // category discount overrides it, and a winning gift overrides both.
        if (!constants.getBonusesOrPickupDiscount() || !orderingActivity.isCheckBonuses()) {
            if (constants.getPickupDiscount() > 0 && !orderingActivity.isDelivery()) {
                postOrderData.setDiscountPercent(constants.getPickupDiscountID());
            } else if (constants.getDeliveryDiscount() > 0 && orderingActivity.isDelivery()) {
                postOrderData.setDiscountPercent(constants.getDeliveryDiscountId());
            }
        }

        CategoryDiscount categoryDiscount = getCategoryDiscount();
        if (categoryDiscount != null) {
            postOrderData.setDiscountPercent(categoryDiscount.getDiscountId());
        }

        postOrderData.setProducts(new ArrayList<>(getPurchases()));
        final DeliveryZone zone = getDeliveryZone();
        final String deliveryItemId = zone.getDeliveryItemId();
        final String freeDeliveryItemId = constants.getFreeDeliveryItemId();

        // Delivery adds a priced delivery line when the sum without tips is under the free limit,
        // or always when delivery is always paid, e.g. limit 1000, sum 950 with 50 tips gives 900
        // and a line at the zone price.
        if (isDelivery() && !TextUtils.isEmpty(deliveryItemId) && ((sumWith50PercentOfAdditionalPrice - getTipsPrice()) < zone.getDeliveryFreeLimit() || zone.getAlwaysPaidDelivery())) {
            Product delivery = new Product();
            delivery.setId(deliveryItemId);
            delivery.setAmount(1);
            delivery.setProductPrice(zone.getDelivery());
            delivery.setDiscountValue(-1);
            postOrderData.getProducts().add(delivery);
        } else if (isDelivery() && !TextUtils.isEmpty(freeDeliveryItemId) && (sumWith50PercentOfAdditionalPrice - getTipsPrice()) >= zone.getDeliveryFreeLimit()) {
            // At or above the limit a free-delivery line is added instead, when a free-delivery
            // item id is configured.
            Product delivery = new Product();
            delivery.setId(freeDeliveryItemId);
            delivery.setAmount(1);
            delivery.setDiscountValue(-1);
            postOrderData.getProducts().add(delivery);
        }
        if (constants.isIiko()) {
            ProductListSingleton.getInstance().setRate(false);
        }
        // A first-order gift takes precedence over a promo code gift, as in every other gift
        // lookup here.
        Gift gift = null;
        if (constants.getFirstOrderGift() != null) {
            gift = constants.getFirstOrderGift();
        } else {
            gift = constants.getPromoCodeGift();
        }
        // The gift's promo id is sent when the gift is the largest discount or is a type 1 gift;
        // only non-type-1 gifts also set their discount id.
        if (gift != null && (isGiftDiscountMax() || (gift.getType() == 1))) {
            postOrderData.setPromo(gift.getId());
            if (gift.getType() != 1) {
                if (gift.getDiscountId() != null) {
                    postOrderData.setDiscountPercent(gift.getDiscountId());
                }
            }
        }
        return postOrderData;
    }

    public double getSumForView() {
        // Like the final sum but without delivery; a null method counts as non-card and so uses
        // the discounted total. Rounding follows getSumRounding, e.g. 812.6 in mode 2 becomes 812.
        double sum = totalSumWithOutBonuses(getTotalSumForPaymentMethod(mSelectedPaymentMethod));

        // rounding modes fall through on purpose
        switch (mConstants.getSumRounding()) {
            case 1:
                sum = Math.ceil(sum);
            case 2:
                sum = Math.floor(sum);
            case 3:
                sum = Math.round(sum);
                break;
            default:
                return sum;
        }

        return sum;
    }

    public double getFinalSum() {
        return getFinalSumForPaymentMethod(mSelectedPaymentMethod);
    }

    public double getFinalSumForPaymentMethod(PaymentMethods paymentMethod) {
        // Total after bonuses plus delivery, e.g. total 1000, bonuses 100 and delivery 50 give
        // 950; the fall-through makes mode 1 a ceiling, 2 a floor and 3 a rounding.
        double sum = totalSumWithOutBonuses(getTotalSumForPaymentMethod(paymentMethod)) + getDeliveryForPaymentMethod(paymentMethod);
        // rounding modes fall through on purpose
        switch (mConstants.getSumRounding()) {
            case 1:
                sum = Math.ceil(sum);
            case 2:
                sum = Math.floor(sum);
            case 3:
                sum = Math.round(sum);
                break;
            default:
                return sum;
        }

        return sum;
    }

    public double getDeliveryForPaymentMethod(PaymentMethods paymentMethod) {
        // Chooses which total is compared with the free-delivery limit: after bonuses when
        // configured, otherwise before; tips never count, e.g. 980 under a limit of 1000 charges
        // the zone's delivery price.
        double totalSumForPaymentMethod = getTotalSumForPaymentMethod(paymentMethod);
        double sumWith50PercentOfAdditionalPrice = totalSumWithOutBonuses(totalSumForPaymentMethod);
        double sum;
        if (mConstants.getDeliveryPriceWithBonuses()) {
            sum = sumWith50PercentOfAdditionalPrice;
        } else {
            sum = totalSumForPaymentMethod;
        }
        double deliverySum = 0;

        DeliveryZone zone = getDeliveryZone();

        if (isDelivery() && ((sum - getTipsPrice()) < zone.getDeliveryFreeLimit() || zone.getAlwaysPaidDelivery())) {
            deliverySum = zone.getDelivery();
        }
        return deliverySum;
    }

    public double getTotalSumX() {
        // The undiscounted total, used for every zone and delivery minimum check.
        return getTotalSumWithOutDiscount();
    }

    protected double getTotalSumForPaymentMethod(PaymentMethods paymentMethod) {
        // Card payments skip discounts unless discounts for card are enabled; a null method gets
        // the discount.
        return !mConstants.getEnableDiscountForCard() && paymentMethod == PaymentMethods.CARD ? getTotalSumWithOutDiscount() : getTotalSumWithDiscount();
    }

    public double getTotalSumWithDiscount() {
        // Only the largest single discount is subtracted, see getMaxDiscountForProducts.
        return getTotalSumWithOutDiscount() - getMaxDiscountForProducts();
    }

    private double getTotalSumWithOutDiscount() {
        return getPredicateProductsSum(product -> true);
    }

    public double totalSumWithOutBonuses(double totalSum) {
        // With bonuses checked, the bonuses available for that total are subtracted.
        double sum = orderingActivity.isCheckBonuses() ? totalSum - getAvailableBonuses(totalSum) : totalSum;
        return sum;
    }

    public double getAvailableBonuses(PaymentMethods method) {
        return getAvailableBonuses(getTotalSumForPaymentMethod(method));
    }

    protected double getAvailableBonuses(double sum) {
        // Bonuses cover only products not blocked by product or category, capped by the given
        // total, e.g. total 900 with 600 of allowed products passes 600 to the view.
        double availableBonuses = getPredicateAvailableBonuses(sum, product -> !mConstants.getBlockBonusesPaymentForProductsId().contains(product.getId())
                && !mConstants.getBlockBonusesPaymentForCategoriesId().contains(product.getCategoryId()));

        try {
            // The value is formatted as bonus text and parsed back to match what the user sees; a
            // failed parse keeps the unformatted amount.
            return Double.parseDouble(TextHelper.getInstance().formatDoubleToBonusesString(availableBonuses));
        } catch (Exception e) {
            return availableBonuses;
        }
    }

    protected double getPredicateAvailableBonuses(double sum, androidx.core.util.Predicate<Product> productPredicate) {
        double maxBonusesSum = getPredicateProductsSum(productPredicate);
        return orderingActivity.getBonusesForSum(Math.min(sum, maxBonusesSum));
    }

    private double getMaxDiscountForProducts() {
        // Discounts do not add up: gift 120, category 90 and order type 145 give 145.
        double maxDiscountFromGifts = getGiftDiscountForProducts();
        double maxCategoryDiscount = getCategoryDiscountForProducts();
        double allOrderDiscount = getOrderTypeDiscountForProducts();

        return Math.max(Math.max(maxDiscountFromGifts, maxCategoryDiscount), allOrderDiscount);
    }

    private double getOrderTypeDiscountForProducts() {
        double discount = 0.0;
        // Without bonuses-or-discount mode, or with bonuses unchecked, pickup or delivery gets its
        // order-type percent.
        if (!mConstants.getBonusesOrPickupDiscount() || !orderingActivity.isCheckBonuses())
            if (mConstants.getPickupDiscount() > 0 && !orderingActivity.isDelivery()) {
                discount = mConstants.getPickupDiscount();
            } else if (mConstants.getDeliveryDiscount() > 0 && orderingActivity.isDelivery()) {
                discount = mConstants.getDeliveryDiscount();
            }
        // The user discount applies first and the order-type percent to the rest, e.g. 1000
        // discountable, user 5 percent and pickup 10 percent give 50 + 950 × 10 / 100 = 145.
        return getUserDiscountForProducts() + (getDiscountableProductsSum() - getUserDiscountForProducts()) * discount / 100;
    }

    private double getGiftDiscountForProducts() {
        Gift gift;
        if (mConstants.getFirstOrderGift() != null) {
            gift = mConstants.getFirstOrderGift();
        } else {
            gift = mConstants.getPromoCodeGift();
        }
        // Only gift types 2 and 3 discount money; other types and no gift give 0.
        if (gift == null || gift.getType() != 2 && gift.getType() != 3) {
            return 0.0;
        }

        double giftPromoCodeDiscount = getDiscountableProductsSumForGift(gift);
        double giftDiscountValue = Double.parseDouble(gift.getParameter());
        // Type 2 is a percent of the discountable sum, e.g. 10 percent of 800 is 80; type 3 is a
        // fixed amount capped by that sum, e.g. 500 on 300 gives 300.
        if (gift.getType() == 2) {
            giftPromoCodeDiscount = giftPromoCodeDiscount * giftDiscountValue / 100;
        } else if (!(giftPromoCodeDiscount - giftDiscountValue < 0.0)) {
            giftPromoCodeDiscount = giftDiscountValue;
        }
        return giftPromoCodeDiscount;
    }

    private double getCategoryDiscountForProducts() {
        CategoryDiscount categoryDiscount = getCategoryDiscount();
        // No category discount, or bonuses-or-discount mode with bonuses checked, gives 0;
        // otherwise the category percent of its discountable products.
        return categoryDiscount == null || (mConstants.getBonusesOrPickupDiscount() && orderingActivity.isCheckBonuses()) ? 0.0 : getDiscountableProductsSum(categoryDiscount) * categoryDiscount.getDiscountPercent() / 100;
    }

    private double getUserDiscountForProducts() {
        // User discount is the stored percent of all discountable products, and 0 when discounts
        // are off.
        return !mConstants.isDiscounts() ? 0 : (getDiscountableProductsSum() * (preferencesManager.getDiscountPercent())) / 100;
    }

    private double getDiscountableProductsSumForGift(Gift gift) {
        // For gifts, a product also counts when it is not already discounted and the gift allows
        // discount ids.
        return getPredicateProductsSum(product ->
                (isProductDiscountable(product, null) || (!product.isDiscount() && gift.isUseDiscountIdsAllowed())));
    }

    private double getDiscountableProductsSum() {
        return getDiscountableProductsSum(null);
    }

    private double getDiscountableProductsSum(CategoryDiscount categoryDiscount) {
        return getPredicateProductsSum(product -> isProductDiscountable(product, categoryDiscount));
    }

    private boolean isProductDiscountable(Product product, CategoryDiscount categoryDiscount) {
        // Global category and product exclusions are checked first, then gift exclusions and the
        // gift's own product, then the category discount, whose included categories win over its
        // own exclusions.
        Gift gift;
        if (mConstants.getFirstOrderGift() != null) {
            gift = mConstants.getFirstOrderGift();
        } else {
            gift = mConstants.getPromoCodeGift();
        }

        List<String> noDiscountsIdList = mConstants.getNoDiscountForCategoriesIds();
        if (noDiscountsIdList.contains(product.getCategoryId())) return false;

        noDiscountsIdList = mConstants.getNoDiscountForProductIds();
        if (noDiscountsIdList.contains(product.getId())) return false;

        if (gift != null && gift.getNoPromocodeForProductsIds().contains(product.getId())) return false;

        if (gift != null && gift.getNoPromoCodeForCategoriesIds().contains(product.getCategoryId()))
            return false;

        if (gift != null && gift.getType() != 1 && gift.getParameter().equals(product.getId())) {
            return false;
        }

        if (categoryDiscount != null && categoryDiscount.getCategoriesIds().contains(product.getCategoryId())) {
            return true;
        }

        if (categoryDiscount != null && categoryDiscount.getNoDiscountForCategoriesIds().contains(product.getCategoryId())) {
            return false;
        }

        if (categoryDiscount != null && categoryDiscount.getNoDiscountForProductIds().contains(product.getId())) {
            return false;
        }

        return true;
    }

    public CategoryDiscount getCategoryDiscount() {
        if (orderingActivity.isDelivery()) {
            return getCategoryDiscount(DELIVERY);
        }
        return getCategoryDiscount(PICKUP);
    }

    public CategoryDiscount getCategoryDiscount(String type) {
        // Returns the first discount whose order type matches, so a later discount for the same
        // type is ignored.
        for (CategoryDiscount discount : mConstants.getDiscounts()) {
            if (type.equals(discount.getOrderType())) {
                return discount;
            }
        }
        return null;
    }


    private double getPredicateProductsSum(androidx.core.util.Predicate<Product> productPredicate) {
        double sum = 0;
        // Basket adds are counted alongside priced purchases, so every price sum includes them
        // though getPurchases does not.
        List<Product> combinedProducts = new ArrayList<Product>() {{
            addAll(mBasket.getAdds());
            addAll(getProductsFofPriceCounting());
        }};
        for (Product product : combinedProducts) {
            if (productPredicate.test(product)) {
                // Each product contributes its price for its quantity when the predicate accepts
                // it.
                sum += product.getPriceForQuantity();
            }
        }
        return sum;
    }

    public boolean isOrderAvailableForToday() {
        // Finds the end of the working period containing now, extended through periods that start
        // exactly where it ends, and requires now plus preparation time to come before it, e.g.
        // now 21:30, 45 minutes, end 22:00 gives false.
        List<TimePickerPopupWindow.Period> hoursList = getPeriods();
        long currentTime = new Date().getTime() + timeGap;
        int allTime = getOrderTimeInterval();
        long orderTime = 0;
        for (TimePickerPopupWindow.Period pair : hoursList) {
            if (pair.getEnd() == null || pair.getStart() == null) continue;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(pair.getStart());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Midnight of the period's start day, so a period that began yesterday also counts
            // from today's start up to its end.
            long timeEnd = calendar.getTimeInMillis();
            if (pair.getStart() <= currentTime && currentTime <= pair.getEnd() ||
                timeEnd <= currentTime && currentTime <= pair.getEnd()) {//Если текущее время входит в Period
                orderTime = pair.getEnd();
            } else if (orderTime != 0 && orderTime == pair.getStart()) {//Если время заказа равно началу нового Period, продлеваем до его конца
                orderTime = pair.getEnd();
            }
        }
        if (new Date().getTime() + timeGap + allTime < orderTime) {
            return true;
        } else {
            //Если мы не успеем приготовить заказ до конца рабочего периода - возвращаем false
            return false;
        }
    }

    public boolean isClosedToday() {
        WorkingHours todayWorkingHours = getWorkingHoursForToday();
        // A day with begin and end both "00:00" counts as closed.
        return "00:00".equals(todayWorkingHours.getEnd()) &&
                "00:00".equals(todayWorkingHours.getBegin());
    }

    //Минимальное время на которое получится сделать заказ.
    public int getOrderTimeInterval() {
        // Minutes become milliseconds, e.g. 45 gives 2700000; delivery and pickup use separate
        // settings.
        int time = orderingActivity.isDelivery() ? mConstants.getOrderTimeIntervalDelivery() : mConstants.getOrderTimeIntervalPickup();
        //переведём в миллисекунды
        return (time * 60 * 1000);
    }

    /**
     * Получение минимального времени заказа
     *
     * @return можем не успеть -> 0               иначе (ближайшее время доступное для заказа)
     */
    public long getAvailableOrderTime() {
        // Walks picker periods and returns the first one still usable, e.g. with 60 minutes, now
        // 09:30 and a period from 11:00 the answer is 11:00, while now 10:30 gives 11:30.
        long timeInterval = getOrderTimeInterval();
        List<TimePickerPopupWindow.Period> hoursList = getWorkingHoursForTimePicker();
        long currentTime = new Date().getTime() + timeGap;
        for (int i = 0; i < hoursList.size(); i++) {
            TimePickerPopupWindow.Period pair = hoursList.get(i);
            if (pair.getEnd() == null || pair.getStart() == null) continue;
            if (currentTime + timeInterval < pair.getEnd()) {
                if (i == 0) {
                    if (currentTime <= pair.getStart() - timeInterval) {
                        return pair.getStart();
                    } else {
                        return currentTime + timeInterval;
                    }
                } else {
                    // A later period that follows the previous one without a gap counts as
                    // continuous, so the next possible moment is now plus preparation time.
                    if (pair.getStart().equals(hoursList.get(i - 1).getEnd())) {
                        return currentTime + timeInterval;
                    } else {
                        return pair.getStart();
                    }
                }
            }
        }
        return 0;
    }

    public PaymentMethods getSelectedPaymentMethod() {
        return mSelectedPaymentMethod;
    }

    public List<TimePickerPopupWindow.Period> getWorkingHoursForTimePicker() {
        // Merges touching periods, drops ones ending before now plus preparation time, and starts
        // each no earlier than its own start plus preparation or now plus preparation, e.g. 10:00
        // to 22:00 at 10:30 with 60 minutes gives 11:30 to 22:00.
        List<TimePickerPopupWindow.Period> periods = getPeriods();
        List<TimePickerPopupWindow.Period> mergedList = new ArrayList<>();
        List<TimePickerPopupWindow.Period> nearestWorkingHours = new ArrayList<>();
        int interval = getOrderTimeInterval();//Время которое нам нужно, чтобы приготовить заказ
        long currentTime = new Date().getTime() + timeGap;
        currentTime = currentTime + interval;

        for (TimePickerPopupWindow.Period period : periods) {
            if (period.getStart() == null || period.getEnd() == null)
                continue;
            if (!mergedList.isEmpty()) {
                TimePickerPopupWindow.Period beforePeriod = mergedList.get(mergedList.size() - 1);
                if (beforePeriod.getEnd().equals(period.getStart())) { // Если интервалы примыкают друг к другу, объединяем их
                    beforePeriod.setData(beforePeriod.getStart(), period.getEnd());
                    continue;
                }
            }
            mergedList.add(new TimePickerPopupWindow.Period(period.getStart(), period.getEnd()));
        }

        for (TimePickerPopupWindow.Period period : mergedList) {
            if (currentTime <= period.getEnd()) {
                long startTime = Math.max(period.getStart() + interval, currentTime);
                nearestWorkingHours.add(new TimePickerPopupWindow.Period(startTime, period.getEnd()));
            }
        }
        return nearestWorkingHours;
    }

    private List<TimePickerPopupWindow.Period> getPeriods() {
        List<TimePickerPopupWindow.Period> periods = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        int today;
        // Converts Calendar days to 1 for Monday through 7 for Sunday, the numbering of
        // WorkingHours.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1)
            today = 7;//Воскресенье переводим из формата для Дейта в формат для WorkingHours
        else
            today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int day = today;
        // Unless same-day orders are blocked, yesterday's hours are added one day back, so hours
        // running past midnight still cover today's early morning.
        if (!mConstants.getBlockCurrentDayOrder()) {
            day--;
            if (day < 1)
                day = 7;
            periods.add(convertWorkingHoursToPeriod(getWorkingHours(day), -1));
        }
        // One period per day from today up to the allowed future days, e.g. 2 future days give
        // today and the two next days, four periods with yesterday's.
        for (int i = 0; i <= mConstants.getOrderForFutureDaysAllowed(); i++) {
            // With same-day orders blocked today becomes an empty period, keeping later periods at
            // their day offset.
            if (mConstants.getBlockCurrentDayOrder() && i == 0) {
                periods.add(new TimePickerPopupWindow.Period());
                today++;
                if (today > 7)
                    today = 1;
                continue;
            }
            periods.add(convertWorkingHoursToPeriod(getWorkingHours(today), i));
            today++;
            if (today > 7)
                today = 1;
        }
        return periods;
    }

    private TimePickerPopupWindow.Period convertWorkingHoursToPeriod(WorkingHours hours, int day) {
        // A closed day becomes an empty period, which every caller skips.
        if ("00:00".equals(hours.getEnd()) && "00:00".equals(hours.getBegin()))
            return new TimePickerPopupWindow.Period();

        Integer[] periodStartTime = hours.getBeginHourAndMinute();

        // The end depends on the order type, since delivery and pickup can close at different
        // times.
        Integer[] periodEndTimeDelivery = isDelivery() ? hours.getDeliveryEndHourAndMinute() : hours.getPickupEndHourAndMinute();

        long start = TimeParser.getCurrentTimeStamp(periodStartTime[0] + ":" + periodStartTime[1]);
        long end = TimeParser.getCurrentTimeStamp(periodEndTimeDelivery[0] + ":" + periodEndTimeDelivery[1]);
        long dayInMilliseconds = day * 24 * 60 * 60 * 1000L;
        start += dayInMilliseconds;
        end += dayInMilliseconds;

        // An end before the start means the hours run past midnight, e.g. 18:00 to 02:00 ends at
        // 02:00 the next day.
        return new TimePickerPopupWindow.Period(start, start > end ? end + (24 * 3600 * 1000) : end);
    }

    public WorkingHours getWorkingHoursForToday() {
        Calendar calendar = Calendar.getInstance();
        int today;
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1)
            today = 7;//Воскресенье переводим из формата для Дейта в формат для WorkingHours
        else
            today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return getWorkingHours(today);
    }

    private WorkingHours getWorkingHours(int day) {
        List<WorkingHours> workingHoursList = getWorkingHoursList(day);
        if (workingHoursList.isEmpty()) {
            return new WorkingHours();
        }

        // An entry with day number 0 is the default; without one, the first entry serves.
        WorkingHours defaultWorkingHours = Observable.fromIterable(workingHoursList)
                .filter(workingHours -> workingHours.getDayNumber() == 0)
                .blockingFirst(workingHoursList.get(0));

        return Observable.fromIterable(workingHoursList)
                .filter(workingHours -> workingHours.getDayNumber() == day)
                .blockingFirst(defaultWorkingHours);
    }

    private List<WorkingHours> getWorkingHoursList(int dayOfWeek) {
        // Per-terminal hours are used only when a terminal is resolved; otherwise the hours of all
        // active terminals are combined.
        String terminalId = getDeliveryId() != null ? getDeliveryId().getTerminalID() : null;
        return WorkingHoursHelper.getWorkingHoursList(dayOfWeek, mConstants, isDelivery(), terminalId);
    }

    /**
     * Static so the hours can be resolved from Constants without a presenter.
     */
    public static class WorkingHoursHelper {

        /**
         * With terminal hours and a terminal id, that terminal's hours are returned; with terminal
         * hours but no id, all terminals are folded into one entry; otherwise, or when nothing
         * results, the general hours from Constants are used.
         */
        public static List<WorkingHours> getWorkingHoursList(int dayOfWeek, Constants constants,
                                                             boolean isDelivery, String terminalId) {
            List<WorkingHours> workingHours = null;
            // True when at least one active terminal defines its own hours.
            boolean isTerminalsHaveWorkingHours = Observable.fromIterable(constants.getActiveDeliveryTerminals())
                    .filter(terminal -> terminal.getWorkingHours() != null)
                    .map(terminal -> true)
                    .firstOrError()
                    .onErrorReturn(throwable -> false)
                    .blockingGet();
            if (isTerminalsHaveWorkingHours && terminalId != null) {
                DeliveryTerminal terminal = Observable.fromIterable(constants.getActiveDeliveryTerminals())
                        .filter(deliveryTerminal -> terminalId.equals(deliveryTerminal.getId()))
                        .blockingFirst(null);
                workingHours = terminal != null ? terminal.getWorkingHours() : null;
            } else if (isTerminalsHaveWorkingHours) {
                // Single-element arrays let the lambdas below update these values.
                final boolean[] isAnyTerminalHaveSameDayWorkingHours = {false};
                final long[] timeBegin = {Long.MAX_VALUE};
                final long[] timeEnd = {0};
                final long[] deliveryTimeEnd = {0};
                final long[] pickupTimeEnd = {0};
                // The sources are synchronous, so each terminal's flag is set just before its own
                // entries pass the filters; terminals without hours contribute the general hours.
                Observable.fromIterable(constants.getActiveDeliveryTerminals()).flatMap(terminal -> {
                    if (terminal.getWorkingHours() == null) {
                        isAnyTerminalHaveSameDayWorkingHours[0] = false;
                        return Observable.fromIterable(constants.getWorkingHours());
                    } else {
                        isAnyTerminalHaveSameDayWorkingHours[0] = (boolean) Observable.fromIterable(terminal.getWorkingHours())
                                .filter(day -> day.getDayNumber() == dayOfWeek)
                                .map(b -> true)
                                .firstOrError()
                                .onErrorReturn(throwable -> false)
                                .blockingGet();
                        return Observable.fromIterable(terminal.getWorkingHours());
                    }
                }).filter(it -> !"00:00".equals(it.getBegin()) || !"00:00".equals(it.getEnd())).filter(item -> {
                    // When the terminal has an entry for this day only that entry counts;
                    // otherwise only default entries, numbered outside 1 to 7.
                    int workingHoursDayNumber = item.getDayNumber();
                    return isAnyTerminalHaveSameDayWorkingHours[0] ? dayOfWeek == workingHoursDayNumber : workingHoursDayNumber < 1 || workingHoursDayNumber > 7;
                }).doOnNext(workingHoursItem -> {
                    // Missing delivery or pickup ends fall back to the general end.
                    String begin = workingHoursItem.getBegin();
                    String end = workingHoursItem.getEnd();
                    String deliveryEnd = TextUtils.isEmpty(workingHoursItem.getDeliveryEnd()) ? workingHoursItem.getEnd() : workingHoursItem.getDeliveryEnd();
                    String pickupEnd = TextUtils.isEmpty(workingHoursItem.getPickupEnd()) ? workingHoursItem.getEnd() : workingHoursItem.getPickupEnd();
                    // A four-character time gets a leading zero, e.g. "9:00" becomes "09:00".
                    if (begin.length() < 5) {
                        begin = "0" + begin;
                    }
                    if (end.length() < 5) {
                        end = "0" + end;
                    }
                    if (deliveryEnd.length() < 5) {
                        deliveryEnd = "0" + deliveryEnd;
                    }
                    if (pickupEnd.length() < 5) {
                        pickupEnd = "0" + pickupEnd;
                    }
                    long beginTime = TimeParser.getCurrentTimeStamp(begin);
                    long endTime = TimeParser.getCurrentTimeStamp(end);
                    long deliveryEndTime = TimeParser.getCurrentTimeStamp(deliveryEnd);
                    long pickupEndTime = TimeParser.getCurrentTimeStamp(pickupEnd);
                    // An end before the begin runs past midnight and is moved one day ahead.
                    if (endTime < beginTime) {
                        endTime += 24 * 60 * 60 * 1000L;
                    }
                    if (deliveryEndTime < beginTime) {
                        deliveryEndTime += 24 * 60 * 60 * 1000L;
                    }
                    if (pickupEndTime < beginTime) {
                        pickupEndTime += 24 * 60 * 60 * 1000L;
                    }
                    // The combined hours start at the earliest begin of any terminal.
                    if (beginTime < timeBegin[0]) {
                        timeBegin[0] = beginTime;
                    }
                    // The entry with the latest end for the current order type supplies all three
                    // ends, so they stay consistent with each other.
                    if ((isDelivery ? deliveryTimeEnd[0] : pickupTimeEnd[0])
                            < (isDelivery ? deliveryEndTime : pickupEndTime)) {
                        timeEnd[0] = endTime;
                        deliveryTimeEnd[0] = deliveryEndTime;
                        pickupTimeEnd[0] = pickupEndTime;
                    }
                }).subscribe();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                WorkingHours allWorkingHoursOfTerminals = new WorkingHours();
                allWorkingHoursOfTerminals.setEnd(simpleDateFormat.format(timeEnd[0]));
                allWorkingHoursOfTerminals.setBegin(simpleDateFormat.format(timeBegin[0]));
                allWorkingHoursOfTerminals.setDeliveryEnd(simpleDateFormat.format(deliveryTimeEnd[0]));
                allWorkingHoursOfTerminals.setPickupEnd(simpleDateFormat.format(pickupTimeEnd[0]));
                // A later end that prints as "00:00" means midnight at the end of the day and is
                // written as "24:00".
                if ((timeEnd[0] > timeBegin[0]) && "00:00".equals(allWorkingHoursOfTerminals.getEnd())) {
                    allWorkingHoursOfTerminals.setEnd("24:00");
                }
                if ((deliveryTimeEnd[0] > timeBegin[0]) && "00:00".equals(allWorkingHoursOfTerminals.getDeliveryEnd())) {
                    allWorkingHoursOfTerminals.setDeliveryEnd("24:00");
                }
                if ((pickupTimeEnd[0] > timeBegin[0]) && "00:00".equals(allWorkingHoursOfTerminals.getPickupEnd())) {
                    allWorkingHoursOfTerminals.setPickupEnd("24:00");
                }
                // Nothing folded leaves both markers untouched, giving null and the general hours.
                workingHours = timeEnd[0] != 0 || timeBegin[0] != Long.MAX_VALUE ? Collections.singletonList(allWorkingHoursOfTerminals) : null;
            }
            return isTerminalsHaveWorkingHours
                    ? (workingHours != null ? workingHours : constants.getWorkingHours())
                    : constants.getWorkingHours();
        }
    }

    protected TelegramSettings getTelegramSettingsForReserveSendOrder() {
        DeliveryTerminal terminal = mConstants.getCurrentDeliveryTerminal();
        // Terminal Telegram settings win only when no zone is selected and both id and token are
        // set; then a zone's complete settings; otherwise the global ones.
        if (terminal != null && mSelectedDeliveryZone == null
                && terminal.getTelegramSettings() != null &&
                !TextUtils.isEmpty(terminal.getTelegramSettings().getId()) &&
                !TextUtils.isEmpty(terminal.getTelegramSettings().getToken())) {
            return terminal.getTelegramSettings();
        }

        if (mSelectedDeliveryZone != null && mSelectedDeliveryZone.getTelegramSettings() != null
                && !TextUtils.isEmpty(mSelectedDeliveryZone.getTelegramSettings().getId()) &&
                !TextUtils.isEmpty(mSelectedDeliveryZone.getTelegramSettings().getToken())) {
            return mSelectedDeliveryZone.getTelegramSettings();
        }

        return mConstants.getTelegramSettings();
    }

    protected String getEmailForReserveSendOrder() {
        return mConstants.getSendOrderEmail();
    }

    protected Flowable<?> createReserveSendOrder(String infoMsg) {
        String email = getEmailForReserveSendOrder();
        TelegramSettings telegramSettings = getTelegramSettingsForReserveSendOrder();
        List<Flowable<?>> resultList = new ArrayList<>();
        // Telegram is used only when enabled and id and token are present; email only when enabled
        // and an address is set.
        if (telegramSettings != null && telegramSettings.getId() != null && telegramSettings.getToken() != null && mConstants.isSendTelegramMessage()) {
            resultList.add(mIThinkersAPI.sendOrderTelegram(infoMsg, telegramSettings.getId(), telegramSettings.getToken()).toFlowable());
        }
        if (mConstants.isSendOrdersToMail() && !email.isEmpty()) {
            resultList.add(mIThinkersAPI.sendEmail(getString(R.string.new_order), infoMsg, email).toFlowable());
        }
        // With neither channel this fails with PostReserveOrderException; with both,
        // mergeDelayError lets one send finish even when the other fails.
        return resultList.isEmpty() ? Flowable.error(new PostReserveOrderException()) : Flowable.mergeDelayError(resultList);
    }

    protected Single<PostOrderResponse> createPostOrderToServerSingle(PostOrderData postOrderData, String infoMsg) {
        // In server mode the server stores and forwards the order, and its status is success
        // unless it equals "error".
        if (mConstants.getUseServerForSendOrders()) {
            if (postOrderData.getComment() != null) {
                postOrderData.setComment(IThinkersAPI.formatMgs(postOrderData.getComment()));
            }
            return mDataRepository.createOrderForReserveServer(postOrderData).flatMap(postOrder ->
                    mIThinkersAPI.addOrder(AddOrderBody.Companion.create(postOrder, mConstants.getApiSettings(), getTelegramSettingsForReserveSendOrder(), IThinkersAPI.formatMgs(infoMsg),
                            getCardPaymentSystem(getDeliveryZone(), mSelectedDeliveryTerminal, mConstants), mSelectedPaymentMethod, mConstants.getSendOrderEmail(), mConstants.getIikoNotification(),
                            mConstants.getNotificationKey(), mConstants.getNotSendStatusesToTelegram()))
                            .map(orderResponse -> new PostOrderResponse(!orderResponse.getStatus().equals("error"), orderResponse.getId(),
                                    postOrderData.getMoney(), postOrderData)));
        } else {
            // Otherwise the repository posts the order and the reserve channels are notified;
            // their failure is logged and the repository response kept.
            return mDataRepository.postOrder(postOrderData).flatMap(response -> createReserveSendOrder(infoMsg).subscribeOn(Schedulers.io())
                    .toList()
                    .map(list -> response)
                    .onErrorReturn(throwable -> {
                        AppLogger.e(throwable);
                        AppLogger.toCrashlytics(throwable);
                        return response;
                    }));
        }
    }

    protected Single<PostOrderResponse> createPostOrderSingle(PostOrderData postOrderData, PaymentMethods paymentMethod, String paymentStatus) {
        String infoMsg = createInfoMessage(paymentMethod, paymentStatus);
        String badInternetMessage = orderingActivity.getString(R.string.fragment_ordering_server_nor_working_text);
        // This response has status false, so a failed post still ends in postOrder's server error
        // message, even when the fallback message was delivered.
        PostOrderResponse fakePostOrderSuccess = new PostOrderResponse(false, null, 0.0, postOrderData);
        return createPostOrderToServerSingle(postOrderData, infoMsg).onErrorResumeNext(throwable -> {
            AppLogger.e(throwable);
            AppLogger.toCrashlytics("Error posting order", throwable);
            // With cached server data on, the failure is reported through the reserve channels,
            // including the full order text and, for an HTTP error, its body.
            if (mConstants.getCacheServerData()) {
                String errorMsg = "<b>" + badInternetMessage + "</b>"
                        + "\n\n" + infoMsg;
                if (throwable instanceof HttpException) {
                    try {
                        errorMsg += "\n<b>" + getString(R.string.error) + ":</b> " + ((HttpException) throwable).response().errorBody().string();
                    } catch (NullPointerException ex) {

                    }
                }
                return createReserveSendOrder(errorMsg).subscribeOn(Schedulers.io())
                        .toList()
                        .map(list -> fakePostOrderSuccess);
            } else {
                return Single.just(fakePostOrderSuccess);
            }
        }).flatMap(postOrderResponse -> {
            // Award bookkeeping runs only when award data exists and the order spent awards; its
            // failures are logged and the response kept.
            UserAwardsInfo userAwardsInfo = mConstants.getUserAwardsInfo();
            if (userAwardsInfo == null) {
                return Single.just(postOrderResponse);
            }

            final long secondsDayCount = TimeSpanUtil.currentDayCount();

            int spentAwards = 0;
            Map<String, Integer> personalAwardSpentMap = new HashMap<>();
            // Needed awards are summed over all products; products marked as needing awards are
            // also kept per id for the daily totals.
            for (Product product : postOrderData.getProducts()) {
                if (product.getNeedAwards()) {
                    personalAwardSpentMap.put(product.getId(), product.getNeedAwardsCountForQuantity());
                }

                spentAwards += product.getNeedAwardsCountForQuantity();
            }

            // The new balance is the current balance minus this order's spending.
            int foodBalance = mConstants.getAwardsBalance() - spentAwards;

            List<UserAwardInfo> userAwardInfoList = new ArrayList<>();
            int spentBalance = spentAwards;
            // Spending is taken from the counts in order, e.g. counts 5 and 3 with 6 spent give 0
            // and 2.
            for (UserAwardInfo awardInfo : userAwardsInfo.getCounts()) {
                UserAwardInfo spendUserAwardInfo = new UserAwardInfo(
                        awardInfo.getId(),
                        awardInfo.getType(),
                        spentBalance > 0 ? Math.max(awardInfo.getCount() - spentBalance, 0) : awardInfo.getCount(),
                        awardInfo.getLastUsedOrderDate()
                );

                spentBalance -= awardInfo.getCount();
                userAwardInfoList.add(spendUserAwardInfo);
            }

            UserAwardsInfo spendUserAwardsInfo = new UserAwardsInfo(foodBalance, userAwardInfoList);

            if (spentAwards == 0) {
                return Single.just(postOrderResponse);
            }
            // Saves the balance, then adds this order to the per-day spent totals keyed by
            // TimeSpanUtil.currentDayCount(), e.g. an existing 2 plus 3 gives 5; a failed read
            // starts from an empty map.
            return mAwardsApi.setUserAwardsInfo(postOrderData.getUser().getPhone(), spendUserAwardsInfo)
                    .flatMap(aBoolean -> mAwardsApi.getSpentAwards(secondsDayCount).onErrorReturn(throwable -> new HashMap<>()))
                    .flatMap(map -> {
                        for (Map.Entry<String, Integer> entry : personalAwardSpentMap.entrySet()) {
                            int spent = entry.getValue();
                            if (map.containsKey(entry.getKey())) {
                                spent += map.get(entry.getKey());
                                map.remove(entry.getKey());
                            }
                            map.put(entry.getKey(), spent);
                        }

                        return mAwardsApi.setSpentAwards(secondsDayCount, map);
                    })
                    .map(aBoolean -> postOrderResponse)
                    .doOnError(throwable -> AppLogger.toCrashlytics("Error update balance"))
                    .onErrorReturn(throwable -> postOrderResponse);
        });
    }

    protected void handleServerResponse(PostOrderResponse response, PostOrderData postOrderData) {
        if (response.getStatus()) {
            // Google Analytics receives the order only when enabled and the response carries an
            // id.
            if (mConstants.isSaveStatisticToGAI() && response.getOrderId() != null) {
                sendToGoogleAnalytics(response.getOrderId(), response.getSum(), postOrderData.getProducts());
            }

            logECommercePurchase(response);

            // Empties the basket, notifies listeners, and resets the product list before the
            // success screen.
            mBasket.removeAllPurchases();
            removeAllPurchases();
            ProductListSingleton.getInstance().setProductList(null);
            ProductListSingleton.getInstance().setRate(false);
            SingletonSuccessOrder.getInstance().setDelivery(postOrderData.isDelivery());
            SingletonSuccessOrder.getInstance().setOrderId(response.getOrderId());

            // Delivery shows the street, house and any entrance, floor and apartment, e.g. "Main
            // St 5, ent. 2, fl. 3"; pickup shows the terminal's address.
            Address address = postOrderData.getAddress();
            if (postOrderData.isDelivery() && address != null) {
                String addressText = address.getStreet() + " " + address.getHome() +
                        (!TextUtils.isEmpty(address.getEntrance()) ? ", " + getString(R.string.entrance_short) + " " + address.getEntrance() : "") +
                        (!TextUtils.isEmpty(address.getFloor()) ? ", " + getString(R.string.floor_short) + " " + address.getFloor() : "") +
                        (!TextUtils.isEmpty(address.getApartment()) ? ", " + getString(R.string.apartment_short) + " " + address.getApartment() : "");

                SingletonSuccessOrder.getInstance().setAddress(addressText);
            } else if (postOrderData.getDeliveryTerminal() != null) {
                SingletonSuccessOrder.getInstance().setAddress(postOrderData.getDeliveryTerminal().getContacts().getAddress());
            }

            orderingActivity.successOrder();
        } else {
            orderingActivity.errorServer();
        }
    }

    private void checkIsNewUser() {
        Product giftProduct = mProductListSingleton.getGiftProduct();
        // The gift is offered only when enabled, present, and not in the basket already; no past
        // orders shows it, and a failed lookup shows it too unless the lookup is unsupported.
        if (mConstants.isGiftForNewUser() && giftProduct != null &&
                mBasket.findSameProduct(giftProduct) == null) {
            mDisposable.add(mDataRepository.getMyOrders(preferencesManager.getUserNumber())
                    .subscribe(myOrdersList -> {
                                if (myOrdersList.size() == 0) {
                                    orderingActivity.showGift(giftProduct);
                                }
                            },
                            throwable -> {
                                AppLogger.e(throwable);
                                if (!(throwable instanceof UnsupportedOperationException)) {
                                    orderingActivity.showGift(giftProduct);
                                }
                            }));
        }
    }

    private String createAwardsUsageInfo() {
        String awardText = getString(R.string.comment_awards);
        StringBuilder awardsBuilder = new StringBuilder();
        List<Product> products = getPurchases();
        // Lists award products as "name - total awards", e.g. two items needing 3 awards each give
        // "Roll - 6 <award text>".
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (product.getNeedAwards()) {
                awardsBuilder.append(awardsBuilder.toString().isEmpty() ? "" : ", ");
                awardsBuilder.append(product.getName());
                awardsBuilder.append(" - ");
                awardsBuilder.append(product.getAmount() * product.getNeedAwardsCount());
                awardsBuilder.append(" ");
                awardsBuilder.append(awardText);
            }
        }
        String awardsComment = awardsBuilder.toString();
        // Empty when no award product is present; otherwise the list is wrapped in the award
        // comment with a leading comma.
        return awardsComment.isEmpty() ? "" : ", " + getString(R.string.award_comment) + " (" + awardsComment + ")";
    }

    protected String createComment(PaymentMethods paymentMethod, String paymentStatus, List<String> groupList) {
        // Builds the order comment from pieces chosen by groupList, so the POS and Telegram
        // comments can differ; unknown keys add nothing and the text ends with a period.
        String paymentText = convertPaymentMethodToString(paymentMethod);
        String bonuses = String.valueOf(getAvailableBonuses(paymentMethod));
        Address address = getAddress();

        String addressComment = "";
        // The address appears only for delivery; the city is included only when more than one city
        // is available.
        if (orderingActivity.isDelivery()) {
            addressComment = getString(R.string.address) + " " +
                    (mConstants.getCitiesAvailable().size() > 1 ? getString(R.string.city_short) + " " + address.getCity() + ", " : "") +
                    getString(R.string.street_short) + " " + address.getStreet() + ", " +
                    getString(R.string.house_short) + " " + address.getHome() +
                    (!TextUtils.isEmpty(address.getEntrance()) ? ", " + getString(R.string.entrance_short) + " " + address.getEntrance() : "") +
                    (!TextUtils.isEmpty(address.getIntercom()) ? ", " + getString(R.string.intercom_short) + " " + address.getIntercom() : "") +
                    (!TextUtils.isEmpty(address.getFloor()) ? ", " + getString(R.string.floor_short) + " " + address.getFloor() : "") +
                    (!TextUtils.isEmpty(address.getApartment()) ? ", " + getString(R.string.apartment_short) + " " + address.getApartment() : "") +
                    (mConstants.isAddCoordinatesToAddress() && userLocation != null ? " (" + userLocation.toUrl() + ")" : "");
        }
        Gift promoGift;
        if (mConstants.getFirstOrderGift() != null) {
            promoGift = mConstants.getFirstOrderGift();
        } else {
            promoGift = mConstants.getPromoCodeGift();
        }

        String promoGiftText = "";
        // Gift text appears when the gift is the largest discount or a type 1 gift; type 1 names
        // the matching product, type 2 shows the percent, and type 3 lists each promo gift's
        // products.
        if (isGiftDiscountMax() || (promoGift != null && promoGift.getType() == 1)) {
            if (mConstants.getFirstOrderGift() != null) {
                promoGift = mConstants.getFirstOrderGift();
                promoGiftText = getString(R.string.first_order);
            } else if (!mConstants.getPromoCodeGifts().isEmpty()) {
                promoGiftText = getString(R.string.promotion).toUpperCase(Locale.getDefault()) + " - ";
            } else if (mConstants.getPromoCodeGift() != null) {
                promoGift = mConstants.getPromoCodeGift();
                promoGiftText = getString(R.string.promotion).toUpperCase(Locale.getDefault()) + " - " + promoGift.getTitle();
            }

            if (promoGift == null) {
                throw new IllegalArgumentException();
            }
            if (promoGift.getType() == 1) {
                List<Product> products = getPurchases();
                for (Product product : products) {
                    if (promoGift.getParameter().equals(product.getId())) {
                        promoGiftText += " (" + product.getName() + ")";
                        break;
                    }
                }
            } else if (promoGift.getType() == 2) {
                promoGiftText += " (" + promoGift.getParameter() + "%)";
            } else if (promoGift.getType() == 3) {
                for (Integer type : mConstants.getPromoCodeGifts().keySet()) {

                    kotlin.Pair<Gift, List<Product>> pair = mConstants.getPromoCodeGifts().get(type);
                    List<Product> products = pair.getSecond();
                    StringBuilder builder = new StringBuilder();

                    for (int i = 0; i < products.size(); i++) {
                        builder.append(products.get(i).getName());
                        if (i < products.size() - 1) {
                            builder.append(", ");
                        }
                    }

                    String productNames = builder.toString();
                    promoGiftText += pair.getFirst().getTitle() + " ( " + productNames + " ) ";
                }
            } else {
                promoGiftText += getString(R.string.promo_code).toUpperCase() + " - " + promoGift.getId();
            }
        }

        // Each piece starts with ", ", so the text begins with a comma, e.g. [paymentType,
        // orderComment] gives ", Payment: Cash, Comment: Ring twice.".
        String comment = "" +
                (mConstants.getAddPointToComment() && mSelectedDeliveryTerminal != null ? ", " + getString(R.string.the_point_place) + " " + mSelectedDeliveryTerminal.parentBrand.getName() : "");
        for (String key : groupList) {
            switch (key) {
                case "notCallBack":
                    comment += (orderingActivity.isNotCallCheck() ? (", " + orderingActivity.getString(R.string.not_call_me)) : "");
                    break;
                case "sticksCount":
                    comment += (mConstants.isDontNeedSticks() ? "" : (", " + getString(R.string.count_sticks) + " " + orderingActivity.getStickCount()));
                    break;
                case "trainingSticksCount":
                    comment += (mConstants.isTrainingSticks() ? (", " + getString(R.string.number_of_training) + " " + orderingActivity.getTrainingStickCount()) : "");
                    break;
                case "orderComment":
                    comment += TextUtils.isEmpty(orderingActivity.getUserComment()) ? "" : (", " + getString(R.string.the_comment) + " " + orderingActivity.getUserComment());
                    break;
                case "deliveryTime":
                    // A selected time of 0 adds a note that the time was not chosen.
                    comment += ", " + getString(R.string.the_time) + " " + TimeParser.getDateWithDays(orderingActivity.getOrderTime()) + (orderingActivity.getSelectedTime() == 0 ? " (" + getString(R.string.enter_the_time) + ")" : "");
                    break;
                case "deliveryZone":
                    // The zone is named only for delivery with several zones and a name other than
                    // the text "null".
                    comment += (isDelivery() && mSelectedDeliveryZone != null && !mSelectedDeliveryZone.getName().equals("null") && mConstants.getSingleDeliveryZone() == null ? (", " + orderingActivity.getString(R.string.delivery_zone) + ": " + mSelectedDeliveryZone.getName()) : "");
                    break;
                case "useBonuses":
                    comment += orderingActivity.isCheckBonuses() ? (", " + getString(R.string.order_write_off) + " " + bonuses + " " + getString(R.string.order_bonuses_short)) : "";
                    break;
                case "paymentType":
                    comment += (", " + orderingActivity.getString(R.string.the_payment) + " " + paymentText + (TextUtils.isEmpty(paymentStatus) ? "" : " (" + paymentStatus + ")"));
                    break;
                case "change":
                    comment += !orderingActivity.getmChange().isEmpty() ? (", " + getString(R.string.change_from) + " " + orderingActivity.getmChange() + " " + getString(R.string.currency)) : "";
                    break;
                case "deliveryAddress":
                    comment += TextUtils.isEmpty(addressComment) ? "" : (", " + addressComment);
                    break;
                case "referral":
                    // The referral phone appears only while referrals are active and the order
                    // passes the limit.
                    comment += mConstants.getReferralConditions().isReferralSystemActive() && mConstants.isOrderPassLimit() ? (", REFERRAL: " + preferencesManager.getReferralPhone()) : "";
                    break;
                case "promotion":
                    // Award usage is appended even when no gift text exists.
                    comment += (!TextUtils.isEmpty(promoGiftText) ? (", " + promoGiftText) : "") + createAwardsUsageInfo();
                    break;
                case "novaPoshta":
                    comment += orderingActivity.isDeliveryNp() ? (", " + getString(R.string.nova_poshta) + " м." + getAddress().getStreet() + ", " + getAddress().getHome().replace("\n", "")) : "";
                    break;
                case "doorDelivery":
                    comment += orderingActivity.isCheckDoorDelivery() ? (", " + getString(R.string.delivery_to_the_apartment_comment)) : "";
                    break;
                case "appVersion":
                    comment += ", Android v.1.3";
                    break;
            }
        }
        return comment + ".";
    }

    protected String createInfoMessage(PaymentMethods paymentMethod, String paymentStatus) {
        String paymentText = convertPaymentMethodToString(paymentMethod);
        String goods = createInfoMessageProducts();
        String currentTime = TimeParser.getDateWithDays(orderingActivity.getOrderTime());
        DeliveryTerminal deliveryTerminal = getSelectedDeliveryTerminal();

        // Without a selected point the last active terminal of the current brand is used; the loop
        // keeps overwriting, so the last match wins.
        if (deliveryTerminal == null) { // если точка не выбрана, берём последнюю активную точку бренда
            List<DeliveryTerminal> selfTerminals = mConstants.getCurrentBrand().getDeliveryTerminals();
            for (DeliveryTerminal item : selfTerminals) {
                if (Boolean.TRUE.equals(item.isActive())) {
                    deliveryTerminal = item;
                }
            }
        }

        // The sum line uses mSelectedPaymentMethod, not the method passed in.
        double totalSum = getFinalSumForPaymentMethod(mSelectedPaymentMethod);
        String sum = TextHelper.getInstance().formatDoubleToPriceString(totalSum);
        String comment = createComment(paymentMethod, paymentStatus, mConstants.getCommentRows().getTelegram());
        String phone = TextHelper.formatPhoneNumber(preferencesManager.getUserNumber());

        // String lines with HTML bold titles; the replace applies only to the last call, so only
        // the sum line loses its newline.
        return "" +
                (createInfoMessageLine(getString(R.string.the_place), mConstants.getCurrentBrand().getName())) +
                (createInfoMessageLine(getString(R.string.the_time), currentTime)) +
                (createInfoMessageLine("--------------------------", "")) +
                (createInfoMessageLine(getString(R.string.user_name), preferencesManager.getUserName())) +
                (createInfoMessageLine(getString(R.string.the_phone), phone)) +
                (isDelivery() ? createInfoMessageLine(getString(R.string.the_delivery), createInfoMessageAddress()) : (isDeliveryNp() ? (createInfoMessageLine(getString(R.string.deliver_to_np), ": м." + getAddress().getStreet() + ", " + getAddress().getHome().replace("\n", ""))) : (createInfoMessageLine(getString(R.string.the_point_place), deliveryTerminal.getName())))) +
                (createInfoMessageLine("--------------------------", "")) +
                (createInfoMessageLine(getString(R.string.the_payment), paymentText + (paymentStatus.isEmpty() ? "" : " (" + paymentStatus + ")"))) +
                (createInfoMessageLine(" ", " ")) +
                (createInfoMessageLine(getString(R.string.the_product), goods)) +
                (createInfoMessageLine(" ", " ")) +
                (createInfoMessageLine(getString(R.string.the_comment), comment)) +
                (createInfoMessageLine(" ", " ")) +
                (createInfoMessageLine(getString(R.string.the_summa), sum)).replace("\n", "");
    }

    protected String createInfoMessageLine(String titel, String value) {
        // Each line is a bold title followed by the value and a newline.
        return "<b>" + titel + "</b> " + value + "\n";
    }

    protected String createInfoMessageProducts() {
        StringBuilder string = new StringBuilder();

        for (Product product : getPurchases()) {
            // Each product is listed on its own indented line with a "*" bullet and "; ", and
            // award products get an extra marker.
            string.append("\n").append("  ").append("*").append(" ").append(TextHelper.getInstance().createFullNameForProductForComment(orderingActivity, product)).append("; ")
                    .append(product.getNeedAwards() ? "\uD83C\uDFC5" : "");
        }

        return string.toString();
    }

    protected String createInfoMessageAddress() {
        Address address = getAddress();

        // With autocomplete the street is shown without its label, since the text already names
        // it; empty optional fields are left out.
        String subAddress = preferencesManager.getUserCityName() + (!mConstants.getUseAddressAutocomplete() ? ", " + getString(R.string.street) + " " + address.getStreet() : ", " + address.getStreet()) +
                (!TextUtils.isEmpty(address.getHome()) ? ", " + orderingActivity.getString(R.string.house) + " " + address.getHome() : "") +
                (!TextUtils.isEmpty(address.getEntrance()) ? ", " + orderingActivity.getString(R.string.entrance_short) + " " + address.getEntrance() : "") +
                (!TextUtils.isEmpty(address.getIntercom()) ? ", " + orderingActivity.getString(R.string.intercom_short) + " " + address.getIntercom() : "") +
                (!TextUtils.isEmpty(address.getFloor()) ? ", " + orderingActivity.getString(R.string.floor_short) + " " + address.getFloor() : "") +
                (!TextUtils.isEmpty(address.getApartment()) ? ", " + orderingActivity.getString(R.string.apartment_short) + " " + address.getApartment() : "");

        return subAddress;
    }

    protected String getString(int resId) {
        return orderingActivity.getString(resId);
    }

    private void logECommercePurchase(PostOrderResponse response) {
        // The purchase analytic uses the final sum for the selected method, not the server's sum.
        double totalSum = getFinalSumForPaymentMethod(mSelectedPaymentMethod);
        mAnalytic.logECommercePurchase(response.getOrderId(), getPurchases(), totalSum, getString(R.string.currency_code));
    }

    private void sendToGoogleAnalytics(String orderId, double revenue, List<Product> products) {
        // Sends a transaction hit and then one item hit per product, with campaign source and
        // medium from ProductListSingleton, defaulting to "app" and "none".
        Tracker mTracker = GoogleAnalytics.getInstance(orderingActivity).newTracker(mConstants.getAnalyticsId());
        String source = ProductListSingleton.getInstance().getChanel() != null ? ProductListSingleton.getInstance().getChanel() : "app";
        String campaignString = "http://examplepetstore.com/index.html" + "?utm_source=" + source +
                "&utm_medium=" + (ProductListSingleton.getInstance().getMedium() != null ? ProductListSingleton.getInstance().getMedium() : "none");

        mTracker.send(new HitBuilders.TransactionBuilder()
                .setTransactionId(orderId)
                .setAffiliation("app")
                .setCampaignParamsFromUrl(campaignString)
                .setRevenue(revenue)
                .setTax(0.0)
                .setShipping(0.0)
                .setCurrencyCode(getString(R.string.currency_code))
                .build());

        // The synchronous forEach finishes before dispose; each product's amount becomes the item
        // quantity.
        Observable.fromIterable(products).forEach(product -> {
            Double productAmount = ((Number) product.getAmount()).doubleValue();
            mTracker.send(new HitBuilders.ItemBuilder()
                    .setTransactionId(orderId)
                    .setName(product.getIdProduct())
                    .setSku(product.getIdProduct()) // SKU
                    .setCategory(null)
                    .setPrice(product.getPrice())
                    .setQuantity(productAmount.longValue())
                    .setCurrencyCode(getString(R.string.currency_code))
                    .build());
        }).dispose();
    }

    protected String convertPaymentMethodToString(PaymentMethods paymentMethods) {
        return SelectPaymentMethodDialog.convertPaymentMethodToString(orderingActivity, paymentMethods);
    }

    public DeliveryTerminal getSelectedDeliveryTerminal() {
        return mSelectedDeliveryTerminal;
    }

    protected DeliveryId getDeliveryId() {
        // Priority: the terminal stored in Constants, then the user's choice if still active, then
        // for pickup the only active terminal; delivery without terminals enabled has none.
        if (mConstants.getSelectedDeliveryTerminal() != null) {
            return convertDeliveryTerminalToDeliveryId(mConstants.getSelectedDeliveryTerminal());
        } else if (!isDelivery() || mConstants.isTerminalsForDeliveryEnabled()) {
            if (mSelectedDeliveryTerminal != null) {
                for (DeliveryTerminal terminal : mConstants.getActiveDeliveryTerminals()) {
                    if (terminal.getId().equals(mSelectedDeliveryTerminal.getId())) {
                        return convertDeliveryTerminalToDeliveryId(terminal);
                    }
                }
            }
            if (!isDelivery() && mConstants.getActiveDeliveryTerminals().size() == 1) {
                return convertDeliveryTerminalToDeliveryId(mConstants.getActiveDeliveryTerminals().get(0));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    protected DeliveryTerminal getDeliveryTerminal() {
        // Maps the resolved id back to an active terminal, or null when none matches.
        DeliveryId deliveryId = getDeliveryId();

        if (deliveryId != null) {
            for (DeliveryTerminal terminal : mConstants.getActiveDeliveryTerminals()) {
                if (deliveryId.getTerminalID().equals(terminal.getId())) {
                    return terminal;
                }
            }
        }

        return null;
    }

    protected DeliveryId convertDeliveryTerminalToDeliveryId(DeliveryTerminal deliveryTerminal) {
        return new DeliveryId(deliveryTerminal.getId(), deliveryTerminal.getName(), deliveryTerminal.isActive());
    }

    protected boolean isDelivery() {
        return orderingActivity.isDelivery();
    }

    protected Address getAddress() {
        return orderingActivity.getAddress();
    }

    protected void setDelivery(boolean b) {
        orderingActivity.setDelivery(b);
    }

    protected boolean isGiftDiscountMax() {
        double maxDiscountFromGifts = getGiftDiscountForProducts();
        double maxCategoryDiscount = getCategoryDiscountForProducts();
        double allOrderDiscount = getOrderTypeDiscountForProducts();

        // A gift wins only when strictly larger than both other discounts; a tie gives false.
        return maxDiscountFromGifts > maxCategoryDiscount && maxDiscountFromGifts > allOrderDiscount;
    }

    private void sendReview() { //for expirenza
        // Sends the user's phone for a review link; the link of the first recipient is saved in
        // preferences.
        String phone = TextHelper.formatPhoneNumber(preferencesManager.getUserNumber());

        List<String> phones = new ArrayList<>();
        phones.add(phone);

        ExpirenzaBody expirenzaBody = new ExpirenzaBody();
        expirenzaBody.setPhones(phones);
        expirenzaBody.setExternalSending(true);
        expirenzaBody.setTitle("Android");
        expirenzaBody.setText("Android");
        expirenzaBody.setUniqueUrl(true);

        ExpirenzaRequest expirenzaRequest = new ExpirenzaRequest();
        expirenzaRequest.setApiKey(mConstants.getExpirenzaApiKey());
        expirenzaRequest.setData(expirenzaBody);

        ClientExpirenza.INSTANCE.getApiExpirenza().send(expirenzaRequest).enqueue(new Callback<ExprirenzaAnswer>() {
            @Override
            public void onResponse(Call<ExprirenzaAnswer> call, Response<ExprirenzaAnswer> response) {
                ExprirenzaAnswer answer;
                answer = response.body();
                // error responses carry no body
                if (answer == null) {
                    AppLogger.log("Error");
                    return;
                }
                ExpirenzaRecipients url = answer.getMessage().getRecipients().get(0);
                preferencesManager.setReviewLink(url.getUrl().toString());

            }

            @Override
            public void onFailure(Call<ExprirenzaAnswer> call, Throwable t) {
                AppLogger.log("Error");
            }
        });
    }

    public void onBtnSelectAddressClick(Address address) {
        if (mConstants.getDeliveryZoneAutoSelectEnable()) {
            orderingActivity.showProgress();
            mDisposable.add(checkDeliveryZone(address)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(deliveryZone -> {
                        orderingActivity.hideProgress();
                        onDeliveryZoneChanged(deliveryZone);
                    }, throwable -> {
                        orderingActivity.hideProgress();
                        handleConfirmationCheckError(throwable);
                    }));
        }
    }

    private void setSelectedTerminalByDeliveryZone(DeliveryZone deliveryZone) {
        // The city spot id is the default terminal id, replaced by the zone's terminal when set;
        // the loop does not stop, so the last matching terminal is stored.
        String terminalId = mConstants.getCity().getSpot_id();
        if (deliveryZone.getTerminalForDelivery() != null) {
            terminalId = deliveryZone.getTerminalForDelivery();
        }

        for (DeliveryTerminal terminal : mConstants.getActiveDeliveryTerminals()) {
            if (Objects.equals(terminal.getId(), terminalId)) {
                mConstants.setSelectedDeliveryTerminal(terminal);
            }
        }
    }

    private CardPaymentSystem getCardPaymentSystem(DeliveryZone selectedDeliveryZone, DeliveryTerminal selectedDeliveryTerminal, Constants constants) {
        CardPaymentSystem cardPaymentSystem;
        // Delivery uses the zone's card system when set; pickup uses the selected terminal's when
        // set; everything else uses the one in Constants.
        if (selectedDeliveryZone.getCardPaymentSystem() == null || !isDelivery()) {
            if (selectedDeliveryTerminal == null || isDelivery() || selectedDeliveryTerminal.getCardPaymentSystem() == null) {
                cardPaymentSystem = constants.getCardPaymentSystem();
            } else {
                cardPaymentSystem = selectedDeliveryTerminal.getCardPaymentSystem();
            }
        } else {
            cardPaymentSystem = selectedDeliveryZone.getCardPaymentSystem();
        }
        return cardPaymentSystem;
    }

    public Product getProductDeliveryToDoor() {
        // Finds the catalogue product with the door-delivery id and sets its amount to 1 in place;
        // when absent a blank Product is returned.
        String doorDeliveryId = mConstants.getDeliveryToDoorByCourier().getId();
        Product product = new Product();
        for (Product pr : mProductListSingleton.getAllProducts()) {
            if (Objects.equals(pr.getId(), doorDeliveryId)) {
                pr.setAmount(1);
                product = pr;
                break;
            }
        }
        return product;
    }

    private Single<Long> getCurrentTimeSingle() {
        // Time from the world-time source for the configured city; on failure the device clock is
        // used, making timeGap 0.
        return mWorldTimeApi.getTimeByCity(mConstants.getTimeZoneCity())
                .subscribeOn(Schedulers.io())
                .map(GetTimeResponse::toLong)
                .onErrorReturn(throwable -> System.currentTimeMillis());
    }

    public void refreshTimeGap() {
        // Stores the source time minus the device time, e.g. 2000 ms ahead gives timeGap 2000.
        mDisposable.add(getCurrentTimeSingle().subscribe(
                serverTime -> timeGap = serverTime - System.currentTimeMillis(),
                throwable -> AppLogger.logErr("refreshTimeGap error: " + throwable)));
    }

    private Product getTips() {
        // Looks up the selected tips option in the catalogue and sets its amount to 1 in place;
        // the caller must check currentTips for null first.
        Product product = new Product();
        for (Product pr : mProductListSingleton.getAllProducts()) {
            if (Objects.equals(pr.getId(), orderingActivity.currentTips.getId())) {
                pr.setAmount(1);
                product = pr;
                break;
            }
        }
        return product;
    }

    private double getTipsPrice() {
        // Tips are subtracted from sums before comparing with the free-delivery limit; with no
        // tips selected the price is 0.
        if (orderingActivity.currentTips != null) {
            return getTips().getPrice();
        } else {
            return 0;
        }
    }

    protected boolean isDeliveryNp() {
        return orderingActivity.isDeliveryNp();
    }

    protected void setDeliveryNp(boolean b) {
        orderingActivity.setDeliveryNp(b);
    }

    public void onBtnDeliveryNpClick() {
        // NP delivery turns off both pickup and courier delivery, clears the comment, point and
        // address, and resets the time.
        setDelivery(false);
        setDeliveryNp(true);
        orderingActivity.setUserComment("");
        mSelectedDeliveryTerminal = null;
        orderingActivity.clearAddress();
        orderingActivity.updateUI();
        orderingActivity.clearTime();
    }

    protected Single<Boolean> checkNpDelivery(Address address, boolean isDeliveryNp) {
        // NP delivery is rejected only when both street and house are empty; either one alone
        // passes.
        if (isDeliveryNp && address.getStreet().isEmpty() && address.getHome().isEmpty()) {
            return Single.error(new DeliveryNPFoundException());
        }
        return Single.just(true);
    }
}
