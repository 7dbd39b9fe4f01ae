/*
 * Binds the child views of a product list row to the fields of a ProductListViewHolder and
 * releases them again. The constructor looks up each view by id in the row's root view, checks its
 * type and assigns it to the holder. unbind then sets the same fields to null and drops the link
 * to the holder, so it may run only once per binding.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class ProductListViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ProductListViewHolder target;

  public ProductListViewHolder_ViewBinding(ProductListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has another type, so a layout missing any of these views cannot be bound.
    target.image = Utils.findRequiredViewAsType(source, R.id.product_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.productName, "field 'name'", TextView.class);
    target.textTagPos1 = Utils.findRequiredViewAsType(source, R.id.tagsLabelPos1, "field 'textTagPos1'", TextView.class);
    target.imageTagPos1 = Utils.findRequiredViewAsType(source, R.id.tagsImagePos1, "field 'imageTagPos1'", ImageView.class);
    target.textTagPos2 = Utils.findRequiredViewAsType(source, R.id.tagsLabelPos2, "field 'textTagPos2'", TextView.class);
    target.imageTagPos2 = Utils.findRequiredViewAsType(source, R.id.tagsImagePos2, "field 'imageTagPos2'", ImageView.class);
    target.textTagPos3 = Utils.findRequiredViewAsType(source, R.id.tagsLabelPos3, "field 'textTagPos3'", TextView.class);
    target.imageTagPos3 = Utils.findRequiredViewAsType(source, R.id.tagsImagePos3, "field 'imageTagPos3'", ImageView.class);
    target.textTagPos4 = Utils.findRequiredViewAsType(source, R.id.tagsLabelPos4, "field 'textTagPos4'", TextView.class);
    target.imageTagPos4 = Utils.findRequiredViewAsType(source, R.id.tagsImagePos4, "field 'imageTagPos4'", ImageView.class);
    target.storageLeftovers = Utils.findRequiredViewAsType(source, R.id.storageLeftovers, "field 'storageLeftovers'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.textTagPos1 = null;
    target.imageTagPos1 = null;
    target.textTagPos2 = null;
    target.imageTagPos2 = null;
    target.textTagPos3 = null;
    target.imageTagPos3 = null;
    target.textTagPos4 = null;
    target.imageTagPos4 = null;
    target.storageLeftovers = null;
  }
}
