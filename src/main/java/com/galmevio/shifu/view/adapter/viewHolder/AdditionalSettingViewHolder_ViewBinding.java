/*
 * Binds AdditionalSettingViewHolder's additioanalItem to the required TextView with id
 * item_additional in the row. unbind clears that field and drops the holder reference.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class AdditionalSettingViewHolder_ViewBinding implements Unbinder {
  private AdditionalSettingViewHolder target;

  public AdditionalSettingViewHolder_ViewBinding(AdditionalSettingViewHolder target, View source) {
    this.target = target;

    target.additioanalItem = Utils.findRequiredViewAsType(source, R.id.item_additional, "field 'additioanalItem'", TextView.class);
  }

  @Override
  public void unbind() {
    AdditionalSettingViewHolder target = this.target;
    // The first unbind nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.additioanalItem = null;
  }
}
