/*
 * Butter Knife binding for MyOrdersParentViewHolder: the constructor sets the required btnDetails
 * view, throwing if the layout lacks it, and reads the currency string from the source's
 * resources. Unbind clears only the view field and throws if called again.
 */
package com.galmevio.shifu.view.adapter.expandablesMyOrders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ithinkers.konteynerbeer.R;

public class MyOrdersParentViewHolder_ViewBinding implements Unbinder {
  private MyOrdersParentViewHolder target;

  public MyOrdersParentViewHolder_ViewBinding(MyOrdersParentViewHolder target, View source) {
    this.target = target;

    target.mBtnDetails = Utils.findRequiredView(source, R.id.btnDetails, "field 'mBtnDetails'");
    target.currency = source.getContext().getResources().getString(com.galmevio.shifu.R.string.currency);
  }

  @Override
  public void unbind() {
    MyOrdersParentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnDetails = null;
  }
}
