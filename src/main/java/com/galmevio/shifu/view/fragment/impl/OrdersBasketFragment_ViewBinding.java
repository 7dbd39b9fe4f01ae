/*
 * Binds an OrdersBasketFragment's extra-products container, total sum text and empty-basket view,
 * and wires its to-menu and checkout buttons to debounced handlers. After the views, it reads the
 * authorization dialog title from the resources of source's context into mAuthDialogTitle, once
 * per binding. A missing view or a wrong view class stops the constructor with an exception before
 * the string is read. unbind clears the three view fields and both listeners but leaves the string
 * set.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class OrdersBasketFragment_ViewBinding implements Unbinder {
  private OrdersBasketFragment target;

  private View toMenuView;

  private View checkoutView;

  public OrdersBasketFragment_ViewBinding(final OrdersBasketFragment target, View source) {
    this.target = target;

    target.mAdditionalPlace = Utils.findRequiredViewAsType(source, R.id.additionalProductsPlace, "field 'mAdditionalPlace'", FrameLayout.class);
    target.mTotalSum = Utils.findRequiredViewAsType(source, R.id.totalSum, "field 'mTotalSum'", TextView.class);
    // Kept as a plain View, so the empty-basket layout may be any view class.
    target.mEmptyBasket = Utils.findRequiredView(source, R.id.emptyBasket, "field 'mEmptyBasket'");
    View view;
    view = Utils.findRequiredView(source, R.id.btnToMenu, "method 'onBtnToMenuClick'");
    toMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheckout, "method 'onClick$konteynerbeer_1_3_eappRelease'");
    checkoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick$konteynerbeer_1_3_eappRelease();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Resolved only after every view was found, so this field is set only when all the bindings
    // above succeeded.
    target.mAuthDialogTitle = res.getString(R.string.basket_authorization_dialog_title);
  }

  @Override
  public void unbind() {
    OrdersBasketFragment target = this.target;
    // Throws on a second call, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdditionalPlace = null;
    target.mTotalSum = null;
    target.mEmptyBasket = null;

    toMenuView.setOnClickListener(null);
    toMenuView = null;
    checkoutView.setOnClickListener(null);
    checkoutView = null;
  }
}
