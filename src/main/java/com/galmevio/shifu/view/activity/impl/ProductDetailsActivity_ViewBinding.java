/*
 * Copies views from the product details layout into fields of the target activity and attaches
 * debounced click handlers to the product image, the wish checkbox and the share button. The
 * constructor does all lookups in one pass, and a required id that is missing or has the wrong
 * type throws there. The three clickable views are also kept in this object's own fields, so that
 * unbind can detach their listeners later. unbind clears every field it set and may run only once
 * per binding; a second call throws.
 */
package com.galmevio.shifu.view.activity.impl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.CustomTimer;

public class ProductDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks a binding that has already
   * been released.
   */
  private ProductDetailsActivity target;

  /**
   * Held only so that unbind can remove the click listener set on this view.
   */
  private View productImageView;

  /**
   * Held so that unbind can detach the wish checkbox's listener.
   */
  private View wishAddView;

  /**
   * The share button has no field in the activity, so this reference is the only way unbind can
   * reach it.
   */
  private View btnShareView;

  /**
   * Searches the whole window hierarchy, so the activity must already have its content view set
   * before this runs.
   */
  public ProductDetailsActivity_ViewBinding(ProductDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductDetailsActivity_ViewBinding(final ProductDetailsActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the exception message when the id is not found under
    // source.
    view = Utils.findRequiredView(source, R.id.product_image, "field 'mProductImage' and method 'onImageClick'");
    // castView throws if the view found is not an ImageView, so a layout change to another widget
    // type fails at bind time.
    target.mProductImage = Utils.castView(view, R.id.product_image, "field 'mProductImage'", ImageView.class);
    productImageView = view;
    // The handler is debounced, so fast repeated taps do not call the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    target.mProductName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'mProductName'", TextView.class);
    target.mProductDescription = Utils.findRequiredViewAsType(source, R.id.product_description, "field 'mProductDescription'", TextView.class);
    target.mBonus = Utils.findRequiredViewAsType(source, R.id.bonus, "field 'mBonus'", TextView.class);
    target.storageLeftovers = Utils.findRequiredViewAsType(source, R.id.storageLeftovers, "field 'storageLeftovers'", TextView.class);
    // These three are bound as plain View with no type check, so any widget type is accepted under
    // these ids.
    target.mStorageLeftoversGroup = Utils.findRequiredView(source, R.id.storageLeftoversGroup, "field 'mStorageLeftoversGroup'");
    target.rlBonus = Utils.findRequiredView(source, R.id.bonusGroup, "field 'rlBonus'");
    target.mContainerAddToBasket = Utils.findRequiredView(source, R.id.container_add_to_basket, "field 'mContainerAddToBasket'");
    view = Utils.findRequiredView(source, R.id.wish_add_details, "field 'wishAddButton' and method 'onClick'");
    target.wishAddButton = Utils.castView(view, R.id.wish_add_details, "field 'wishAddButton'", AppCompatCheckBox.class);
    wishAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other two handlers, this one passes the clicked view through to the activity.
        target.onClick(p0);
      }
    });
    target.mBonusCountText = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mBonusCountText'", TextView.class);
    target.mAdditionalPlace = Utils.findRequiredViewAsType(source, R.id.additionalProductsFrgm, "field 'mAdditionalPlace'", FrameLayout.class);
    target.mAdditionalText = Utils.findRequiredViewAsType(source, R.id.additionally_txt, "field 'mAdditionalText'", TextView.class);
    // The toolbar and timer ids come from a different package's R class, so those ids must exist
    // there, not in this app's R.
    target.mToolbar = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.promotionsTimer = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.promotionsTimer, "field 'promotionsTimer'", CustomTimer.class);
    target.timeContainer = Utils.findRequiredViewAsType(source, R.id.timeContainer, "field 'timeContainer'", ConstraintLayout.class);
    target.textTagPos1 = Utils.findRequiredViewAsType(source, R.id.tagsLabelPos1, "field 'textTagPos1'", TextView.class);
    target.imageTagPos1 = Utils.findRequiredViewAsType(source, R.id.tagsImagePos1, "field 'imageTagPos1'", ImageView.class);
    target.textTagPos2 = Utils.findRequiredViewAsType(source, R.id.tagsLabelPos2, "field 'textTagPos2'", TextView.class);
    target.imageTagPos2 = Utils.findRequiredViewAsType(source, R.id.tagsImagePos2, "field 'imageTagPos2'", ImageView.class);
    target.textTagPos3 = Utils.findRequiredViewAsType(source, R.id.tagsLabelPos3, "field 'textTagPos3'", TextView.class);
    target.imageTagPos3 = Utils.findRequiredViewAsType(source, R.id.tagsImagePos3, "field 'imageTagPos3'", ImageView.class);
    target.textTagPos4 = Utils.findRequiredViewAsType(source, R.id.tagsLabelPos4, "field 'textTagPos4'", TextView.class);
    target.imageTagPos4 = Utils.findRequiredViewAsType(source, R.id.tagsImagePos4, "field 'imageTagPos4'", ImageView.class);
    target.mValuesOfFats = Utils.findRequiredViewAsType(source, R.id.energy_value_fats, "field 'mValuesOfFats'", TextView.class);
    target.mValuesOfProteins = Utils.findRequiredViewAsType(source, R.id.energy_value_proteins, "field 'mValuesOfProteins'", TextView.class);
    target.mValuesOfCarbohydratest = Utils.findRequiredViewAsType(source, R.id.energy_value_carbohydratest, "field 'mValuesOfCarbohydratest'", TextView.class);
    target.mValuesOfEnergy = Utils.findRequiredViewAsType(source, R.id.energy_value, "field 'mValuesOfEnergy'", TextView.class);
    target.mValuesText = Utils.findRequiredViewAsType(source, R.id.nutritional_value, "field 'mValuesText'", TextView.class);
    target.mValuesList = Utils.findRequiredViewAsType(source, R.id.nutritional_value_list, "field 'mValuesList'", LinearLayout.class);
    target.mAllergensRV = Utils.findRequiredViewAsType(source, R.id.allergensRV, "field 'mAllergensRV'", RecyclerView.class);
    target.mAllergensTV = Utils.findRequiredViewAsType(source, R.id.allergensText, "field 'mAllergensTV'", TextView.class);
    // Only a click handler is bound here; the activity gets no field for the share button.
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onBtnShareClick'");
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProductDetailsActivity target = this.target;
    // Reading into a local and nulling the field first makes a second call fail fast rather than
    // null fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProductImage = null;
    target.mProductName = null;
    target.mProductDescription = null;
    target.mBonus = null;
    target.storageLeftovers = null;
    target.mStorageLeftoversGroup = null;
    target.rlBonus = null;
    target.mContainerAddToBasket = null;
    target.wishAddButton = null;
    target.mBonusCountText = null;
    target.mAdditionalPlace = null;
    target.mAdditionalText = null;
    target.mToolbar = null;
    target.promotionsTimer = null;
    target.timeContainer = null;
    target.textTagPos1 = null;
    target.imageTagPos1 = null;
    target.textTagPos2 = null;
    target.imageTagPos2 = null;
    target.textTagPos3 = null;
    target.imageTagPos3 = null;
    target.textTagPos4 = null;
    target.imageTagPos4 = null;
    target.mValuesOfFats = null;
    target.mValuesOfProteins = null;
    target.mValuesOfCarbohydratest = null;
    target.mValuesOfEnergy = null;
    target.mValuesText = null;
    target.mValuesList = null;
    target.mAllergensRV = null;
    target.mAllergensTV = null;

    // The anonymous listeners capture the activity, so removing them stops these views from
    // keeping the activity reachable.
    productImageView.setOnClickListener(null);
    productImageView = null;
    wishAddView.setOnClickListener(null);
    wishAddView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
  }
}
