// Generated code from Butter Knife. Do not modify!
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.CustomDiscountLabel;
import com.galmevio.shifu.view.customView.QuantityPicker;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Connects an AdditionalSaleHolder to its item view. The constructor fills the holder's six view
 * fields by id, and unbind clears them again.
 */
public class AdditionalSaleHolder_ViewBinding implements Unbinder {
  private AdditionalSaleHolder target;

  @UiThread
  public AdditionalSaleHolder_ViewBinding(AdditionalSaleHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type,
    // and the message names the field, so a layout change fails as soon as the holder is bound.
    target.mItemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'mItemContainer'", FrameLayout.class);
    target.mProductImage = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'mProductImage'", ImageView.class);
    target.mProductName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'mProductName'", TextView.class);
    target.mProductPrice = Utils.findRequiredViewAsType(source, R.id.productPrice, "field 'mProductPrice'", TextView.class);
    target.quantityPicker = Utils.findRequiredViewAsType(source, R.id.quantityPicker, "field 'quantityPicker'", QuantityPicker.class);
    target.mDiscountLabel = Utils.findRequiredViewAsType(source, R.id.discountLabelAddSales, "field 'mDiscountLabel'", CustomDiscountLabel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdditionalSaleHolder target = this.target;
    // A second unbind throws, because the target reference was already dropped by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this object no longer holds the
    // holder, and nulling the fields lets the holder release its views.
    this.target = null;

    target.mItemContainer = null;
    target.mProductImage = null;
    target.mProductName = null;
    target.mProductPrice = null;
    target.quantityPicker = null;
    target.mDiscountLabel = null;
  }
}
