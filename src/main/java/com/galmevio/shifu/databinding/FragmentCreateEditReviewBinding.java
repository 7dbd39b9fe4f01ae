/*
 * Exposes every id-bearing view of the fragment_create_edit_review layout as a final typed field.
 * It builds the binding either by inflating that layout or by binding an existing view. It
 * declares no binding variables, so text, images, visibility and listeners on these views have to
 * be set by the code that holds the binding. The non-deprecated inflate and bind overloads fetch
 * the default binding component and forward to the deprecated ones, which pass the layout id to
 * the ViewDataBinding base. A subclass supplies the views through the protected constructor in the
 * order of its parameter list.
 */
package com.galmevio.shifu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galmevio.shifu.R;

public abstract class FragmentCreateEditReviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView buttonBack;

  @NonNull
  public final TextView buttonCreate;

  /**
   * Typed only as View, like buttonNeutral and buttonPositive, so callers can set click listeners
   * and visibility on them but need a cast for anything widget-specific.
   */
  @NonNull
  public final View buttonNegative;

  @NonNull
  public final View buttonNeutral;

  @NonNull
  public final View buttonPositive;

  @NonNull
  public final TextInputEditText commentInput;

  @NonNull
  public final TextInputLayout commentInputContainer;

  @NonNull
  public final CardView containerPhoto;

  /**
   * These are ConstraintLayout Group fields: setting a group's visibility applies it to every view
   * the group references, so one call shows or hides all of them together.
   */
  @NonNull
  public final Group groupGeneralImpression;

  @NonNull
  public final Group groupIndicators;

  /**
   * The TabLayout and the ViewPager2 are independent fields, and nothing in this class links the
   * tabs to the pager's pages, so the caller must connect them.
   */
  @NonNull
  public final TabLayout indicator;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final RecyclerView recyclerStarRating;

  @NonNull
  public final TextView textHeader;

  @NonNull
  public final TextView textImpression;

  @NonNull
  public final TextView textIndicators;

  @NonNull
  public final TextView textNegative;

  @NonNull
  public final TextView textNeutral;

  @NonNull
  public final TextView textPositive;

  @NonNull
  public final ViewPager2 viewpagerPhoto;

  /**
   * Every view argument is stored unchanged. There are seven TextView parameters and three plain
   * View ones, so swapping two of the same type still compiles and silently wires the wrong view
   * to a field.
   */
  protected FragmentCreateEditReviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView buttonBack, TextView buttonCreate, View buttonNegative,
      View buttonNeutral, View buttonPositive, TextInputEditText commentInput,
      TextInputLayout commentInputContainer, CardView containerPhoto, Group groupGeneralImpression,
      Group groupIndicators, TabLayout indicator, LinearLayout linearLayout2,
      RecyclerView recyclerStarRating, TextView textHeader, TextView textImpression,
      TextView textIndicators, TextView textNegative, TextView textNeutral, TextView textPositive,
      ViewPager2 viewpagerPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonCreate = buttonCreate;
    this.buttonNegative = buttonNegative;
    this.buttonNeutral = buttonNeutral;
    this.buttonPositive = buttonPositive;
    this.commentInput = commentInput;
    this.commentInputContainer = commentInputContainer;
    this.containerPhoto = containerPhoto;
    this.groupGeneralImpression = groupGeneralImpression;
    this.groupIndicators = groupIndicators;
    this.indicator = indicator;
    this.linearLayout2 = linearLayout2;
    this.recyclerStarRating = recyclerStarRating;
    this.textHeader = textHeader;
    this.textImpression = textImpression;
    this.textIndicators = textIndicators;
    this.textNegative = textNegative;
    this.textNeutral = textNeutral;
    this.textPositive = textPositive;
    this.viewpagerPhoto = viewpagerPhoto;
  }

  /**
   * When attachToParent is true the root is added to parent at once. A fragment normally passes
   * false, because the fragment manager attaches the returned root itself.
   */
  @NonNull
  public static FragmentCreateEditReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCreateEditReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentCreateEditReviewBinding>inflateInternal(inflater, R.layout.fragment_create_edit_review, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentCreateEditReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCreateEditReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCreateEditReviewBinding>inflateInternal(inflater, R.layout.fragment_create_edit_review, null, false, component);
  }

  @Deprecated
  @Nullable
  public static FragmentCreateEditReviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCreateEditReviewBinding)bind(component, view, R.layout.fragment_create_edit_review);
  }

  @Nullable
  public static FragmentCreateEditReviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
