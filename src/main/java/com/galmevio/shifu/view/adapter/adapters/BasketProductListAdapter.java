/*
 * Feeds a RecyclerView that shows the basket: an optional free-delivery info row, then an optional
 * promo-code input row, then one row per product in mProductList. getItemCount, getItemViewType
 * and onBindViewHolder share one layout rule: header rows come first and product indexes are
 * shifted past them. Both header flags depend on the current list and settings fields, so any
 * change to those must be followed by a notify call. Product rows get remove and minus-button
 * listeners. These edit the list, save the change through BasketUseCase, send EventManager
 * notifications and report to OrdersBasketPresenter.
 */
package com.galmevio.shifu.view.adapter.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.salomonbrys.kodein.TypesKt;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.callbacks.BasketProductCallback;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.presenter.impl.OrdersBasketPresenter;
import com.galmevio.shifu.view.adapter.viewHolder.BasketProductHolder;
import com.galmevio.shifu.view.adapter.viewHolder.FreeDeliveryInfoViewHolder;
import com.galmevio.shifu.view.adapter.viewHolder.PromoCodeInputViewHolder;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.event_manager.callback.EnablePromoCodeInputEvent;
import com.galmevio.shifu.view.utils.constants.Constants;

import java.util.List;

public class BasketProductListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_TYPE_PRODUCT = 0;
    private static final int ITEM_TYPE_FREE_DELIVERY = 1;
    private static final int ITEM_TYPE_PROMO_CODE = 2;

    /**
     * These dependencies are resolved from the Kodein container once per adapter instance, when
     * the fields are initialised.
     */
    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    protected OrdersBasketPresenter mPresenter = KodeinX.kodein.Instance(TypesKt.TT(OrdersBasketPresenter.class), null);
    protected ProductListSingleton mProductListSingleton = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);

    /**
     * Passed only to product holders in onCreateViewHolder, so it must be set before those holders
     * are created to reach them.
     */
    private BasketProductCallback mCallback;

    /**
     * Basket products in display order; remove and clearBasket edit this same list object in
     * place.
     */
    private List<Product> mProductList;

    private double mCurrentSum;
    /**
     * Zero hides the free-delivery row; both sums are otherwise only passed on to
     * FreeDeliveryInfoViewHolder.
     */
    private double mFreeDeliverySum;

    /**
     * Null hides the promo-code row; when set, it is passed to PromoCodeInputViewHolder.bind.
     */
    private EnablePromoCodeInputEvent mEnablePromoCodeInputEvent = null;

    private BasketUseCase mBasketUseCase;

    public BasketProductListAdapter(List<Product> productList, BasketUseCase basketUseCase) {
        this.mProductList = productList;
        this.mBasketUseCase = basketUseCase;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each header type gets its own layout; any other type uses the product layout.
        if (viewType == ITEM_TYPE_FREE_DELIVERY) {
            View view = inflater.inflate(R.layout.item_free_delivery_info, parent, false);
            return new FreeDeliveryInfoViewHolder(view);
        } else if (viewType == ITEM_TYPE_PROMO_CODE) {
            View view = inflater.inflate(R.layout.item_promo_code_input, parent, false);
            return new PromoCodeInputViewHolder(view);
        }
        else {
            View view = inflater.inflate(R.layout.basket_product_item, parent, false);
            BasketProductHolder holder = new BasketProductHolder(view);
            holder.setCallback(mCallback);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        if (getItemViewType(pos) == ITEM_TYPE_FREE_DELIVERY) {
            FreeDeliveryInfoViewHolder holder = (FreeDeliveryInfoViewHolder) viewHolder;
            holder.bind(mCurrentSum, mFreeDeliverySum);
        } else if (getItemViewType(pos) == ITEM_TYPE_PROMO_CODE) {
            PromoCodeInputViewHolder holder = (PromoCodeInputViewHolder) viewHolder;
            holder.bind(mEnablePromoCodeInputEvent);
        }
        else {
            // Header rows sit before the products, so the adapter position is shifted back by one
            // for each visible header. Example: with both headers shown and three products there
            // are five rows, and position 2 maps to mProductList index 0.
            if (hasFreeDeliveryIndicator()) {
                pos--;
            }

            if (promoCodeEnable()) {
                pos--;
            }

            BasketProductHolder holder = (BasketProductHolder) viewHolder;
            Product product = mProductList.get(pos);
            holder.bind(product, mBasketUseCase);
/* Удаление продукта из корзины*/
            BasketProductHolder finalHolder = holder;
            holder.mIvRemoveProduct.setOnClickListener(view -> {
                // The first-order gift takes precedence over the promo-code gift.
                Gift firstOrderGift;
                if (mConstants.getFirstOrderGift() != null) {
                    firstOrderGift = mConstants.getFirstOrderGift();
                } else {
                    firstOrderGift = mConstants.getPromoCodeGift();
                }
                // With no gift, or a gift whose type is not 1, the product is removed directly. A
                // type 1 gift whose parameter equals this product's id asks for confirmation
                // instead, and OK leaves the gift removal to the presenter rather than removing
                // the row here.
                if (firstOrderGift != null) {
                    if (firstOrderGift.getType() != 1) {
                        product.setCheck(false);
                        mProductList.remove(product);
                        mBasketUseCase.removeProduct(product);
                        // Removal runs in this order: uncheck, drop from the shown list, delete
                        // through the use case, refresh rows, then broadcast. Exceptions from the
                        // EventManager calls are swallowed, so the presenter is still told.
                        notifyDataSetChanged();
                        try {
                            EventManager.Companion.getInstance().notifyCheck();
                            EventManager.Companion.getInstance().notifyTotalSumHasChanged();
                            EventManager.Companion.getInstance().notifyThatProductAdded();
                        } catch (Exception e) {
                            // ignored
                        }
                        mPresenter.onItemBtnRemoveClick(product);
                    } else {
                        if (firstOrderGift.getParameter().equals(product.getId())) {
                            new AlertDialog.Builder(finalHolder.mIvRemoveProduct.getContext())
                                    .setMessage(R.string.fragment_order_basket_confirm_delete_gift)
                                    .setNegativeButton(android.R.string.cancel, null)//do nothing
                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                        mPresenter.onBtnDeletePromoCodeGiftClick();
                                    })
                                    .show();
                        } else {
                            product.setCheck(false);
                            mProductList.remove(product);
                            mBasketUseCase.removeProduct(product);
                            notifyDataSetChanged();
                            try {
                                EventManager.Companion.getInstance().notifyCheck();
                                EventManager.Companion.getInstance().notifyTotalSumHasChanged();
                                EventManager.Companion.getInstance().notifyThatProductAdded();
                            }catch (Exception e)
                            {
                                // ignored
                            }
                            mPresenter.onItemBtnRemoveClick(product);
                        }
                    }
                } else {
                    product.setCheck(false);
                    mProductList.remove(product);
                    mBasketUseCase.removeProduct(product);
                    notifyDataSetChanged();
                    try {
                        EventManager.Companion.getInstance().notifyCheck();
                        EventManager.Companion.getInstance().notifyTotalSumHasChanged();
                        EventManager.Companion.getInstance().notifyThatProductAdded();
                    }catch (Exception e)
                    {
                        // ignored
                    }
                    mPresenter.onItemBtnRemoveClick(product);
                }
            });

/* Удаление продукта из корзины*/

            View finalBtnMinus = holder.quantityPicker.getBtnMinus();
            finalBtnMinus.setOnClickListener(view -> {
                // Nothing happens at zero. At the minimum quantity, a product in the default list
                // is kept and the click is ignored, so default items never go below their minimum.
                if (product.getAmount() > 0) {
                    if (product.getAmount() == product.getMinQuantity()) //если удаляет минимальное кол-во из корзины
                    {
                        if (mProductListSingleton.getDefaultProducts().contains(product)) {
                            return;
                        }
                    }
                    // Example with minimum 1: amount 2 drops to 1 and the button turns into a
                    // delete icon; the next click takes it to 0.
                    product.decreaseQuantity();

                    holder.quantityPicker.setQuantity(product.getAmount());
                    mBasketUseCase.updateProductDB(product);

                    EventManager.Companion.getInstance().notifyTotalSumHasChanged();

                    EventManager.Companion.getInstance().notifyThatProductAdded();

                    notifyDataSetChanged();

                    if (product.getAmount() == product.getMinQuantity()) {
                        ((ImageView) finalBtnMinus).setImageResource(R.drawable.ic_delete);
                    }


                    //продукт только из списка
                    if (product.getAmount() == 0) {
                        if (!mProductListSingleton.getDefaultProductsZero().contains(product)) {
                            mProductList.remove(product);
                            product.setCheck(false);
                            mBasketUseCase.removeProduct(product);
                            EventManager.Companion.getInstance().notifyTotalSumHasChanged();
                            EventManager.Companion.getInstance().notifyThatProductAdded();
                        }
                    }

                    // The presenter is told after every decrease, whether or not the product was
                    // removed.
                    mPresenter.onItemBtnMinusClick(product);
                }
            });
            // The icon set at bind time matches the click handler: a delete icon at the minimum
            // quantity, the reduce icon above it.
            if (product.getAmount() == product.getMinQuantity()) {
                holder.quantityPicker.getBtnMinus().setImageResource(R.drawable.ic_delete_black);
            } else {
                holder.quantityPicker.getBtnMinus().setImageResource(R.drawable.btn_reduce_black);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row per visible header; an empty list hides both headers, so the count is then
        // zero.
        int size = mProductList.size();
        boolean hasFreeDeliveryInfo = hasFreeDeliveryIndicator();
        boolean promoCodeEnable = promoCodeEnable();
        if (hasFreeDeliveryInfo && promoCodeEnable) {
            return size + 2;
        } else if (hasFreeDeliveryInfo || promoCodeEnable) {
            return size + 1;
        } else {
            return size;
        }
    }

    @Override
    public int getItemViewType(int position) {
        boolean hasFreeDeliveryInfo = hasFreeDeliveryIndicator();
        boolean isFreeDeliveryItem = position == 0 && hasFreeDeliveryInfo;
        boolean promoCodeEnabled = promoCodeEnable();
        // The promo-code row takes position 0 when the free-delivery row is hidden and position 1
        // when it is shown.
        boolean isPromoCodeItem = promoCodeEnabled && ((!hasFreeDeliveryInfo && position == 0) || (hasFreeDeliveryInfo && position == 1));
        int itemViewType;
        if (isFreeDeliveryItem) {
            itemViewType = ITEM_TYPE_FREE_DELIVERY;
        } else if (isPromoCodeItem) {
            itemViewType = ITEM_TYPE_PROMO_CODE;
        } else {
            itemViewType = ITEM_TYPE_PRODUCT;
        }
        return itemViewType;
    }

    /**
     * Replaces the list reference, so later in-place edits apply to the new list.
     */
    public void setItems(List<Product> products) {
        mProductList = products;
        notifyDataSetChanged();
    }

    public void setCurrentSumAndFree(double currentSum, double freeDeliverySum) {
        mCurrentSum = currentSum;
        mFreeDeliverySum = freeDeliverySum;
        notifyDataSetChanged();
    }

    public void setPromoCodeEnable(EnablePromoCodeInputEvent enablePromoCodeInputEvent) {
        mEnablePromoCodeInputEvent = enablePromoCodeInputEvent;
        notifyDataSetChanged();
    }

    /**
     * Clears the held list object in place and refills it from the use case, so the list last
     * given to the constructor or setItems changes too.
     */
    public void clearBasket() {
        mProductList.clear();
        mProductList.addAll(mBasketUseCase.getProductList());
        notifyDataSetChanged();
    }

    public void notifyData() {
        notifyDataSetChanged();
    }

    public void setCallback(BasketProductCallback callback) {
        mCallback = callback;
    }

    private boolean hasFreeDeliveryIndicator() {
        // Shown only while a non-zero free-delivery threshold is set and the basket holds
        // products.
        return mFreeDeliverySum != 0 && mProductList.size() > 0;
    }

    private boolean promoCodeEnable() {
        // All three must hold: an input event has been set, the basket is not empty, and the
        // constants hold at least one promo code.
        return mEnablePromoCodeInputEvent != null && mProductList.size() > 0 && !mConstants.getPromoCodes().isEmpty();
    }
}
