/*
 * Drives the main product list screen. setView takes the first Constants emission and either shows
 * the spot (delivery terminal) picker or runs the first-order gift check. Choosing a city or spot
 * writes preferences, resets Constants fields and restarts the fragment, which leads back into
 * setView. checkFirstOrder asks the repository whether this phone number has ordered before and,
 * if not, shows the first-order gift and may add it to the basket. It also opens product details
 * from EventBus events and adds or removes wish-list products in the DB.
 */
package com.galmevio.shifu.presenter.impl;

import com.github.salomonbrys.kodein.TypesKt;
import com.galmevio.shifu.Singleton.DeliverySingleton;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase;
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift;
import com.galmevio.shifu.data.net.api.posterAPI.deliveryDB.IDatabaseDelivery;
import com.galmevio.shifu.data.net.rxjava.DisposableManager;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.presenter.base.BasePresenter;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.event_manager.callback.EventShowProductDetails;
import com.galmevio.shifu.view.fragment.impl.MainDrawerFragment;
import com.galmevio.shifu.view.utils.TimeParser;
import com.galmevio.shifu.view.utils.constants.Constants;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListPresenter implements BasePresenter<MainDrawerFragment> {

    /**
     * Replaced in setView by the Constants object taken from the flowable.
     */
    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    protected EventManager mEventManager = KodeinX.kodein.Instance(TypesKt.TT(EventManager.class), null);
    protected IFirebaseDataApi mFirebaseDataApi = KodeinX.kodein.Instance(TypesKt.TT(IFirebaseDataApi.class), null);
    protected ProductListSingleton mProductList = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);
    protected Flowable<Constants> mConstantsFlowable = KodeinX.INSTANCE.constants();
    protected IDataRepository mDataRepository = KodeinX.kodein.Instance(TypesKt.TT(IDataRepository.class), null);

    private final RxCompositeDisposable mDisposable = new RxCompositeDisposable();
    private MainDrawerFragment mainFragment;
    private IDatabaseDelivery iDatabaseDelivery;
    private BasketUseCase mBasketUseCase;
    private IPreferencesManager mPreferencesManager;
    private WishListDataBase mWishListDataBase;
    /**
     * Set once the repository answers in checkFirstOrder; onSpotSelected reruns the check only
     * while it is false.
     */
    private boolean firstOrderChecked = false;

    public ProductListPresenter(BasketUseCase basketUseCase,
                                IDatabaseDelivery iDatabaseDelivery,
                                IPreferencesManager preferencesManager,
                                WishListDataBase wishListDataBase) {
        this.mBasketUseCase = basketUseCase;
        this.iDatabaseDelivery = iDatabaseDelivery;
        this.mPreferencesManager = preferencesManager;
        this.mWishListDataBase = wishListDataBase;
    }

    public IPreferencesManager getPreferencesManager() {
        return mPreferencesManager;
    }

    private void checkOrderInDatabase(final String numberPhone) {
        String dateNow = TimeParser.getCountDays();
        DisposableManager.add(
                iDatabaseDelivery.getOrder(numberPhone, dateNow).subscribe(
                        result -> {
                            if (result.getStatus() != null) {
                                if (result.getStatus().equals("inProcess")) {
                                    DeliverySingleton.getInstance().setIdOrder(numberPhone);
                                    EventManager.Companion.getInstance().showOrHideFABDelivery(true);
                                }
                            }
                        }, throwable -> AppLogger.logErr(throwable.getMessage())
                )
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventShowProductDetails o) {
        Product product = o.getProduct();

        if (product != null)
            ((MainActivity) mainFragment.requireActivity()).showProductDetailsFragment(product);
    }

    public void removeProductDB(Product product) {
        mWishListDataBase.removeProductFromDB(product);
    }

    public void addProductDB(Product product) {
        mWishListDataBase.addProduct(product);
    }

    public BasketUseCase getBasketUseCase() {
        return mBasketUseCase;
    }

    @Override
    public void setView(MainDrawerFragment view) {
        mainFragment = view;

        mDisposable.add(mConstantsFlowable
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(constants -> {
                    mConstants = constants;
                    if (!mConstants.isPointShowed() && mConstants.getBrandType() != 0) {

                        mConstants.setPointShowed(true);

                        List<DeliveryTerminal> deliveryTerminals = new ArrayList<>();
                        // Brand type 3 lists the first delivery terminals; any other nonzero type
                        // lists the active ones.
                        if (mConstants.getBrandType() == 3) {
                            deliveryTerminals.addAll(mConstants.getFirstDeliveryTerminals());
                        } else {
                            deliveryTerminals.addAll(mConstants.getActiveDeliveryTerminals());
                        }

                        view.showSpots(mConstants.getSelectedDeliveryTerminal(), deliveryTerminals);
                    } else {
                        checkFirstOrder();
                    }
                })
        );
    }

    /**
     * Waits for the first Constants emission, then builds the city list from it.
     */
    public void onBtnCitiesClick() {
        mDisposable.add(mConstantsFlowable.subscribeOn(Schedulers.io())
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(constants -> {
                    ProductListPresenter.this.showCities(constants);
                })
        );
    }

    /**
     * Collects one name per configured city, in settings order, and passes the names to the
     * fragment.
     */
    private void showCities(Constants constants) {
        mDisposable.add(mConstantsFlowable
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(constants1 -> {
                    List<String> citiesNames = new ArrayList<>();
                    for (int index = 0; index < constants.getSettings().getCity().size(); index++) {
                        citiesNames.add(constants.getSettings().getCity().get(index).getName());
                    }
                    mainFragment.showCities(citiesNames);
                })
        );
    }

    public void onCitySelected(String city) {
        mPreferencesManager.setUserCityName(city);
        // Clearing the terminal id and pointShowed makes the restarted screen offer the spot
        // picker for the new city.
        mPreferencesManager.setDeliveryTerminalId(null);
        mConstants.setPointShowed(false);
        mainFragment.restart();
        mConstants.setPromoCodeGift(null);
    }

    public void onSpotSelected(DeliveryTerminal spot) {
        // Objects.equals also handles null ids. A different spot is stored, the screen is
        // restarted, the gift and open alerts are switched back on, and the first-order gift is
        // dropped. Picking the same spot only runs the gift check if the repository has not
        // answered yet.
        if (!Objects.equals(mConstants.getCurrentDeliveryTerminal().getUniqueId(), spot.getUniqueId())) {
            mPreferencesManager.setDeliveryTerminalId(spot.getUniqueId());
            mConstants.setSelectedDeliveryTerminal(spot);
            mainFragment.restart();
            mConstants.setNeedShowGift(true);
            mConstants.setNeedShowOpenAlert(true);
            mConstants.setFirstOrderGift(null);
        } else if (!firstOrderChecked) {
            checkFirstOrder();
        }
    }

    /**
     * Every gift type is recorded in Constants, but only type 1 puts the product in the basket and
     * fires the basket events.
     */
    private void addGift(Gift gift, Product product) {
        mConstants.setFirstOrderGift(gift);

        if (gift.getType() == 1) {
            mBasketUseCase.addProduct(product, false);
            mEventManager.notifyThatProductAdded();
            mEventManager.notifyTotalSumHasChanged();
        }
    }

    @Override
    public void unbindView() {
        // Disposes both the shared DisposableManager subscriptions and this presenter's own.
        DisposableManager.dispose();
        mDisposable.dispose();
    }

    /**
     * All six conditions must hold: an available gift, no first-order or promo gift already set,
     * the show flag on, a phone number, and no local first-order flag. Clearing needShowGift
     * before the request keeps repeated calls from starting a second check.
     */
    public void checkFirstOrder() {
        String phoneNumber = mPreferencesManager.getUserNumber();
        Gift gift = mConstants.getSaleFirstOrder();
        if (gift.getAvailable()
                && mConstants.getFirstOrderGift() == null
                && mConstants.getPromoCodeGift() == null
                && mConstants.getNeedShowGift()
                && !phoneNumber.isEmpty()
                && !mPreferencesManager.isFirstOrderCreated()) {

            mConstants.setNeedShowGift(false);

            mDisposable.add(mDataRepository.isFirstOrderCreated(phoneNumber)
                    .onErrorReturn(throwable -> false)
                    .subscribe(ordered -> {
                        firstOrderChecked = true;
                        if (ordered) {
                            // A previous order found on the server is cached locally, so later
                            // checks stop before the request.
                            mPreferencesManager.setFirstOrderCreated(true);
                        } else {
                            if (gift.getType() == 1) {
                                List<Product> products = mProductList.getAllProducts();
                                for (Product product : products) {
                                    // The first product whose id equals the gift parameter is
                                    // used. An order limit of 0 adds it to the basket at once, and
                                    // the gift is shown in either case.
                                    if (gift.getParameter().equals(product.getId())) {
                                        if (gift.getOrderLimit() == 0) {
                                            addGift(gift, product);
                                        }
                                        mainFragment.showGift(gift, product);
                                        return;
                                    }
                                }

                                // Reached only when no product matched the gift parameter; nothing
                                // is shown.
                                AppLogger.toCrashlytics(new IllegalArgumentException("Unknown gift product"));
                            } else {
                                // Gift types other than 1 carry no product and go through the same
                                // limit rule with null.
                                if (gift.getOrderLimit() == 0) {
                                    addGift(gift, null);
                                }
                                mainFragment.showGift(gift, null);
                            }
                        }
                    })
            );
        }
    }

    public IDataRepository getmDataRepository() {
        return mDataRepository;
    }
}
