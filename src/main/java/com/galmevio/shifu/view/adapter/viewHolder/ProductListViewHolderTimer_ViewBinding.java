/*
 * Binds thirteen view fields of ProductListViewHolderTimer to required views in the row: image,
 * name, prices, stock text, buy button, wish checkbox, timer, discount label and rating and review
 * views. unbind nulls the same thirteen fields and drops the holder reference.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.BuyButtonView;
import com.galmevio.shifu.view.customView.CustomDiscountLabel;
import com.galmevio.shifu.view.customView.CustomTimer;

public final class ProductListViewHolderTimer_ViewBinding implements Unbinder {
  private ProductListViewHolderTimer target;

  public ProductListViewHolderTimer_ViewBinding(ProductListViewHolderTimer target, View source) {
    this.target = target;

    // Each lookup is required, so the layout must contain every one of these thirteen ids. A
    // missing one throws IllegalStateException naming the field.
    target.image = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.productName, "field 'name'", TextView.class);
    target.productPriceDiscount = Utils.findRequiredViewAsType(source, R.id.productPriceDiscount, "field 'productPriceDiscount'", TextView.class);
    target.storageLeftovers = Utils.findRequiredViewAsType(source, R.id.storageLeftovers, "field 'storageLeftovers'", TextView.class);
    // The buy button and timer ids come from a different R class than the other ids.
    target.buyButtonNew = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.buyNew, "field 'buyButtonNew'", BuyButtonView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.productPrice, "field 'productPrice'", TextView.class);
    target.wishAddButton = Utils.findRequiredViewAsType(source, R.id.wish_add, "field 'wishAddButton'", AppCompatCheckBox.class);
    target.mTimer = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.promotionsTimer, "field 'mTimer'", CustomTimer.class);
    target.mDiscountLabel = Utils.findRequiredViewAsType(source, R.id.discountLabel, "field 'mDiscountLabel'", CustomDiscountLabel.class);
    target.mVgRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mVgRatingBar'", ViewGroup.class);
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'tvRating'", TextView.class);
    target.tvReviewsCount = Utils.findRequiredViewAsType(source, R.id.tv_reviews_count, "field 'tvReviewsCount'", TextView.class);
    // Bound as a plain View, so no cast is applied.
    target.btnAllReviews = Utils.findRequiredView(source, R.id.btn_all_reviews, "field 'btnAllReviews'");
  }

  @Override
  public void unbind() {
    ProductListViewHolderTimer target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Any field added to the constructor must also be nulled here so the holder keeps no view
    // after unbinding.
    target.image = null;
    target.name = null;
    target.productPriceDiscount = null;
    target.storageLeftovers = null;
    target.buyButtonNew = null;
    target.productPrice = null;
    target.wishAddButton = null;
    target.mTimer = null;
    target.mDiscountLabel = null;
    target.mVgRatingBar = null;
    target.tvRating = null;
    target.tvReviewsCount = null;
    target.btnAllReviews = null;
  }
}
