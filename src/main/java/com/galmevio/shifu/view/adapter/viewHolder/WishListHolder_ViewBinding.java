/*
 * Binds the views of a wish-list row to a WishListHolder and releases them on unbind. The
 * constructor looks up every view by id in source, checking its type where one is given, and also
 * resolves the white color from source's context into whiteColor. unbind nulls each view field and
 * the holder reference, and it throws IllegalStateException if the bindings were already cleared.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.BuyButtonView;

public class WishListHolder_ViewBinding implements Unbinder {
  private WishListHolder target;

  public WishListHolder_ViewBinding(WishListHolder target, View source) {
    this.target = target;

    target.wishAddButton = Utils.findRequiredViewAsType(source, R.id.wish_add, "field 'wishAddButton'", AppCompatCheckBox.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'container'", FrameLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'image'", ImageView.class);
    target.storageLeftovers = Utils.findRequiredViewAsType(source, R.id.storageLeftovers, "field 'storageLeftovers'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.productName, "field 'name'", TextView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.productPrice, "field 'productPrice'", TextView.class);
    // The buy button id comes from the com.ithinkers.konteynerbeer R class while all other ids
    // come from com.galmevio.shifu.R. The lookup still searches only source, so that id must exist
    // in this row.
    target.buyButtonNew = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.buyNew, "field 'buyButtonNew'", BuyButtonView.class);
    target.mVgRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mVgRatingBar'", ViewGroup.class);
    target.mTvRating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'mTvRating'", TextView.class);
    target.mTvReviewsCount = Utils.findRequiredViewAsType(source, R.id.tv_reviews_count, "field 'mTvReviewsCount'", TextView.class);
    target.mBtnAllReviews = Utils.findRequiredView(source, R.id.btn_all_reviews, "field 'mBtnAllReviews'");

    Context context = source.getContext();
    // ContextCompat.getColor resolves the color against the context's theme and works on all API
    // levels.
    target.whiteColor = ContextCompat.getColor(context, R.color.white);
  }

  @Override
  public void unbind() {
    WishListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // whiteColor is not reset below because it holds an int, not a view reference.
    target.wishAddButton = null;
    target.container = null;
    target.image = null;
    target.storageLeftovers = null;
    target.name = null;
    target.productPrice = null;
    target.buyButtonNew = null;
    target.mVgRatingBar = null;
    target.mTvRating = null;
    target.mTvReviewsCount = null;
    target.mBtnAllReviews = null;
  }
}
