/*
 * Finds the registration frame under the window (or a given root) and stores it in the activity's
 * field, throwing if the id is missing or not a FrameLayout. unbind clears that field and throws
 * if called a second time on the same binding.
 */
package com.galmevio.shifu.view.activity.impl;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  private RegistrationActivity target;

  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationActivity_ViewBinding(RegistrationActivity target, View source) {
    this.target = target;

    target.mRegistrationFrame = Utils.findRequiredViewAsType(source, R.id.registrationFrame, "field 'mRegistrationFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRegistrationFrame = null;
  }
}
