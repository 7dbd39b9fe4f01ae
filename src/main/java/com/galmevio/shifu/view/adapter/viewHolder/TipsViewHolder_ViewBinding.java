/*
 * Fills a TipsViewHolder's tvTips and tipsContainer from the row view and nulls them again on
 * unbind. Each lookup throws if the id is missing or the view has another type.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

/**
 * Binds the tip row (item_tips).
 */
public final class TipsViewHolder_ViewBinding implements Unbinder {
  private TipsViewHolder target;

  public TipsViewHolder_ViewBinding(TipsViewHolder target, View source) {
    this.target = target;

    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tipsContainer = Utils.findRequiredViewAsType(source, R.id.tips_container, "field 'tipsContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    TipsViewHolder target = this.target;
    // The first unbind clears target, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.tipsContainer = null;
  }
}
