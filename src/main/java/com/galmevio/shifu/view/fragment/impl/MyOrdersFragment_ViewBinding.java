/*
 * Binds a MyOrdersFragment's orders list, pull-to-refresh layout, empty-list text and a button
 * that leads to the menu. The three views are assigned to fragment fields by id, each with a type
 * check. The button gets a debounced handler that calls onBtnToMenuClick. unbind clears the fields
 * and the listener, and a second call throws.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class MyOrdersFragment_ViewBinding implements Unbinder {
  private MyOrdersFragment target;

  private View toMenuView;

  public MyOrdersFragment_ViewBinding(final MyOrdersFragment target, View source) {
    this.target = target;

    target.mMyOrderRecycler = Utils.findRequiredViewAsType(source, R.id.myOrderRecycler, "field 'mMyOrderRecycler'", RecyclerView.class);
    // The view with id refresh must be a SwipeRefreshLayout; otherwise findRequiredViewAsType
    // throws, naming the field swipeRefreshLayout.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyOrdersText = Utils.findRequiredViewAsType(source, R.id.emptyOrdersText, "field 'emptyOrdersText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_to_menu, "method 'onBtnToMenuClick'");
    toMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToMenuClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared first while the fields below are still reached.
    MyOrdersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyOrderRecycler = null;
    target.swipeRefreshLayout = null;
    target.emptyOrdersText = null;

    toMenuView.setOnClickListener(null);
    toMenuView = null;
  }
}
