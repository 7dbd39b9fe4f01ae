/*
 * Gives typed access to the views of the activity_ptomotion_details layout: an app bar, a toolbar
 * and a ConstraintLayout container. It builds the binding either by inflating that layout or by
 * binding a view already inflated from it. The public inflate and bind overloads fetch the default
 * binding component and forward to the deprecated ones, which pass the layout id to the
 * ViewDataBinding base. A subclass then fills the three final fields through the protected
 * constructor.
 */
package com.galmevio.shifu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.galmevio.shifu.R;

public abstract class ActivityPtomotionDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * ActivityPtomotionDetailsBindingImpl passes binding slot 0, the root view, into this field, so
   * this container is the layout's outermost view.
   */
  @NonNull
  public final ConstraintLayout fragmentContainer;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityPtomotionDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, ConstraintLayout fragmentContainer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.fragmentContainer = fragmentContainer;
    this.toolbar = toolbar;
  }

  /**
   * When attachToParent is true the inflated root is added to parent; when false, parent only
   * supplies layout parameters for the root.
   */
  @NonNull
  public static ActivityPtomotionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPtomotionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityPtomotionDetailsBinding>inflateInternal(inflater, R.layout.activity_ptomotion_details, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityPtomotionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPtomotionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPtomotionDetailsBinding>inflateInternal(inflater, R.layout.activity_ptomotion_details, null, false, component);
  }

  @Deprecated
  @Nullable
  public static ActivityPtomotionDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityPtomotionDetailsBinding)bind(component, view, R.layout.activity_ptomotion_details);
  }

  /**
   * The result is nullable, so callers must check it before reaching the toolbar or app bar
   * fields.
   */
  @Nullable
  public static ActivityPtomotionDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
