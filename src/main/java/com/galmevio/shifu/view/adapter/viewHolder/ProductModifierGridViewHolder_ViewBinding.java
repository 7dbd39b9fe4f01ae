/*
 * Binds the name, price, image, buy button and container views of a product modifier grid cell to
 * a ProductModifierGridViewHolder, and clears them on unbind. Binding happens once in the
 * constructor. unbind nulls the fields and the holder reference, and throws if it is called a
 * second time.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ProductModifierGridViewHolder_ViewBinding implements Unbinder {
  private ProductModifierGridViewHolder target;

  public ProductModifierGridViewHolder_ViewBinding(ProductModifierGridViewHolder target,
      View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'mTvName'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.productPrice, "field 'mTvPrice'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'mImageView'", RoundedImageView.class);
    // The buy button id comes from the com.ithinkers.konteynerbeer R class, unlike the other ids,
    // so that class must define buyNew and the view found in source must be a ConstraintLayout.
    target.buyButton = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.buyNew, "field 'buyButton'", ConstraintLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'container'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ProductModifierGridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvPrice = null;
    target.mImageView = null;
    target.buyButton = null;
    target.container = null;
  }
}
