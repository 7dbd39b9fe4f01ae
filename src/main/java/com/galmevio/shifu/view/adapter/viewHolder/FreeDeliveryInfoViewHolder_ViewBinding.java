// Generated code from Butter Knife. Do not modify!
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.galmevio.shifu.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Connects a FreeDeliveryInfoViewHolder to its text and progress views, and later clears those
 * fields.
 */
public class FreeDeliveryInfoViewHolder_ViewBinding implements Unbinder {
  private FreeDeliveryInfoViewHolder target;

  @UiThread
  public FreeDeliveryInfoViewHolder_ViewBinding(FreeDeliveryInfoViewHolder target, View source) {
    this.target = target;

    // Both lookups are required: findRequiredViewAsType throws if source has no such id or the
    // view has another type, and the message names the field.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", CircularProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeDeliveryInfoViewHolder target = this.target;
    // The first unbind drops target, so a second call on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.progress = null;
  }
}
