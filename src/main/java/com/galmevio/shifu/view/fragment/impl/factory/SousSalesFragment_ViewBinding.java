// Generated code from Butter Knife. Do not modify!
package com.galmevio.shifu.view.fragment.impl.factory;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.galmevio.shifu.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds a sous-sales fragment's list and label views by id and routes clicks on the accept view to
 * the fragment's onClick method. unbind clears the fields and detaches that click listener.
 */
public class SousSalesFragment_ViewBinding implements Unbinder {
  private SousSalesFragment target;

  /**
   * The accept view is kept only so that unbind can remove its listener.
   */
  private View view7f0a0001;

  @UiThread
  public SousSalesFragment_ViewBinding(final SousSalesFragment target, View source) {
    this.target = target;

    View view;
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.additionalProducts, "field 'mGridView'", RecyclerView.class);
    target.tvSous = Utils.findRequiredViewAsType(source, R.id.tv_sousGalereyaSushi, "field 'tvSous'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_acceptSousChanges, "method 'onClick$konteynerbeer_1_3_eappRelease'");
    view7f0a0001 = view;
    // The debouncing listener filters repeated rapid clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick$konteynerbeer_1_3_eappRelease();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SousSalesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.tvSous = null;

    // Removing the listener drops the anonymous listener, which holds the fragment through the
    // captured target.
    view7f0a0001.setOnClickListener(null);
    view7f0a0001 = null;
  }
}
