/*
 * Binds a LogInFragment to its layout: the login button is stored as a RoundedCornersButton and
 * the logo as an AppCompatImageView, and debounced taps on the close view call the fragment's
 * onClick. unbind nulls both fields, removes the close listener and throws if the binding was
 * already cleared.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.RoundedCornersButton;

public final class LogInFragment_ViewBinding implements Unbinder {
  private LogInFragment target;

  private View closeView;

  public LogInFragment_ViewBinding(final LogInFragment target, View source) {
    this.target = target;

    View view;
    // A view of the wrong class for either id fails at bind time with the field name in the
    // message.
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.logInButton, "field 'mLoginButton'", RoundedCornersButton.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    LogInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginButton = null;
    target.mLogo = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
