/*
 * Loads the signed-in user's past orders, pairs each with its review data from the review API, and
 * publishes them newest-first through ordersLiveData, with progressLiveData showing when a load is
 * running. setView stores the fragment and starts the chain getMyOrders, then getMyReviews, then
 * showMyOrder. Each step runs its request on the IO scheduler and gets its result on the main
 * thread. Error and out-of-stock paths call the fragment directly, so setView must run before any
 * of them. The repeat button adds a past order's products back to the basket, checking stock
 * leftovers and award eligibility for each item.
 */
package com.galmevio.shifu.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.github.salomonbrys.kodein.TypesKt;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.entities.MyOrder;
import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi;
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.NewReviewData;
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.impl.APIIikoObservers;
import com.galmevio.shifu.data.net.rxjava.DisposableManager;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.utils.AppLogger;
import com.galmevio.shifu.data.utils.AwardsUtil;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.poster.pojo.myOrders.Response;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.presenter.base.BasePresenter;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.event_manager.callback.EventGetProduct;
import com.galmevio.shifu.view.fragment.impl.MyOrdersFragment;
import com.galmevio.shifu.view.utils.constants.Constants;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyOrdersPresenter implements BasePresenter<MyOrdersFragment> {

    private List<MyOrdersParentModel> myOrdersParentModels = new ArrayList<>();
    private List<Response> responseMyOrders;
    private Disposable disposableIikoOrders;
    private MyOrdersFragment myOrdersFragment;
    private APIIikoObservers apiIiko;
    private String TAG = "TAG";

    /**
     * Stream of app Constants; onBtnRepeatClick takes only its first emission.
     */
    protected Flowable<Constants> mConstants = KodeinX.INSTANCE.constants();
    protected IDataRepository mDataRepository = KodeinX.kodein.Instance(TypesKt.TT(IDataRepository.class), null);
    private final ProductListSingleton mProductListSingleton = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);
    private final IReviewApi mReviewApi = KodeinX.kodein.Instance(TypesKt.TT(IReviewApi.class), null);
    /**
     * Collects the subscriptions for the orders, reviews and constants requests.
     */
    private final RxCompositeDisposable mDisposable = new RxCompositeDisposable();
    private BasketUseCase mBasketUseCase;
    private IPreferencesManager mPreferencesManager;

    /**
     * True while orders load or a repeat is being prepared; postValue lets it be set from any
     * thread.
     */
    public MutableLiveData<Boolean> progressLiveData = new MutableLiveData<>();
    /**
     * Receives the sorted list, with review data attached, built by showMyOrder.
     */
    public MutableLiveData<List<MyOrder>> ordersLiveData = new MutableLiveData<>();
    public Constants constants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);

    public MyOrdersPresenter(BasketUseCase mBasketUseCase, IPreferencesManager preferencesManager) {
        this.mBasketUseCase = mBasketUseCase;
        this.mPreferencesManager = preferencesManager;

    }

    public IPreferencesManager getPreferencesManager() {
        return mPreferencesManager;
    }

    public BasketUseCase getBasketUseCase() {
        return mBasketUseCase;
    }

    /**
     * Runs only when a user number is stored (see isAuth); otherwise the fragment shows its
     * empty-orders text at once. On success the list goes to getMyReviews, which clears the
     * progress flag; on error this method clears it.
     */
    public void getMyOrders() {
        if (isAuth()) {
            progressLiveData.postValue(true);
            mDisposable.add(mDataRepository.getMyOrders(mPreferencesManager.getUserNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::getMyReviews, e -> {
                    AppLogger.e(e);
                    AppLogger.toCrashlytics(e);
                    myOrdersFragment.showEmptyOrdersText();
                    progressLiveData.postValue(false);
                }));
        } else {
            myOrdersFragment.showEmptyOrdersText();
        }
    }

    /**
     * Fetches the user's review map and hands it to showMyOrder with the orders already loaded. If
     * the review request fails, the empty-orders text is shown instead, so the orders are not
     * displayed without their reviews.
     */
    public void getMyReviews(List<MyOrdersParentModel> myOrderList) {
        mDisposable.add(mReviewApi.getNewReviews(mPreferencesManager.getUserNumber())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(newReviewData -> {
                progressLiveData.postValue(false);
                showMyOrder(myOrderList, newReviewData);
            }, e -> {
                AppLogger.e(e);
                AppLogger.toCrashlytics(e);
                myOrdersFragment.showEmptyOrdersText();
                progressLiveData.postValue(false);
            }));
    }

    /**
     * Sorts the given list in place, newest first, then wraps each model in a MyOrder with its
     * review entry looked up by order id. The entry is null when the map has no key for that
     * order.
     */
    protected void showMyOrder(List<MyOrdersParentModel> myOrderData, Map<String, NewReviewData> newReviewData) {
        List<MyOrder> orders;
        // A list of zero or one item needs no ordering.
        if (myOrderData.size() > 1) {
            // сортировка от нового к старому
            Collections.sort(myOrderData, (o1, o2) -> {
                // o2 minus o1 gives a descending order, and the long difference is reduced to its
                // sign so it is never cast to int. Example: o1 dated 100 and o2 dated 200 give
                // 100, so the method returns 1 and o1 goes after the newer o2.
                long date = o2.getDate() - o1.getDate();
                return date > 0 ? 1 : date < 0 ? -1 : 0;
            });
        }

        orders = new ArrayList<>();
        for (MyOrdersParentModel myOrdersParentModel : myOrderData) {
            orders.add(new MyOrder(myOrdersParentModel, newReviewData.get(myOrdersParentModel.getOrderId())));
        }

        progressLiveData.postValue(false);
        ordersLiveData.postValue(orders);
    }

    public int getUserId() {
        return mPreferencesManager.getUserId();
    }

    @Override
    public void setView(MyOrdersFragment view) {
        // The fragment is stored before loading because the failure paths of the load call it.
        myOrdersFragment = view;
        getMyOrders();
    }

    @Override
    public void unbindView() {
        // Disposes the subscriptions held by DisposableManager and disposableIikoOrders when one
        // exists, and clears the cached parent models.
        DisposableManager.dispose();
        myOrdersParentModels.clear();
        if (disposableIikoOrders != null) {
            disposableIikoOrders.dispose();
        }
    }

    public void onBtnRepeatClick(MyOrdersParentModel order) {
        // Repeating does nothing until the singleton has both the product and category lists.
        if (mProductListSingleton.getProductList() == null) return;
        if (mProductListSingleton.getCategoriesList() == null) return;

        progressLiveData.postValue(true);
        // Waits for the first Constants emission on the main thread, adds the items, then tells
        // EventManager that products were added.
        mDisposable.add(mConstants.firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(constants -> {
                progressLiveData.postValue(false);
                addProductsToBasket(constants, order.getProductList());
                EventManager.Companion.getInstance().notifyThatProductAdded();

            }));
    }

    /**
     * For each ordered item, looks up the current catalogue product by id. A found product is
     * either merged into a matching basket line or added as a new line, limited by storage
     * leftovers and award rules. Every such branch ends in continue. Items not found in the
     * catalogue fall through to the id checks further down.
     */
    protected void addProductsToBasket(Constants constants, List<Product> productList) {
        for (Product orderItem : productList) {
            Product defaultProduct = EventGetProduct.Companion.getProduct(orderItem.getId());

            if (defaultProduct != null) {
                Log.e(TAG, defaultProduct.getName());

                // The ordered amount is read before the product copies below are built.
                int orderItemAmount = orderItem.getAmount();

                // A fresh copy of the catalogue product gets the ordered item's modifier counts,
                // and the basket is searched for a line matching that copy.
                Product productWithModsCounts = Product.Companion.cloneModifiersCounts(orderItem, new Product(defaultProduct));
                Product basketProduct = mBasketUseCase.findSameProduct(productWithModsCounts);
                if (basketProduct != null) {
                    // Example: the basket holds 2 and the order had 3, so finalAmount is 5.
                    // Leftovers of 10 set 5, leftovers of 4 set 4, and leftovers of 0 show the
                    // out-of-stock message.
                    int finalAmount = basketProduct.getAmount() + orderItem.getAmount();

                    // Award-only products must pass AwardsUtil; a refusal uses the same
                    // out-of-stock message.
                    if (basketProduct.getNeedAwards() && !AwardsUtil.Companion.canBuyTheProduct(basketProduct, constants, mBasketUseCase)) {
                        myOrdersFragment.showProductIsOutOfStockMsg();
                        continue;
                    }

                    // Double.MAX_VALUE marks unlimited stock.
                    if (basketProduct.getStorageLeftovers() != Double.MAX_VALUE) {
                        if (basketProduct.getStorageLeftovers() >= finalAmount) {
                            basketProduct.setAmount(finalAmount);
                            // Existing basket lines go through the DB update path with their new
                            // total.
                            addProductToBasket(basketProduct, true);
                            continue;

                        } else if (basketProduct.getStorageLeftovers() > 0) { // не хватает
                            // The cast drops any fraction, so leftovers of 2.7 give an amount of
                            // 2.
                            basketProduct.setAmount((int) basketProduct.getStorageLeftovers());
                            addProductToBasket(basketProduct, true);
                            continue;

                        } else { // продукт закончился
                            myOrdersFragment.showProductIsOutOfStockMsg();
                            continue;
                        }
                    } else { // остаток не ограничен
                        basketProduct.setAmount(finalAmount);
                        addProductToBasket(basketProduct, true);
                        continue;
                    }

                } else {
                    // если в корзине еще нету этого продукта
                    if (defaultProduct.hasModifications() && !constants.getBlockModifiers()) {
                        defaultProduct = Product.Companion.cloneModifiersCounts(orderItem, new Product(defaultProduct));
                    }

                    if (defaultProduct.getNeedAwards() && !AwardsUtil.Companion.canBuyTheProduct(defaultProduct, constants, mBasketUseCase)) {
                        myOrdersFragment.showProductIsOutOfStockMsg();
                        continue;
                    }

                    if (defaultProduct.getStorageLeftovers() != Double.MAX_VALUE) {
                        // A new line compares leftovers against the ordered amount alone, because
                        // there is no basket amount to add.
                        if (defaultProduct.getStorageLeftovers() >= orderItemAmount) {
                            defaultProduct.setCheck(true);
                            defaultProduct.setAmount(orderItemAmount);
                            addProductToBasket(defaultProduct, false);
                            continue;

                        } else if (defaultProduct.getStorageLeftovers() > 0) { // не хватает
                            if (defaultProduct.hasModifications() && !constants.getBlockModifiers()) {
                                Product.Companion.cloneModifiersCounts(orderItem, defaultProduct);
                            }
                            defaultProduct.setCheck(true);
                            defaultProduct.setAmount((int) defaultProduct.getStorageLeftovers());
                            addProductToBasket(defaultProduct, false);
                            continue;

                        } else { // продукт закончился
                            myOrdersFragment.showProductIsOutOfStockMsg();
                            continue;
                        }
                    } else { // остаток не ограничен
                        defaultProduct.setCheck(true);
                        defaultProduct.setAmount(orderItemAmount);
                        addProductToBasket(defaultProduct, false);
                        continue;
                    }
                }
            }

            // Reached only when the catalogue lookup returned null. The id is then searched among
            // the default products, delivery zone items and tip variants.
            boolean isIdInDefaulProducts = false;

            // проверяем есть ли в дефолт продукте
            for (Product item : mProductListSingleton.getDefaultProducts()) {
                // The loops do not stop at a match; they only set the flag.
                if (item.getId().equals(orderItem.getId())) {
                    isIdInDefaulProducts = true;
                }
            }
            for (Product item : mProductListSingleton.getDefaultProductsZero()) {
                if (item.getId().equals(orderItem.getId())) {
                    isIdInDefaulProducts = true;
                }
            }

            // проверяем есть ли в продукте зоны доставки
            if (constants.getDeliveryZones() != null) {
                for (int i = 0; i < constants.getDeliveryZones().size(); i++) {
                    if (java.util.Objects.equals(constants.getDeliveryZones().get(i).getDeliveryItemId(), orderItem.getId())) {
                        isIdInDefaulProducts = true;
                    }
                }
            }

            // проверяем есть ли в продукте чаевые варианты
            if (constants.getTips().getValues() != null) {
                for (int i = 0; i < constants.getTips().getValues().size(); i++) {
                    if (java.util.Objects.equals(constants.getTips().getValues().get(i).getId(), orderItem.getId())) {
                        isIdInDefaulProducts = true;
                    }
                }
            }

            // The out-of-stock message appears only for ids found in none of these lists, so
            // delivery and tip lines from the old order are skipped without a message.
            if (!isIdInDefaulProducts) {
                myOrdersFragment.showProductIsOutOfStockMsg();
            }
        }
    }

    /**
     * true updates an existing basket line in the DB. false adds a new product after lowering its
     * amount by one, so an order of 3 is passed with amount 2.
     */
    private void addProductToBasket(Product product, boolean isModifierDB) {
        if (isModifierDB) {
            mBasketUseCase.updateProductDB(product);
        } else {
            product.setAmount(product.getAmount() - 1);
            mBasketUseCase.addProduct(product, true);
        }
        product.getId();
        product.getName();
    }

    /**
     * Unlike getMyOrders, a signed-out refresh changes nothing on screen.
     */
    public void onRefresh() {
        if(isAuth())
            getMyOrders();
    }

    private boolean isAuth() {
        // Signed in means a non-empty stored user number; TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(mPreferencesManager.getUserNumber());
    }
}
