/*
 * Fills a basket row for one Product: name, modifier summary, rounded photo, promotions timer, and
 * an AddToBasketBtnController for quantity. bind decides from default-product lists, the gift
 * product, the first-order or promo-code gift and changeability whether the remove icon and
 * quantity controls show. Constants, EventManager, ProductListSingleton and OrdersBasketPresenter
 * come from the Kodein container when each holder is created. The plus handler checks stock and
 * awards before raising the amount, then notifies events, stores the product and informs the
 * presenter. setCallback has to run before bind for the change button to get a listener.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.salomonbrys.kodein.TypesKt;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.callbacks.BasketProductCallback;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift;
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable;
import com.galmevio.shifu.data.utils.AwardsUtil;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier;
import com.galmevio.shifu.domain.model.shifu.ProductModifier;
import com.galmevio.shifu.presenter.impl.OrdersBasketPresenter;
import com.galmevio.shifu.view.customView.AddToBasketBtnController;
import com.galmevio.shifu.view.customView.CustomTimer;
import com.galmevio.shifu.view.dialog.ShowAlert;
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;

public class BasketProductHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivRemoveProduct)
    public AppCompatImageView mIvRemoveProduct;

    @BindView(R.id.btn_add)
    View mBtnAdd;

    @BindView(R.id.photo)
    ImageView photo;

    @BindView(R.id.productName)
    TextView  name;

    @BindView(R.id.productDescription)
    TextView  mDescription;

    @BindView(R.id.btn_change)
    View mBtnChange;

    @BindView(com.ithinkers.konteynerbeer.R.id.promotionsTimer)
    CustomTimer mPromotionsTimer;

    /**
     * Field initializers run before the constructor body, so every holder resolves these from the
     * container when it is created.
     */
    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    protected EventManager mEventManager = KodeinX.kodein.Instance(TypesKt.TT(EventManager.class), null);
    protected ProductListSingleton mProductList = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);

    protected OrdersBasketPresenter mPresenter = KodeinX.kodein.Instance(TypesKt.TT(OrdersBasketPresenter.class), null);


    public AddToBasketBtnController quantityPicker;

    private BasketProductCallback mCallback;
    /**
     * Holds the price or award count computed by the most recent bind.
     */
    private double mLastPrice = 0.0;

    private RxCompositeDisposable mAnimDisposable = new RxCompositeDisposable();

    public BasketProductHolder( View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    public void bind(Product product, BasketUseCase mBasketUseCase){

        // The first-order gift takes priority over the promo-code gift. The click is forwarded
        // unless that gift has type 1 and its parameter equals this product's id: for parameter
        // "42" and product id "42" the tap does nothing.
        itemView.setOnClickListener(v -> {
            Gift firstOrderGift;
            if(mConstants.getFirstOrderGift() != null){
                firstOrderGift = mConstants.getFirstOrderGift();
            }else {
                firstOrderGift = mConstants.getPromoCodeGift();
            }

            if (firstOrderGift == null
                || firstOrderGift.getType() != 1
                || !firstOrderGift.getParameter().equals(product.getId())) {
                mEventManager.onItemClick(product);
            }
        });

        // The change button needs modifiers to be unblocked and the product to have modifications.
        // A listener is attached only when a callback is already set.
        if(!mConstants.getBlockModifiers() && product.hasModifications()){
            mBtnChange.setVisibility(View.VISIBLE);

            if(mCallback != null) {
                mBtnChange.setOnClickListener(v -> mCallback.onBtnChangeClick(product));
            }
        }else {
            mBtnChange.setVisibility(View.GONE);
        }

        String nameString = TextHelper
            .getInstance()
            .createNameForProduct(itemView.getContext(), product);

        name.setText(nameString);

        String description = "";

        // Each modifier with a positive amount is listed, comma separated. Its amount is added
        // when the group allows other than one and the default is not hidden or differs. With max
        // 3, cheese at 2 (default 1) and onion at 1 (default 1, hidden) give "(Cheese - 2,
        // Onion)".
        if(!product.getGroupModifiers().isEmpty()) {
            StringBuilder builder = new StringBuilder();

            for (ProductGroupModifier groupModifier : product.getGroupModifiers()) {
                for(ProductModifier modifier : groupModifier.getModifiers()) {
                    if (modifier.getAmount() > 0) {
                        if (builder.length() > 0) {
                            builder.append(", ");
                        }

                        builder.append(modifier.getName());
                        if (groupModifier.getMaxAmount() != 1 && (!modifier.getHideIfDefaultAmount()
                                                                  || modifier.getAmount() != modifier.getDefaultAmount())) {
                            builder.append(" - ").append(modifier.getAmount());
                        }
                    }
                }
            }

            // When no modifier has a positive amount the text stays empty rather than showing
            // "()".
            if (builder.length() > 0) {
                description = "(" + builder.toString() + ")";
            } else {
                description = "";
            }
        }
        // Always set, so a recycled row never keeps the previous product's modifiers.
        mDescription.setText(description);

        // Reset because a failed load on an earlier bind of this recycled row hid the photo.
        photo.setVisibility(View.VISIBLE);
        // A thumbnail at 0.2 of full size loads first; the result is centre-cropped with 25-pixel
        // rounded corners. A failed load hides the photo, and returning false in both callbacks
        // leaves Glide's normal handling in place.
        Glide
            .with(itemView.getContext())
            .load(product.getPhoto())
            .thumbnail(0.2f)
            .centerCrop()
            .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(25)))
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e,
                                            Object model,
                                            Target<Drawable> target,
                                            boolean isFirstResource) {
                    photo.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource,
                                               Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource,
                                               boolean isFirstResource) {
                    return false;
                }
            })
            .into(photo);

        // Products with getNeedAwards are priced and labelled from the award counters, others from
        // the money price and the currency string.
        double price =
            product.getNeedAwards()
            ? product.getNeedAwardsCountForQuantity()
            : product.getPriceForQuantity();

        String currency =
            product.getNeedAwards()
            ? itemView.getResources().getString(R.string.item_award_awards)
            : itemView.getResources().getString(R.string.currency);

        if (mLastPrice == 0.0) {
            mLastPrice = price;
        }

        mLastPrice = price;

        // A new controller wraps mBtnAdd on every bind, replacing the one in the public field.
        quantityPicker = new AddToBasketBtnController(mBtnAdd);
        quantityPicker.setProduct(product);

        mPromotionsTimer.setTimer(product);
        // The timer is hidden for products with no end date.
        int timerVisiblity = product.getEndDate() == null ? View.GONE : View.VISIBLE;
        mPromotionsTimer.setVisibility(timerVisiblity);

        // A product in either default list cannot be removed, so its remove icon is hidden; the
        // check relies on Product equality in contains.
        boolean isDefaultProduct = mProductList.getDefaultProducts().contains(product) ||
            mProductList.getDefaultProductsZero().contains(product);
        int removedProductVisibility = isDefaultProduct ? View.GONE : View.VISIBLE;

        // 0 equals View.VISIBLE. The rules below can only hide the controls, except the
        // changeability rule, which runs last and can show them again.
        int productAmountVisibility = 0;

        // The singleton's gift product, matched by id, hides the quantity controls.
        if(mProductList.getGiftProduct() != null &&
            product.getId().equals(mProductList.getGiftProduct().getId())){
            productAmountVisibility = View.GONE;
        }

        // The gift product of the first order or promo code can't change its amount
        Gift firstOrderGift;
        if(mConstants.getFirstOrderGift() != null){
            firstOrderGift = mConstants.getFirstOrderGift();
        }else {
            firstOrderGift = mConstants.getPromoCodeGift();
        }
        if (firstOrderGift != null
                    && firstOrderGift.getType() == 1
                    && firstOrderGift.getParameter().equals(product.getId())) {
            productAmountVisibility = View.GONE;
        }

        boolean minusEnabled = true;
        boolean plusEnabled = true;
        // Non-changeable products never show the remove icon. With the show setting on, the
        // controls become visible but disabled, even for a gift hidden above; otherwise they are
        // hidden.
        if (!product.isChangeable()) {
            removedProductVisibility = View.GONE;
            if(mConstants.getShowNotChangeableProductAmount()) {
                productAmountVisibility = 0;
                minusEnabled = false;
                plusEnabled = false;
            } else {
                productAmountVisibility = View.GONE;
            }
        }

        View plus = quantityPicker.getBtnPlus();
        View minus = quantityPicker.getBtnMinus();

        plus.setOnClickListener(v -> {
            // With leftovers 5, amount 4 and step 2, the request for 6 exceeds stock, so an
            // out-of-stock alert replaces the increase.
            if (product.hasStorageLeftovers() && product.getStorageLeftovers() < product.getAmount() + product.getQuantityStep()) {
                new ShowAlert(result -> {}).showAlertOk(
                    itemView.getContext(),
                    itemView
                        .getContext()
                        .getString(R.string.sorry_out_of_stock)
                );
            } else {
                boolean canBuy = true;

                if (product.getNeedAwards()) {
                    // Award products are raised only when AwardsUtil allows it for the current
                    // basket; otherwise the not-enough-awards dialog shows.
                    if (!AwardsUtil.Companion.canBuyTheProduct(product, mConstants, mBasketUseCase)) {
                        canBuy = false;
                        showNotEnoughAwardsMsg(itemView.getContext());
                    }
                }

                if (canBuy) {
                    product.increaseQuantity();
                    quantityPicker.setQuantity(product.getAmount());
                    EventManager.Companion.getInstance().notifyTotalSumHasChanged();
                    EventManager.Companion.getInstance().notifyThatProductAdded();
                    mBasketUseCase.updateProductDB(product);
                    mPresenter.onItemBtnPlusClick(product);
                }
            }
        });
        // A disabled plus button never reaches the handler above.
        plus.setEnabled(plusEnabled);
        minus.setEnabled(minusEnabled);

        // Visibility is applied only after all rules have run, so the last rule that set each
        // value wins.
        quantityPicker.setVisibility(productAmountVisibility);
        mIvRemoveProduct.setVisibility(removedProductVisibility);
    }

    /**
     * Read only during bind, so a callback set later takes effect at the next bind.
     */
    public void setCallback(BasketProductCallback callback) {
        mCallback = callback;
    }

    /**
     * Shows a bottom dialog with the not-enough-awards message and an OK button.
     */
    private void showNotEnoughAwardsMsg(Context context) {
        BottomBaseDialog dialog = new BottomBaseDialog(context);
        dialog.setMessage(R.string.item_award_not_enough_awards_msg);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
    }

}
