/*
 * Binds a BonusLevelsFragment's back view to its onBtnBack handler through a debouncing click
 * listener, storing no fields in the fragment; unbind removes that listener and throws if the
 * binding was already cleared.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class BonusLevelsFragment_ViewBinding implements Unbinder {
  private BonusLevelsFragment target;

  private View btnBackView;

  public BonusLevelsFragment_ViewBinding(final BonusLevelsFragment target, View source) {
    this.target = target;

    View view;
    // The back view is kept here only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBack();
      }
    });
  }

  @Override
  public void unbind() {
    BonusLevelsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
