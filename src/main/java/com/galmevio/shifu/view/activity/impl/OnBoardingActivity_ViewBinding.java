/*
 * Connects the next and skip buttons of an OnBoardingActivity to onBtnNextClick and onBtnSkipClick
 * through debounced click listeners, without setting any fields on the activity. The two button
 * views are kept only so unbind can remove their listeners, and unbind may be called only once.
 */
package com.galmevio.shifu.view.activity.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class OnBoardingActivity_ViewBinding implements Unbinder {
  private OnBoardingActivity target;

  /**
   * Each listener captures target, so these references exist for unbind to detach the listeners
   * and release the activity.
   */
  private View view7f0a004b;

  private View view7f0a004c;

  public OnBoardingActivity_ViewBinding(OnBoardingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnBoardingActivity_ViewBinding(final OnBoardingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the button is absent from source, so both buttons must be in the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onBtnNextClick'");
    view7f0a004c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNextClick();
      }
    });
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btn_skip, "method 'onBtnSkipClick'");
    view7f0a004b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSkipClick();
      }
    });
  }

  @Override
  public void unbind() {
    OnBoardingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns any later unbind call into an IllegalStateException.
    this.target = null;

    view7f0a004c.setOnClickListener(null);
    view7f0a004c = null;
    view7f0a004b.setOnClickListener(null);
    view7f0a004b = null;
  }
}
