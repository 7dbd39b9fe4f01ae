/*
 * Wires an EstimateActivity to its layout with Butter Knife. The constructor looks up four rating
 * bars and a query field and stores them on the activity. It then attaches debounced click
 * listeners to the close and estimate buttons, which call closeClick and estimateClick. The two
 * clicked views are kept in fields so unbind can later detach their listeners, and unbind clears
 * everything the constructor set.
 */
package com.galmevio.shifu.view.activity.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public class EstimateActivity_ViewBinding implements Unbinder {
  private EstimateActivity target;

  /**
   * Held only so unbind can remove the close button's listener; that listener captures target, so
   * leaving it attached would keep the activity reachable from the view.
   */
  private View view7f0a01c4;

  private View view7f0a008b;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set when this
   * runs or the required lookups throw.
   */
  public EstimateActivity_ViewBinding(EstimateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EstimateActivity_ViewBinding(final EstimateActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException naming the description string if the id
    // is missing from source or the view is not of the given class.
    target.ratingSushi = Utils.findRequiredViewAsType(source, R.id.ratingSushi, "field 'ratingSushi'", RatingBar.class);
    target.ratingCallCenter = Utils.findRequiredViewAsType(source, R.id.ratingCallCenter, "field 'ratingCallCenter'", RatingBar.class);
    target.ratingService = Utils.findRequiredViewAsType(source, R.id.ratingService, "field 'ratingService'", RatingBar.class);
    target.ratingRecommend = Utils.findRequiredViewAsType(source, R.id.ratingRecommend, "field 'ratingRecommend'", RatingBar.class);
    target.editQuery = Utils.findRequiredViewAsType(source, R.id.editQuery, "field 'editQuery'", EditText.class);
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'closeClick'");
    view7f0a01c4 = view;
    // A DebouncingOnClickListener collapses rapid repeated taps, so closeClick runs once per burst
    // rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.estimateBtn, "method 'estimateClick'");
    view7f0a008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.estimateClick();
      }
    });
  }

  @Override
  public void unbind() {
    EstimateActivity target = this.target;
    // Reading and nulling target first makes unbind single-use: a second call finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingSushi = null;
    target.ratingCallCenter = null;
    target.ratingService = null;
    target.ratingRecommend = null;
    target.editQuery = null;

    view7f0a01c4.setOnClickListener(null);
    view7f0a01c4 = null;
    view7f0a008b.setOnClickListener(null);
    view7f0a008b = null;
  }
}
