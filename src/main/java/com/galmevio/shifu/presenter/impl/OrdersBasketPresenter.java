/*
 * Runs the basket screen: it reads and edits the basket through BasketUseCase, computes the
 * payable sum from product prices, the user's percent discount, promo or first-order gifts and a
 * rounding mode, runs the checkout checks, and applies promo codes and iiko loyalty discounts.
 * setView must come first, since it binds the fragment that most methods use without a null check
 * and subscribes to the constants stream, whose emissions replace mConstants. Gift state lives on
 * the current mConstants object, while the promo input state lives in this presenter's fields.
 * Screen updates go both straight to the fragment and through EventManager notifications, and
 * unbindView disposes every subscription.
 */
package com.galmevio.shifu.presenter.impl;

import android.os.Build;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.github.salomonbrys.kodein.TypesKt;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.SystemDiscount;
import com.galmevio.shifu.data.net.api.iikoAPI.entities.CalculateCheckInResponse;
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.APIIikoInterface;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.DataRepositoryProducer;
import com.galmevio.shifu.data.repository.impl.IikoDataRepository;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.data.utils.UrlUtil;
import com.galmevio.shifu.data.utils.analytics.Analytic;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.presenter.base.BasePresenter;
import com.galmevio.shifu.view.activity.base.BaseActivity;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.RegistrationActivity;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.event_manager.callback.EventPositiveButtonClick;
import com.galmevio.shifu.view.event_manager.callback.EventTotalSumHasChanged;
import com.galmevio.shifu.view.fragment.impl.OrdersBasketFragment;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrdersBasketPresenter implements BasePresenter<OrdersBasketFragment> {

    /**
     * Each dependency below is resolved from Kodein once, when the presenter is constructed.
     */
    BasketUseCase basketUseCase = KodeinX.kodein.Instance(TypesKt.TT(BasketUseCase.class), null);

    /**
     * Replaced on every emission of mConstantsFlowable. The promo and first-order gifts are
     * written onto this object, so they belong to whichever instance is current.
     */
    Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    EventManager mEventManager = KodeinX.kodein.Instance(TypesKt.TT(EventManager.class), null);

    protected DataRepositoryProducer mRepositoryProducer = KodeinX.kodein.Instance(TypesKt.TT(DataRepositoryProducer.class), null);
    protected Analytic mAnalytic = KodeinX.kodein.Instance(TypesKt.TT(Analytic.class), null);
    IFirebaseDataApi firebaseDataApi = KodeinX.kodein.Instance(TypesKt.TT(IFirebaseDataApi.class), null);
    Flowable<Constants> mConstantsFlowable = KodeinX.INSTANCE.constants();
    IPreferencesManager mPreferencesManager = KodeinX.kodein.Instance(TypesKt.TT(IPreferencesManager.class), null);

    ProductListSingleton mProductListSingleton = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);

    /**
     * Filled only by onProductsChanged, and only on API 24 and above.
     */
    protected final MutableLiveData<List<Product>> mProductsLiveData = new MutableLiveData<>();

    private OrdersBasketFragment ordersBasketFragment;

    /**
     * Set after the extra-products offer has been shown once, so the next checkout click skips the
     * offer. Cleared in unbindView.
     */
    protected boolean mAdditionalClose;
    /**
     * This code and the flag below are passed to every showPromoCodeInput call, so the input is
     * redrawn with the last entered code and its activation state.
     */
    private String mCurrentPromoCode;
    private boolean mIsPromoCodeActivated;
    /**
     * A copy taken when the modifier chooser opens. onProductChanged uses it to find the matching
     * basket entry and to know how many units to take off.
     */
    private Product mChooseProduct;
    /**
     * Holds every Rx subscription the presenter starts. unbindView disposes all of them together.
     */
    private final RxCompositeDisposable mDisposable = new RxCompositeDisposable();

    private static String mapPrice(BigDecimal sum) {
        return TextHelper.getInstance().formatBigDecimalToString(sum);
    }

    public IPreferencesManager getPreferencesManager() {
        return mPreferencesManager;
    }

    public List<Product> getPurchases() {
        return basketUseCase.getProductList();
    }

    /**
     * Products with a non-zero award count are left out here, so they never count toward any sum,
     * discount or gift base. fromIterable over a list runs synchronously, so blockingGet returns
     * at once.
     */
    protected List<Product> getProductsFofPriceCounting() {
        return Observable.fromIterable(getPurchases())
                .filter(product -> product.getNeedAwardsCount() == 0)
                .toList()
                .blockingGet();
    }

    /**
     * Returns up to four distinct random candidates that are not already in the basket, using
     * Product equality. With six candidates, four are drawn. With two candidates, the loop stops
     * once i reaches 2.
     */
    public List<Product> getAdditionalProducts(List<Product> mProductsList) {
        Random random = new Random();
        List<Product> mTempList = new ArrayList<>();
        int mRandomValues = 4;

        for (int i = 0; i < mProductsList.size(); i++) {
            if (!getPurchases().contains(mProductsList.get(i))) {
                mTempList.add(mProductsList.get(i));
            }
        }
        // pick up to four distinct products not yet in the basket
        List<Product> mList = new ArrayList<>();
        int mRandomValue;
        for (int i = 0; i < mRandomValues; i++) {
            if (i >= mTempList.size()) {
                break;
            }
            mRandomValue = random.nextInt(mTempList.size());
            if (!mList.contains(mTempList.get(mRandomValue))) {
                mList.add(mTempList.get(mRandomValue));
            } else {
                // A draw that hits an already picked product repeats this slot instead of counting
                // it.
                i--;
            }
        }
        return mList;
    }

    /**
     * Formatted for display through TextHelper, unlike getTotalSum, which returns the raw
     * BigDecimal text.
     */
    private String calculateTotalSum() {
        return mapPrice(basketUseCase.getTotalSum());
    }

    public String getProductsPrice() {
        return mapPrice(basketUseCase.getProductsPrice());
    }

    public BasketUseCase getBasketUseCase() {
        return basketUseCase;
    }


    public String getTotalSum() {
        return basketUseCase.getTotalSum().toString();
    }

    /**
     * Goes through the BigDecimal's string form to produce a Double.
     */
    public Double getTotalSumDouble() {
        return Double.parseDouble(String.valueOf(basketUseCase.getTotalSum()));
    }

    /**
     * Empties the in-memory basket and its database copy. It then unchecks each product still
     * returned by getPurchases, except those whose ids are listed in getDefaultProductsZero, and
     * redraws the screen.
     */
    public void clearBasket() {

        basketUseCase.removeAllPurchases();
        basketUseCase.clearBasketDB();
        for (int i = 0; i < getPurchases().size(); i++) {
            if (!mConstants.getDefaultProductsZero().contains(getPurchases().get(i).getId())) {
                getPurchases().get(i).setCheck(false);
            }
        }
        onProductsChanged();
    }

    /**
     * EventBus handler on the main thread. It checks the fragment for null because events can
     * arrive while no view is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdditionalProductSelected(EventTotalSumHasChanged event) {
        if (ordersBasketFragment != null) {
            ordersBasketFragment.setTotalSum(calculateTotalSum());
            ordersBasketFragment.setProductsSum(getProductsPrice());
        }

    }

    /**
     * Handles the dialog's positive button by setting the first fragment id and opening
     * registration. requireNonNull throws if the fragment is no longer attached to an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventListening(EventPositiveButtonClick event) {
        MainActivity.FirstFragmentIdHolder.setFirstFragmentId(6);
        ((BaseActivity) Objects.requireNonNull(ordersBasketFragment.getActivity()))
                .runActivity(RegistrationActivity.class, false);
    }


    @Override
    public void setView(OrdersBasketFragment mOrdersBasketFragment) {
        ordersBasketFragment = mOrdersBasketFragment;

        // Each constants emission reruns the gift check and prunes the basket against the new
        // hidden lists.
        mDisposable.add(
                mConstantsFlowable.subscribe(constants -> {
                    mConstants = constants;

                    checkCurrentGift();
                    boolean removed = false;
                    // A product is pruned when its id or category is hidden, unless its id is
                    // untouchable. Removal goes through the iterator so that the loop over the
                    // basket list stays valid.
                    Iterator<Product> iterator = basketUseCase.getProductList().iterator();
                    while (iterator.hasNext()) {
                        Product product = iterator.next();
                        if ((mConstants.getHiddenProducts().contains(product.getId())
                                || mConstants.getHiddenCategories().contains(product.getCategoryId()))
                                && !mConstants.getUntouchableProducts().contains(product.getId())) {
                            iterator.remove();
                            // Also drops the pruned product from every category list of the
                            // catalogue, and removes any category whose list is then empty.
                            Iterator<Map.Entry<String, ArrayList<Product>>> entryIterator = mProductListSingleton.getProductList().entrySet().iterator();
                            while (entryIterator.hasNext()) {
                                ArrayList<Product> products = entryIterator.next().getValue();
                                // removeIf needs API 24. Below that, the category lists are left
                                // as they are, and only lists that were already empty get dropped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    products.removeIf(other -> other.getId().equals(product.getId()));
                                }
                                if (products.isEmpty()) {
                                    entryIterator.remove();
                                }
                            }
                            removed = true;
                        }
                    }
                    // Redraws only when the new constants actually removed something.
                    if (removed) {
                        onProductsChanged();
                    }
                }));

        mAnalytic.logBasketOpened();
    }

    @Override
    public void unbindView() {
        mAdditionalClose = false;
        mDisposable.dispose();
    }

    /**
     * Casts the repository to IikoDataRepository, so any other repository type fails here with a
     * ClassCastException. It builds the order body with createOrderNew(orderData, false) and posts
     * it to the calculate check-in URL built from the token.
     */
    protected Single<CalculateCheckInResponse> createCalculateCheckIn(String token, PostOrderData orderData) {
        return mRepositoryProducer.getDataRepository()
                .map(repository -> (IikoDataRepository) repository)
                .flatMap(repository -> mRepositoryProducer.getIikoApi()
                        .flatMap(api -> api.calculateCheckIn(UrlUtil.Companion.iikoPostCalculateCheckIn(token), repository.createOrderNew(orderData, false))));
    }

    /**
     * Asks iiko which basket lines the chosen discount covers and replaces them with discounted
     * copies. The request is a cash delivery order for the current sum that carries the discount
     * id as its only condition.
     */
    public void onDiscountSelected(SystemDiscount discount) {
        List<Product> purchases = getPurchases();

        PostOrderData orderData = new PostOrderData();
        orderData.user = mPreferencesManager.getUser();
        orderData.payMethod = PaymentMethods.CASH;
        orderData.setMoney(getSum());
        orderData.setDelivery(true);
        orderData.setDate(System.currentTimeMillis());
        orderData.setProducts(purchases);
        // A double-brace anonymous ArrayList that holds the single discount id.
        orderData.setConditionsIds(new ArrayList<String>() {{
            add(discount.getId());
        }});

        // Progress is shown before the request, and both the success and the error branches hide
        // it.
        ordersBasketFragment.showProgress();
        Single<APIIikoInterface> ikoApi = mRepositoryProducer.getIikoApi().subscribeOn(Schedulers.io());
        Single<ApiSettings.IikoData> ikoData = mRepositoryProducer.getIikoData().subscribeOn(Schedulers.io());

        // Fetches the API client and the iiko credentials in parallel, exchanges the credentials
        // for a token, then calls check-in. Results are handled on the main thread.
        mDisposable.add(Single
                .zip(ikoApi, ikoData, Pair::new)
                .flatMap(pair -> pair.first.getToken(UrlUtil.Companion.iikoGetTokenUrl(pair.second.getUserId(), pair.second.getPassword())))
                .subscribeOn(Schedulers.io())
                .flatMap(token -> createCalculateCheckIn(token, orderData))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    final List<Product> removingProducts = new ArrayList<>(), addingProducts = new ArrayList<>();
                    for (CalculateCheckInResponse.ProgramResult programResult : response.getLoyatyResult().getProgramResults()) {
                        for (CalculateCheckInResponse.Discount resultDiscount : programResult.getDiscounts()) {
                            for (Product product : purchases) {
                                // A line matches when its id equals the discount's order item, its
                                // price for quantity exactly equals the discount sum, and it has
                                // no program discount yet. Program-discounted copies are therefore
                                // never discounted twice.
                                if (product.getId().equals(resultDiscount.getOrderItemId())
                                        && product.getPriceForQuantity() == resultDiscount.getDiscountSum()
                                        && product.getProgramDiscount() ==0.0) {
                                    // If the discount covers the whole amount, the line is
                                    // dropped. Otherwise its amount shrinks, for example from 5 by
                                    // 2 to 3.
                                    if (product.getAmount() == resultDiscount.getAmount()) {
                                        removingProducts.add(product);
                                    } else {
                                        product.setAmount(product.getAmount() - resultDiscount.getAmount());
                                    }
                                    Product discountProduct = new Product(product);
                                    // The copy's amount is the discounted amount minus one, so a
                                    // discount amount of 3 gives a copy with amount 2.
                                    discountProduct.setAmount(resultDiscount.getAmount() - 1);
                                    discountProduct.setDiscount(true);
                                    discountProduct.setProgramDiscount(resultDiscount.getDiscountSum());
                                    discountProduct.setProgramId(discount.getId());
                                    addingProducts.add(discountProduct);
                                }
                            }
                        }
                    }
                    // Removals and additions wait until the loops finish, so that purchases is not
                    // modified while it is being iterated.
                    for (Product product : removingProducts)
                        purchases.remove(product);
                    for (Product product : addingProducts)
                        basketUseCase.addProduct(product,false);

                    mEventManager.notifyThatProductAdded();
                    mEventManager.notifyTotalSumHasChanged();
                    ordersBasketFragment.hideProgress();
                    AppLogger.asJson(response);
                }, error -> {
                    AppLogger.e(error);
                    ordersBasketFragment.hideProgress();
                }));

        AppLogger.asJson(discount);
    }

    public boolean isAdditionalClose() {
        return mAdditionalClose;
    }

    /**
     * Runs the checks in order, and the first one that fails shows its message and stops. Example:
     * with an order limit of 500 and a sum of 450, it shows the minimum-sum alert with "500".
     */
    public void onBtnCheckoutClick() {

        if (basketUseCase.getAmount() == 0) {
            ordersBasketFragment.showBasketIsEmptyMsg();
            return;
        }
        if (!mConstants.isOrderAvailable()) {
            ordersBasketFragment.showOrderUnavailableMsg();
            return;
        }
        if (getSum() < mConstants.getOrderLimit()) {
            ordersBasketFragment.showAlertMinSum(String.valueOf(mConstants.getOrderLimit()));
            return;
        }
        // Reached only when the order limit is not above the sum, so a negative sum gets here only
        // if the limit is also negative.
        if (getSum() < 0) {
            ordersBasketFragment.showAlertMinSum(String.valueOf(0));
            return;
        }

        // The first-order gift wins over the promo gift, the same choice made wherever the active
        // gift is read.
        Gift gift = mConstants.getFirstOrderGift() != null ? mConstants.getFirstOrderGift() : mConstants.getPromoCodeGift();
        if (gift != null
                && getSum() < gift.getOrderLimit()) {
            ordersBasketFragment.showMinSumWithBonusesNsg(gift.getOrderLimit());
            return;
        }

        // The extra-products offer appears at most once per binding, and only when candidates
        // exist. The checkout click that shows it does not continue.
        if (!mAdditionalClose
                && (getAdditionalProducts(mProductListSingleton.getAdditionalProducts()).size() != 0)) {
            mAdditionalClose = true;
            ordersBasketFragment.showAdditionalProducts();
            return;
        }
        // An empty stored user number means the user is not registered, so the auth dialog opens
        // instead of ordering.
        if (mPreferencesManager.getUserNumber().isEmpty()) {
            ordersBasketFragment.showAuthDialog();
        } else {
            ordersBasketFragment.openOrderingFragment();
        }
    }

    public void onBtnChangeClick(Product singlePurchase) {
        // Copied so that later edits to the basket entry do not change the snapshot.
        mChooseProduct = new Product(singlePurchase);
        ordersBasketFragment.showModifierChooser(singlePurchase);
    }

    /**
     * Takes the snapshot's amount off the matching basket entry. With 3 in the basket and a
     * snapshot of 2, one unit stays and is saved to the database. With a snapshot of 3 or more,
     * the entry is unchecked, zeroed and removed. Nothing happens if no match is found.
     */
    public void onProductChanged() {
        Product product = basketUseCase.findSameProduct(mChooseProduct);
        if (product != null) {
            if ((product.getAmount() - mChooseProduct.getAmount()) <= 0) {
                product.setCheck(false);
                product.setAmount(0);
                basketUseCase.removeOnceProduct(product);
                mEventManager.notifyTotalSumHasChanged();
                mEventManager.notifyThatProductAdded();
            } else {
                product.setAmount(product.getAmount() - mChooseProduct.getAmount());
                basketUseCase.updateProductDB(product);
                mEventManager.notifyTotalSumHasChanged();
                mEventManager.notifyThatProductAdded();
            }
            onProductsChanged();
        }
    }

    /**
     * A code is rejected when it is invalid, or when this user already used it and it is one-time.
     * Because && binds tighter than ||, searchPromoCode runs only for valid codes that were
     * already used. Any error in the chain is also shown as an invalid code.
     */
    public void onBtnApplyPromoCodeClick(String promoCode) {
        mCurrentPromoCode = promoCode;
        showPromoProgress();

        mDisposable.add(isPromoCodeInvalid(promoCode)
                .subscribeOn(Schedulers.io())
                .flatMap(isInvalid -> isPromoCodeAlreadyUsed(promoCode)
                        .map(isAlreadyUsed -> isInvalid || isAlreadyUsed && searchPromoCode(promoCode).isUseOneTime()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isInvalid -> {
                    hidePromoProgress();
                    if (isInvalid) {
                        showInvalidPromCodeError();
                        return;
                    }
                    changePromoCode(promoCode);
                }, throwable -> {
                    hidePromoProgress();
                    showInvalidPromCodeError();
                }));
    }

    /**
     * Removes the current gift first, so that a previous gift product leaves the basket before the
     * new code is applied.
     */
    private void changePromoCode(String promoCode) {
        deleteCurrentPromoCodeGift();
        thisWhile:
        for (Map.Entry<String, Gift> giftEntry : mConstants.getPromoCodes().entrySet()) {
            if (promoCode.equals(giftEntry.getValue().getId())) {
                // Type 1 gifts a product whose id is the gift parameter. That product is added to
                // the basket.
                if (giftEntry.getValue().getType() == 1) {
                    for (Product p : mProductListSingleton.getAllProducts()) {
                        if (giftEntry.getValue().getParameter().equals(p.getId())) {
                            mConstants.setPromoCodeGift(giftEntry.getValue());
                            ordersBasketFragment.showGift(giftEntry.getValue());
                            ordersBasketFragment.showShareGiftMsg(giftEntry.getValue(), p);
                            basketUseCase.addProduct(p, false);
                            mEventManager.notifyThatProductAdded();
                            mEventManager.notifyTotalSumHasChanged();
                            notifyThanPromoCodeActivated();
                            // The labelled break leaves the outer loop, which skips the error
                            // report that follows. The report runs only when no catalogue product
                            // has the parameter id.
                            break thisWhile;
                        }
                    }
                    showInvalidPromCodeError();
                    AppLogger.toCrashlytics(new IllegalArgumentException("Unknown gift product"));
                } else {
                    mConstants.setPromoCodeGift(giftEntry.getValue());
                    ordersBasketFragment.showGift(giftEntry.getValue());
                    ordersBasketFragment.showShareGiftMsg(giftEntry.getValue(), null);
                    mEventManager.notifyTotalSumHasChanged();
                    notifyThanPromoCodeActivated();
                    break;
                }
            }
        }
    }

    public void onBtnDeletePromoCodeGiftClick() {
        clearInputPromoCode();
        deleteCurrentPromoCodeGift();
        // The input is shown again only to registered users, and only when promo codes exist.
        if (!mPreferencesManager.getUserNumber().isEmpty() && !mConstants.getPromoCodes().isEmpty()) {
            showPromoCodeInput();
        }
    }

    /**
     * For a type 1 gift, removes the first basket line whose id is the gift parameter. It then
     * clears both the promo gift and the first-order gift, whichever one was active.
     */
    private void deleteCurrentPromoCodeGift() {
        Gift gift = mConstants.getFirstOrderGift() != null
                ? mConstants.getFirstOrderGift() : mConstants.getPromoCodeGift();
        if (gift != null && gift.getType() == 1) {
            for (Product productPurchase : getPurchases()) {
                if (gift.getParameter().equals(productPurchase.getId())) {
                    basketUseCase.removeProduct(productPurchase);
                    break;
                }
            }
        }
        mConstants.setPromoCodeGift(null);
        mConstants.setFirstOrderGift(null);
        ordersBasketFragment.hideGift();
        mEventManager.notifyThatProductAdded();
        mEventManager.notifyTotalSumHasChanged();
    }

    /**
     * The first gift whose id matches decides. It is invalid when unavailable, or when the current
     * time lies outside begin to end, both ends inclusive. An unknown code is invalid. The result
     * is computed when this method is called, so subscribeOn does not move the work to another
     * thread.
     */
    protected Single<Boolean> isPromoCodeInvalid(String promoCode) {
        for (Map.Entry<String, Gift> entry : mConstants.getPromoCodes().entrySet()) {
            Gift gift = entry.getValue();
            if (promoCode.equals(gift.getId())) {
                long currentDate = System.currentTimeMillis();
                return Single.just(!gift.getAvailable()
                        || !(currentDate >= gift.getBeginDate() && currentDate <= gift.getEndDate()));
            }
        }
        return Single.just(true);
    }

    /**
     * Asks Firebase whether this user number has already used the code.
     */
    private Single<Boolean> isPromoCodeAlreadyUsed(String promoCode) {
        String userNumber = mPreferencesManager.getUserNumber();
        return firebaseDataApi.isPromoCodeAlreadyUsed(userNumber, promoCode);
    }

    private void checkCurrentGift() {

        // An active first-order gift hides the promo input and shows that gift. Otherwise the
        // input appears only for registered users when codes exist, together with any applied
        // promo gift.
        if (mConstants.getFirstOrderGift() != null) {
            hidePromoCodeInput();
            ordersBasketFragment.showGift(mConstants.getFirstOrderGift());
        } else {
            if (!mPreferencesManager.getUserNumber().isEmpty() && !mConstants.getPromoCodes().isEmpty()) {
                showPromoCodeInput();
                if (mConstants.getPromoCodeGift() != null) {
                    ordersBasketFragment.showGift(mConstants.getPromoCodeGift());
                }
            } else {
                hidePromoCodeInput();
            }
        }
    }

    public double getSum() {
        return getSumOrDiscounts(false);
    }

    /**
     * Returns only the user's percent discount, even when isDiscounts is false or a larger gift
     * discount applies.
     */
    public double getDiscount() {
        return getSumOrDiscounts(true);
    }

    protected double getSumOrDiscounts(boolean discount) {
        if (!discount) {
            double total = getSumWithDiscount();
            return total;
        } else {
            return getUserDiscountForProducts();
        }
    }

    /**
     * Subtracts the larger of the user discount and the gift discount, so the two never add up.
     * Example: with a total of 1000, a 5% user discount on 800 bonusable gives 40, and a 10% gift
     * on 600 discountable gives 60. So 940 remains.
     */
    private double getSumWithDiscount() {
        double price = getPredicateProductsSum(m -> true);
        double discounts = mConstants.isDiscounts() ? getUserDiscountForProducts() : 0.0;
        discounts = Math.max(discounts, getGiftDiscountForProducts());
        price -= discounts;
        // Mode 1 equals a ceiling, mode 2 is a floor and mode 3 rounds to the nearest whole
        // number. For 940.4 they give 941, 940 and 940. Any other mode leaves the price unrounded.
        switch (mConstants.getSumRounding()) {
            case 0:
                break;
            case 1:
                price = Math.floor(Math.ceil(price));
                break;
            case 2:
                price = Math.floor(price);
                break;
            case 3:
                price = Math.round(price);
                break;
        }
        return price;
    }

    /**
     * Type 2 is a percentage of the discountable sum, and type 3 is a fixed amount capped at that
     * sum. With a parameter of 10 on 600, type 2 gives 60. With a parameter of 700 on 600, type 3
     * gives 600. A non-numeric parameter makes parseDouble throw.
     */
    private double getGiftDiscountForProducts() {
        Gift gift = mConstants.getFirstOrderGift() != null ?
                mConstants.getFirstOrderGift() :
                mConstants.getPromoCodeGift();
        if (gift != null &&
                (gift.getType() == 2 || gift.getType() == 3)) {
            double canBeDiscounted = getDiscountableProductsSumForGift(gift);
            double discount = Double.parseDouble(gift.getParameter());
            if (gift.getType() == 2) {
                discount = canBeDiscounted * discount / 100.0;
            } else if (canBeDiscounted - discount < 0) {
                discount = canBeDiscounted;
            }
            return discount;
        } else
            return 0;
    }

    private double getUserDiscountForProducts() {
        // Example: with 800 bonusable and a stored percent of 5, the discount is 40.
        return getBonusableProductsSum() * mPreferencesManager.getDiscountPercent() / 100.0;
    }

    private double getBonusableProductsSum() {
        return getPredicateProductsSum(this::isProductBonusable);
    }

    private double getDiscountableProductsSumForGift(Gift gift) {
        // A product counts for the gift if it is discountable. It also counts if it is not a
        // discount product and the gift's isUseDiscountIdsAllowed is true, which skips the
        // exclusion lists.
        return getPredicateProductsSum(p -> (isProductDiscountable(p)
                || !p.isDiscount() && gift.isUseDiscountIdsAllowed()));
    }

    private double getDiscountableProductsSum() {
        return getPredicateProductsSum(this::isProductDiscountable);
    }

    /**
     * Sums the price for quantity over the counted products. Each call rebuilds that filtered list
     * from the basket.
     */
    private double getPredicateProductsSum(androidx.core.util.Predicate<Product> predicate) {
        double sum = 0;
        for (Product product : getProductsFofPriceCounting()) {
            if (predicate.test(product)) {
                sum += product.getPriceForQuantity();
            }
        }
        return sum;
    }

    /**
     * Excluded products are discount products, products in the no-discount id or category lists,
     * products in the first-order sale exclusions (these apply even with no first-order gift
     * active), and products in the current promo gift's exclusions.
     */
    private boolean isProductDiscountable(Product product) {
        boolean hasPromoCode = mConstants.getPromoCodeGift() != null
                && (mConstants.getPromoCodeGift().getNoPromocodeForProductsIds().contains(product.getId())
                || mConstants.getPromoCodeGift().getNoPromoCodeForCategoriesIds().contains(product.getCategoryId()));
        return !product.isDiscount() && !mConstants.getNoDiscountForCategoriesIds().contains(product.getCategoryId())
                && !mConstants.getNoDiscountForProductIds().contains(product.getId())
                && !mConstants.getSaleFirstOrder().getNoPromocodeForProductsIds().contains(product.getId())
                && !mConstants.getSaleFirstOrder().getNoPromoCodeForCategoriesIds().contains(product.getCategoryId())
                && !hasPromoCode;
    }

    /**
     * Bonusable products are non-discount products outside the no-bonus category and product
     * lists.
     */
    private boolean isProductBonusable(Product product) {
        mConstants.getCity();
        return !product.isDiscount() && !mConstants.getNoBonusesForCategoriesId().contains(product.getCategoryId())
                && !mConstants.getNoBonusesForProductsId().contains(product.getId());
    }

    public LiveData<List<Product>> getProductsLiveData() {
        return mProductsLiveData;
    }

    /**
     * Redraws after any basket change. It drops loyalty-discounted lines, so a discount applied
     * earlier must be chosen again. It also keeps the package line in step with the basket, then
     * notifies listeners and rechecks the gift.
     */
    public void onProductsChanged() {
        if (!mConstants.getSalesSystem().isEmpty()) {
            ordersBasketFragment.showPromo();
        }

        checkCurrentGift();
        ordersBasketFragment.firstOrderGift();

        List<Product> purchases = getPurchases();

        List<Product> removingDiscountedProducts = new ArrayList<>();
        // Lines are collected first and removed afterwards, so that purchases is not modified
        // during the loop.
        for (Product p : purchases)
            if (p.getProgramDiscount() > 0)
                removingDiscountedProducts.add(p);

        for (Product p : removingDiscountedProducts)
            basketUseCase.removeProduct(p);

        // The package handling and the LiveData update both need API 24 and are skipped below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean packageExist = purchases.stream()
                    .map(Product::getId)
                    .anyMatch(id -> id.equals(mConstants.getPackageId()));

            List<Boolean> containsRemovableProducts = new ArrayList<>();

            // A line needs packaging when its category is not in the no-package list and it is not
            // the package itself.
            for (Product p : purchases) {
                containsRemovableProducts.add(!mConstants.getNoPackageForCategoriesId().contains(p.getCategoryId())
                        && !p.getId().equals(mConstants.getPackageId()));
            }
            if (containsRemovableProducts.contains(true)) {
                // The package is added only when it is missing and a package id is configured.
                // When no line needs it, an existing package is removed.
                if (!packageExist && !mConstants.getPackageId().isEmpty()) {
                    addPackage();
                }
            } else {
                if (packageExist) {
                    removePackage();
                }
            }
            // postValue delivers the list to observers on the main thread.
            mProductsLiveData.postValue(purchases);
        }

        mEventManager.notifyThatProductAdded();
        mEventManager.notifyTotalSumHasChanged();
        checkCurrentGift();
    }

    /**
     * The passed product is not used here, and the same holds for the minus and remove handlers.
     * Each one only triggers a full redraw.
     */
    public void onItemBtnPlusClick(Product singlePurchase) {
        onProductsChanged();
    }

    public void onItemBtnMinusClick(Product singlePurchase) {
        onProductsChanged();
    }

    public void onItemBtnRemoveClick(Product singlePurchase) {
        onProductsChanged();
    }

    /**
     * The third flag is set only by this progress helper, and the fourth only by the invalid-code
     * helper.
     */
    private void showPromoProgress() {
        mEventManager.showPromoCodeInput(mCurrentPromoCode, mIsPromoCodeActivated, true, false);
    }

    private void hidePromoProgress() {
        mEventManager.showPromoCodeInput(mCurrentPromoCode, mIsPromoCodeActivated, false, false);
    }

    private void showInvalidPromCodeError() {
        mEventManager.showPromoCodeInput(mCurrentPromoCode, mIsPromoCodeActivated, false, true);
    }

    private void showPromoCodeInput() {
        mEventManager.showPromoCodeInput(mCurrentPromoCode, mIsPromoCodeActivated, false, false);
    }

    private void hidePromoCodeInput() {
        mEventManager.hidePromoCodeInput();
    }

    /**
     * Resets both stored promo fields so that the next redraw shows an empty, inactive input.
     */
    public void clearInputPromoCode() {
        mCurrentPromoCode = null;
        mIsPromoCodeActivated = false;
        mEventManager.showPromoCodeInput(null, false, false, false);
    }

    private void notifyThanPromoCodeActivated() {
        mIsPromoCodeActivated = true;
        mEventManager.showPromoCodeInput(mCurrentPromoCode, true, false, false);
    }

    /**
     * Looks up the package by id in the catalogue and marks the catalogue object as not
     * changeable. It returns null when the package is absent. The shown callers run only inside
     * the API 24 branch of onProductsChanged.
     */
    private Product getPackageProduct() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Product packageProduct = mProductListSingleton.getAllProducts().stream()
                    .filter(product -> product
                            .getId()
                            .equals(mConstants.getPackageId()))
                    .findFirst()
                    .orElse(null);
            if (packageProduct != null) {
                packageProduct.setChangeable(false);
            }
            return packageProduct;
        } else {
            return new Product();
        }
    }

    private void addPackage() {
        basketUseCase.addProduct(getPackageProduct(), false);
    }

    /**
     * The catalogue's package object is unchecked before removeOnceProduct, which takes it out of
     * the basket.
     */
    private void removePackage() {
        Product packageProduct = getPackageProduct();
        if (packageProduct != null) {
            packageProduct.setCheck(false);
            basketUseCase.removeOnceProduct(packageProduct);
            mEventManager.notifyThatProductAdded();
        }
    }

    /**
     * Returns the gift whose id matches. If none matches, it returns the last gift iterated, or a
     * new empty Gift when the map is empty.
     */
    protected Gift searchPromoCode(String promoCode) {
        Gift gift = new Gift();
        for (Map.Entry<String, Gift> giftEntry : mConstants.getPromoCodes().entrySet()) {
            gift = giftEntry.getValue();
            if (promoCode.equals(gift.getId()))
                break;
        }
        return gift;
    }

    public ProductListSingleton getmProductListSingleton() {
        return mProductListSingleton;
    }
}
