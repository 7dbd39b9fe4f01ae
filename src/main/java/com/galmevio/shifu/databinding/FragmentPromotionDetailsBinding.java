/*
 * Binds the fragment_promotion_details layout to a PromotionDetailsViewModel, keeping a typed
 * reference to the productsRV list and a bindable viewmodel variable. It builds the binding by
 * inflating the layout or by binding an existing view. setViewmodel is left abstract so the
 * implementation can mark the binding dirty and request a rebind, while getViewmodel only reads
 * the stored field. Each public inflate and bind overload forwards the default binding component
 * to a deprecated overload that passes the layout id to the ViewDataBinding base.
 */
package com.galmevio.shifu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.screens.promotions.details.PromotionDetailsViewModel;

public abstract class FragmentPromotionDetailsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView productsRV;

  @Bindable
  protected PromotionDetailsViewModel mViewmodel;

  protected FragmentPromotionDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView productsRV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productsRV = productsRV;
  }

  /**
   * Implementations must store the value in mViewmodel as well as schedule the view update,
   * because getViewmodel returns only that field.
   */
  public abstract void setViewmodel(@Nullable PromotionDetailsViewModel viewmodel);

  /**
   * Returns null until setViewmodel is called, and again after setViewmodel(null).
   */
  @Nullable
  public PromotionDetailsViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Until setViewmodel is called, a binding pass has no model to read and hands null to every
   * bound view.
   */
  @NonNull
  public static FragmentPromotionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPromotionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentPromotionDetailsBinding>inflateInternal(inflater, R.layout.fragment_promotion_details, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentPromotionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPromotionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPromotionDetailsBinding>inflateInternal(inflater, R.layout.fragment_promotion_details, null, false, component);
  }

  @Deprecated
  @Nullable
  public static FragmentPromotionDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPromotionDetailsBinding)bind(component, view, R.layout.fragment_promotion_details);
  }

  @Nullable
  public static FragmentPromotionDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
