/*
 * Butter Knife binding for AllergensViewHolder: the constructor finds the allergenImage view in
 * the source layout and stores it in the holder's mImage field, and unbind clears that field
 * again.
 */
package com.galmevio.shifu.view.adapter.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class AllergensViewHolder_ViewBinding implements Unbinder {
  private AllergensViewHolder target;

  public AllergensViewHolder_ViewBinding(AllergensViewHolder target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.allergenImage, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    AllergensViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
  }
}
