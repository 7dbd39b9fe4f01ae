/*
 * Holds typed references to the views of one item_star_rating layout: a title, five star image
 * views and a separator. It builds the binding by inflating that layout or by binding an existing
 * view. No binding variables are declared, so star images, title text and click handling are all
 * set from outside through these fields. The public inflate and bind overloads supply the default
 * binding component and forward to deprecated overloads that pass the layout id to the
 * ViewDataBinding base.
 */
package com.galmevio.shifu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galmevio.shifu.R;

public abstract class ItemStarRatingBinding extends ViewDataBinding {
  /**
   * The five stars are separate fields rather than an array, so code that walks them by position
   * must list buttonStar1 to buttonStar5 in order itself.
   */
  @NonNull
  public final ImageView buttonStar1;

  @NonNull
  public final ImageView buttonStar2;

  @NonNull
  public final ImageView buttonStar3;

  @NonNull
  public final ImageView buttonStar4;

  @NonNull
  public final ImageView buttonStar5;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView textTitle;

  /**
   * All five star parameters are ImageView, so passing them out of order still compiles but
   * attaches the wrong view to each field.
   */
  protected ItemStarRatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView buttonStar1, ImageView buttonStar2, ImageView buttonStar3, ImageView buttonStar4,
      ImageView buttonStar5, View separator, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonStar1 = buttonStar1;
    this.buttonStar2 = buttonStar2;
    this.buttonStar3 = buttonStar3;
    this.buttonStar4 = buttonStar4;
    this.buttonStar5 = buttonStar5;
    this.separator = separator;
    this.textTitle = textTitle;
  }

  /**
   * When this is a RecyclerView item, attachToParent must be false because RecyclerView adds item
   * views itself. The parent still supplies layout parameters.
   */
  @NonNull
  public static ItemStarRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemStarRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemStarRatingBinding>inflateInternal(inflater, R.layout.item_star_rating, parent, attachToParent, component);
  }

  @NonNull
  public static ItemStarRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemStarRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemStarRatingBinding>inflateInternal(inflater, R.layout.item_star_rating, null, false, component);
  }

  @Deprecated
  @Nullable
  public static ItemStarRatingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemStarRatingBinding)bind(component, view, R.layout.item_star_rating);
  }

  @Nullable
  public static ItemStarRatingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
