/*
 * Binds BasketProductHolder's seven view fields to required views found in the row, and unbind
 * sets them back to null. The field list in the constructor and in unbind must match the holder's
 * @BindView annotations.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.CustomTimer;

public class BasketProductHolder_ViewBinding implements Unbinder {
  private BasketProductHolder target;

  public BasketProductHolder_ViewBinding(BasketProductHolder target, View source) {
    this.target = target;

    // A missing id makes findRequiredView throw IllegalStateException with the quoted field name;
    // the AsType variant also casts to the given class.
    target.mIvRemoveProduct = Utils.findRequiredViewAsType(source, R.id.ivRemoveProduct, "field 'mIvRemoveProduct'", AppCompatImageView.class);
    target.mBtnAdd = Utils.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd'");
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.productName, "field 'name'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.productDescription, "field 'mDescription'", TextView.class);
    target.mBtnChange = Utils.findRequiredView(source, R.id.btn_change, "field 'mBtnChange'");
    // This id comes from a different R class than the others, matching the holder's own @BindView
    // for the timer.
    target.mPromotionsTimer = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.promotionsTimer, "field 'mPromotionsTimer'", CustomTimer.class);
  }

  @Override
  public void unbind() {
    BasketProductHolder target = this.target;
    // The first unbind nulls target, so calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the holder no longer references the row's views after unbinding.
    target.mIvRemoveProduct = null;
    target.mBtnAdd = null;
    target.photo = null;
    target.name = null;
    target.mDescription = null;
    target.mBtnChange = null;
    target.mPromotionsTimer = null;
  }
}
