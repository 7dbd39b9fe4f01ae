/*
 * Wires a MasterClassesFragment's sign-up button and master-class item to its onBtnSingUpClick and
 * onItemMasterClassClick handlers, with each click debounced. Only listeners are set and no
 * fragment fields, so unbind just checks that it has not run before, drops the target and clears
 * both listeners. A missing view makes the constructor throw with the quoted method description.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ithinkers.konteynerbeer.R;

public final class MasterClassesFragment_ViewBinding implements Unbinder {
  private MasterClassesFragment target;

  private View signUpView;

  private View masterClassItemView;

  public MasterClassesFragment_ViewBinding(final MasterClassesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSinUp, "method 'onBtnSingUpClick'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSingUpClick();
      }
    });
    view = Utils.findRequiredView(source, com.galmevio.shifu.R.id.itemMasterClass, "method 'onItemMasterClassClick'");
    masterClassItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemMasterClassClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The null check makes a repeated unbind throw IllegalStateException rather than calling
    // setOnClickListener on view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    signUpView.setOnClickListener(null);
    signUpView = null;
    masterClassItemView.setOnClickListener(null);
    masterClassItemView = null;
  }
}
