// Generated code from Butter Knife. Do not modify!
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.airbnb.lottie.LottieAnimationView;
import com.galmevio.shifu.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MainDrawerFragment's chat button and Lottie animation view from the inflated view; unbind
 * nulls both fields and may run only once.
 */
public class MainDrawerFragment_ViewBinding implements Unbinder {
  private MainDrawerFragment target;

  @UiThread
  public MainDrawerFragment_ViewBinding(MainDrawerFragment target, View source) {
    this.target = target;

    // Required lookups: a missing id or a wrong view class throws at bind time instead of leaving
    // the field null.
    target.openChatView = Utils.findRequiredViewAsType(source, R.id.btn_open_chat, "field 'openChatView'", FloatingActionButton.class);
    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_animation, "field 'mLottieAnimationView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainDrawerFragment target = this.target;
    // Guards against a double unbind, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.openChatView = null;
    target.mLottieAnimationView = null;
  }
}
