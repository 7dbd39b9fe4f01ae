/*
 * Connects a reviews fragment to its layout. The constructor looks up nine views in the given root
 * by id, casts each one to the expected widget class and stores it in a field of the fragment.
 * unbind clears those fields again. The binding holds the fragment until unbind runs, and unbind
 * may run only once: it sets the target to null first, so a second call finds no target and
 * throws.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galmevio.shifu.view.customView.FlexibleToolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class ReviewsFragment_ViewBinding implements Unbinder {
  private ReviewsFragment target;

  public ReviewsFragment_ViewBinding(ReviewsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view has another type.
    // The layout must therefore contain all nine views with these ids and classes, or binding
    // fails before the fragment can use any of them.
    target.mFlexibleToolbar = Utils.findRequiredViewAsType(source, R.id.flexible_tool_bar, "field 'mFlexibleToolbar'", FlexibleToolbar.class);
    target.mRecyclerViewItems = Utils.findRequiredViewAsType(source, R.id.recycler_reviews, "field 'mRecyclerViewItems'", RecyclerView.class);
    target.mTvAverageValue = Utils.findRequiredViewAsType(source, R.id.text_view_average_value, "field 'mTvAverageValue'", TextView.class);
    target.mTvReviewsCount = Utils.findRequiredViewAsType(source, R.id.tv_reviews_count, "field 'mTvReviewsCount'", TextView.class);
    target.mProgress1 = Utils.findRequiredViewAsType(source, R.id.progress_1, "field 'mProgress1'", ProgressBar.class);
    target.mProgress2 = Utils.findRequiredViewAsType(source, R.id.progress_2, "field 'mProgress2'", ProgressBar.class);
    target.mProgress3 = Utils.findRequiredViewAsType(source, R.id.progress_3, "field 'mProgress3'", ProgressBar.class);
    target.mProgress4 = Utils.findRequiredViewAsType(source, R.id.progress_4, "field 'mProgress4'", ProgressBar.class);
    target.mProgress5 = Utils.findRequiredViewAsType(source, R.id.progress_5, "field 'mProgress5'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ReviewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so the binding no longer keeps the fragment
    // reachable once unbinding has started.
    this.target = null;

    target.mFlexibleToolbar = null;
    target.mRecyclerViewItems = null;
    target.mTvAverageValue = null;
    target.mTvReviewsCount = null;
    target.mProgress1 = null;
    target.mProgress2 = null;
    target.mProgress3 = null;
    target.mProgress4 = null;
    target.mProgress5 = null;
  }
}
