/*
 * Holds typed references to the three views of the review_photo_holder layout: an add-photo
 * container, a delete-photo image and the product image. It builds the binding by inflating the
 * layout or by binding an existing view. With no binding variables, loading the image and choosing
 * which controls show is left to the code holding the binding. The public overloads fetch the
 * default binding component and forward to deprecated ones that hand the layout id to the
 * ViewDataBinding base.
 */
package com.galmevio.shifu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galmevio.shifu.R;

public abstract class ReviewPhotoHolderBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonAddPhoto;

  @NonNull
  public final ImageView buttonDeletePhoto;

  @NonNull
  public final ImageView imageProduct;

  /**
   * buttonDeletePhoto and imageProduct are both ImageView, so swapping those two arguments
   * compiles but stores each view in the other's field.
   */
  protected ReviewPhotoHolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonAddPhoto, ImageView buttonDeletePhoto, ImageView imageProduct) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAddPhoto = buttonAddPhoto;
    this.buttonDeletePhoto = buttonDeletePhoto;
    this.imageProduct = imageProduct;
  }

  /**
   * Pass false for attachToParent when the parent is a RecyclerView, or a ViewPager2 page list,
   * because these add item views themselves.
   */
  @NonNull
  public static ReviewPhotoHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReviewPhotoHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ReviewPhotoHolderBinding>inflateInternal(inflater, R.layout.review_photo_holder, parent, attachToParent, component);
  }

  @NonNull
  public static ReviewPhotoHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReviewPhotoHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ReviewPhotoHolderBinding>inflateInternal(inflater, R.layout.review_photo_holder, null, false, component);
  }

  @Deprecated
  @Nullable
  public static ReviewPhotoHolderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ReviewPhotoHolderBinding)bind(component, view, R.layout.review_photo_holder);
  }

  /**
   * The result is nullable, so check it before touching the three view fields.
   */
  @Nullable
  public static ReviewPhotoHolderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
