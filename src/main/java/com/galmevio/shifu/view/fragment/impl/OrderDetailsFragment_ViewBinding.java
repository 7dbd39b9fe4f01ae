/*
 * Wires an OrderDetailsFragment's repeat and create-review buttons to their handlers, and fills
 * its currency field with a string resource. The string is read once, from the resources of
 * source's context, so it reflects that context's configuration at bind time. unbind removes both
 * listeners but leaves currency in place, since it holds no view.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ithinkers.konteynerbeer.R;

public class OrderDetailsFragment_ViewBinding implements Unbinder {
  private OrderDetailsFragment target;

  private View repeatView;

  private View createReviewView;

  public OrderDetailsFragment_ViewBinding(final OrderDetailsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnRepeat, "method 'onBtnRepeatClick'");
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRepeatClick();
      }
    });
    view = Utils.findRequiredView(source, com.galmevio.shifu.R.id.buttonCreateReview, "method 'onBtnCreateReviewClick'");
    createReviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCreateReviewClick();
      }
    });

    // This runs only after both buttons were found, so a failed lookup above throws before
    // currency is set.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.currency = res.getString(com.galmevio.shifu.R.string.currency);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    repeatView.setOnClickListener(null);
    repeatView = null;
    createReviewView.setOnClickListener(null);
    createReviewView = null;
  }
}
