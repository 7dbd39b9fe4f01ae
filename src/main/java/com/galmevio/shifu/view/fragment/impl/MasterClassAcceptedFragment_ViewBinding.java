/*
 * Connects the close and share buttons of a MasterClassAcceptedFragment to its onBtnCloseClick and
 * onBtnShareClick methods, with each click debounced. No view is stored into the fragment; both
 * buttons must exist under source, or the constructor throws. unbind detaches both listeners and
 * may be called only once.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ithinkers.konteynerbeer.R;

public final class MasterClassAcceptedFragment_ViewBinding implements Unbinder {
  private MasterClassAcceptedFragment target;

  private View closeButtonView;

  private View shareView;

  public MasterClassAcceptedFragment_ViewBinding(final MasterClassAcceptedFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onBtnCloseClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClick();
      }
    });
    view = Utils.findRequiredView(source, com.galmevio.shifu.R.id.share, "method 'onBtnShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call. No fragment fields are cleared, since the constructor set none.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
