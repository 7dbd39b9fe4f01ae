/*
 * Attaches an AdditionalSalesFragment to its layout: the product grid is stored as a RecyclerView
 * in the fragment, and debounced taps on the close view go to
 * onClick$konteynerbeer_1_3_eappRelease. unbind clears the grid field and the close listener, and
 * throws if called twice.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class AdditionalSalesFragment_ViewBinding implements Unbinder {
  private AdditionalSalesFragment target;

  private View closeAdditionalSalesView;

  public AdditionalSalesFragment_ViewBinding(final AdditionalSalesFragment target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.additionalProducts, "field 'mGridView'", RecyclerView.class);
    // The close view has no field in the fragment, so only this binding holds it, for unbind to
    // detach.
    view = Utils.findRequiredView(source, R.id.closeAdditionalSales, "method 'onClick$konteynerbeer_1_3_eappRelease'");
    closeAdditionalSalesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick$konteynerbeer_1_3_eappRelease();
      }
    });
  }

  @Override
  public void unbind() {
    AdditionalSalesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;

    closeAdditionalSalesView.setOnClickListener(null);
    closeAdditionalSalesView = null;
  }
}
