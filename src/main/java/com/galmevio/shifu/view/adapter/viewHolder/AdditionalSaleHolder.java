/*
 * Fills a RecyclerView row that offers one Product as an additional sale: name, price with
 * currency, discount badge, photo and a quantity picker. bind wires click handlers that change the
 * Product in place, store it through BasketUseCase and broadcast total-sum and product-added
 * events through EventManager. Tapping the row opens the product's details in MainActivity.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galmevio.shifu.R;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.customView.CustomDiscountLabel;
import com.galmevio.shifu.view.customView.QuantityPicker;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.utils.TextHelper;

public class AdditionalSaleHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_container)
    FrameLayout mItemContainer;

    @BindView(R.id.product_image)
    ImageView mProductImage;

    @BindView(R.id.productName)
    TextView   mProductName;

    @BindView(R.id.productPrice)
    TextView   mProductPrice;

    @BindView(R.id.quantityPicker)
    QuantityPicker quantityPicker;

    @BindView(R.id.discountLabelAddSales)
    CustomDiscountLabel mDiscountLabel;


    public AdditionalSaleHolder( View itemView) {
        super(itemView);
        // Assigns the @BindView fields, so it must run before quantityPicker is touched on the
        // next line.
        ButterKnife.bind(this,itemView);
        quantityPicker.setNormalStyle();
    }

    /**
     * Called again each time the row is reused, and every listener is replaced so it captures the
     * current product.
     */
    public void bind(Product prodcuct, BasketUseCase mBasketUseCase){

        mProductName.setText(TextHelper.getInstance().createFullNameForProduct(itemView.getContext(), prodcuct));


        String price = TextHelper.getInstance().formatDoubleToPriceString(prodcuct.getPrice());
        mProductPrice.setText(price + " " + itemView.getResources().getString(R.string.currency));

        quantityPicker.setProduct(prodcuct);

        // Both branches set visibility and colour because holders are recycled; without the else
        // branch a reused row would keep the red price and label of an earlier discounted product.
        if(prodcuct.isDiscount()){
            mDiscountLabel.setDiscount(String.valueOf(prodcuct.getDiscountValue()));
            mDiscountLabel.setVisibility(View.VISIBLE);
            // Draws the label above its sibling views in the same parent.
            mDiscountLabel.bringToFront();
            mProductPrice.setTextColor(itemView.getResources().getColor(R.color.red));
        }else {
            mDiscountLabel.setVisibility(View.GONE);
            mProductPrice.setTextColor(itemView.getResources().getColor(R.color.colorAccent));
        }

        Glide.with(itemView.getContext()).load(prodcuct.getPhoto()).into(mProductImage);

        mItemContainer.setOnClickListener(v -> {
            // Records the fragment id before navigating; the cast needs the row's context to be a
            // MainActivity or it throws ClassCastException.
            MainActivity.FirstFragmentIdHolder.setFirstFragmentId(16);
            ((MainActivity) itemView.getContext()).showProductDetailsFragment(prodcuct);
        });

        quantityPicker.getRootView().findViewById(R.id.minus).setOnClickListener(v -> {
            // Only decreases while the amount is positive, so the amount never goes below zero.
            if (prodcuct.getAmount() > 0) {
                prodcuct.decreaseQuantity();
                quantityPicker.setQuantity(prodcuct.getAmount());
                mBasketUseCase.updateProductDB(prodcuct);
                EventManager.Companion.getInstance().notifyTotalSumHasChanged();
                EventManager.Companion.getInstance().notifyThatProductAdded();
            }
            // Runs after the decrease in the same click: at amount 1 a tap lowers it to 0, then
            // unchecks the product and removes it from the basket, so both events fire twice.
            if(prodcuct.getAmount() == 0 && prodcuct.isCheck()){
                prodcuct.setCheck(false);
                mBasketUseCase.removeProduct(prodcuct);
                EventManager.Companion.getInstance().notifyTotalSumHasChanged();
                EventManager.Companion.getInstance().notifyThatProductAdded();
            }
        });

        quantityPicker.getRootView().findViewById(R.id.plus).setOnClickListener(v -> {

            // The picker then shows whatever amount addProduct and updateProductDB leave on the
            // product, read back after both calls.
            prodcuct.setCheck(true);

            mBasketUseCase.addProduct(prodcuct,true);
            mBasketUseCase.updateProductDB(prodcuct);
            quantityPicker.setQuantity(prodcuct.getAmount());
            EventManager.Companion.getInstance().notifyTotalSumHasChanged();
            EventManager.Companion.getInstance().notifyThatProductAdded();
        });

    }

}
