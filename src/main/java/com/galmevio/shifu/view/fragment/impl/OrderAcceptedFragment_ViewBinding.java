/*
 * Binds an OrderAcceptedFragment's description text and routes both its close and OK buttons to a
 * single onClick(View) method. Both listeners pass the clicked view along, so the fragment
 * receives that view and can tell the two buttons apart from it. unbind clears the description
 * field, then removes both listeners.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public class OrderAcceptedFragment_ViewBinding implements Unbinder {
  private OrderAcceptedFragment target;

  private View closeView;

  private View okView;

  public OrderAcceptedFragment_ViewBinding(final OrderAcceptedFragment target, View source) {
    this.target = target;

    target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.textDescription, "field 'mTextDescription'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btn_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the button that was actually clicked: a close tap passes the view held in
        // closeView, and an OK tap passes the one in okView.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btn_ok, "method 'onClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderAcceptedFragment target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextDescription = null;

    closeView.setOnClickListener(null);
    closeView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
