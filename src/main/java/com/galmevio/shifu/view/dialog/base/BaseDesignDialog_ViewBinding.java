/*
 * Connects a BaseDesignDialog to the views in its layout and later detaches it. The constructor
 * looks up each required view under the source view, stores it in the dialog's fields, and routes
 * clicks on the close and OK views to the dialog's handlers through debouncing listeners. The
 * binding keeps the dialog and the two clickable views so that unbind can clear them, and unbind
 * may run only once.
 */
package com.galmevio.shifu.view.dialog.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ithinkers.konteynerbeer.R;

public final class BaseDesignDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here marks the binding as already cleared.
   */
  private BaseDesignDialog target;

  private View btnCloseView;

  private View btnOkView;

  public BaseDesignDialog_ViewBinding(final BaseDesignDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent, so a layout without the
    // close view fails at bind time.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onBtnCloseClick'");
    target.btnClose = view;
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onBtnOkClick'");
    // The field receives the view cast to TextView, while btnOkView keeps the same view so unbind
    // can remove its listener.
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", TextView.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnOkClick(p0);
      }
    });
    target.btnOkContainer = Utils.findRequiredView(source, com.galmevio.shifu.R.id.btn_ok_container, "field 'btnOkContainer'");
    target.imageContainer = Utils.findRequiredView(source, com.galmevio.shifu.R.id.image_container, "field 'imageContainer'");
    target.image = Utils.findRequiredViewAsType(source, com.facebook.R.id.image, "field 'image'", ImageView.class);
    target.tvTextOnImage = Utils.findRequiredViewAsType(source, com.galmevio.shifu.R.id.text_on_image, "field 'tvTextOnImage'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'tvText'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, com.galmevio.shifu.R.id.description, "field 'tvDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseDesignDialog target = this.target;
    // A second unbind fails here instead of reaching the click views, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.btnOk = null;
    target.btnOkContainer = null;
    target.imageContainer = null;
    target.image = null;
    target.tvTextOnImage = null;
    target.tvText = null;
    target.tvDescription = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
