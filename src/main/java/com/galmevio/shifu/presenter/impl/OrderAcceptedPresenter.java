/*
 * Does the bookkeeping that follows a placed order, all inside setView. It advances the rate-app
 * order counter, withdraws the gift promo code for this phone number on the server, clears the
 * gift fields in the shared Constants, and records the first order both locally and in the
 * repository. Clearing the basket and the promo input are separate calls that pass through to
 * BasketUseCase and the basket presenter.
 */
package com.galmevio.shifu.presenter.impl;

import com.github.salomonbrys.kodein.TypesKt;
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.presenter.base.BasePresenter;
import com.galmevio.shifu.view.fragment.impl.OrderAcceptedFragment;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;

public class OrderAcceptedPresenter implements BasePresenter<OrderAcceptedFragment> {

    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    protected IFirebaseDataApi mFirebaseDataApi = KodeinX.kodein.Instance(TypesKt.TT(IFirebaseDataApi.class), null);
    protected IDataRepository mDataRepository = KodeinX.kodein.Instance(TypesKt.TT(IDataRepository.class), null);
    protected OrdersBasketPresenter orderPresenter = KodeinX.kodein.Instance(TypesKt.TT(OrdersBasketPresenter.class), null);

    private IPreferencesManager mPreferencesManager;
    private BasketUseCase mBasketUseCase;

    public OrderAcceptedPresenter(IPreferencesManager preferencesManager, BasketUseCase basketUseCase) {
        this.mPreferencesManager = preferencesManager;
        this.mBasketUseCase = basketUseCase;
    }

    public void cleanBasket() {
        mBasketUseCase.clearBasketDB();
    }

    public void clearInputPromoCode() {
        orderPresenter.clearInputPromoCode();
    }

    public IPreferencesManager getPreferencesManager() {
        return mPreferencesManager;
    }

    @Override
    public void setView(OrderAcceptedFragment view) {
        int countOrders = mPreferencesManager.getRateAppOrdersCount();
        String phoneNumber = TextHelper.formatPhoneNumber(mPreferencesManager.getUserNumber());

        // The count is read before the increment below. Example: with a frequency of 2 the divisor
        // is 3, so counts 0, 3, 6 call setCountOrders.
        if (countOrders % (mConstants.getRateAppFrequency() + 1) == 0) {
            setCountOrders();
        }

        // отключение промокода для пользователя
        if (mConstants.getPromoCodeGift() != null) {
            String promoCode = mConstants.getPromoCodeGift().getId();
            // The result of the disable request is not observed here.
            mFirebaseDataApi.disablePromoCodeForUser(phoneNumber, promoCode).subscribe();
        }

        // The gifts are cleared only after the promo id was read above.
        mConstants.setPromoCodeGift(null);
        mConstants.setFirstOrderGift(null);

        mPreferencesManager.setRateAppOrdersCount(countOrders + 1);

        // Runs once per install state: both local flags are set and the repository is told by
        // phone number.
        if (!mPreferencesManager.isFirstOrderCreated()) {
            mPreferencesManager.setFirstOrderCreated(true);
            mPreferencesManager.setFirstOrderByReferral(true);
            mDataRepository.setFirstOrderCreated(phoneNumber, true).subscribe();
        }
    }

    public void setCountOrders() {
        mPreferencesManager.setCountOrders();
    }

    @Override
    public void unbindView() {
    }
}
