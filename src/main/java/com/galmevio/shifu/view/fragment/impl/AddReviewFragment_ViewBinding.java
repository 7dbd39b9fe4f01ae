/*
 * Butter Knife binding for AddReviewFragment. The constructor finds the toolbar, rating bar and
 * review field in the inflated view and stores them on the fragment. unbind nulls the three fields
 * and may run only once.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.EditText;
import com.galmevio.shifu.view.customView.FlexibleToolbar;
import com.galmevio.shifu.view.customView.MaterialRatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class AddReviewFragment_ViewBinding implements Unbinder {
  private AddReviewFragment target;

  public AddReviewFragment_ViewBinding(AddReviewFragment target, View source) {
    this.target = target;

    // Required lookups throw at bind time if an id is missing or has another view class.
    target.mFlexibleToolbar = Utils.findRequiredViewAsType(source, R.id.flexible_tool_bar, "field 'mFlexibleToolbar'", FlexibleToolbar.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", MaterialRatingBar.class);
    target.mEtReview = Utils.findRequiredViewAsType(source, R.id.et_review, "field 'mEtReview'", EditText.class);
  }

  @Override
  public void unbind() {
    AddReviewFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlexibleToolbar = null;
    target.mRatingBar = null;
    target.mEtReview = null;
  }
}
