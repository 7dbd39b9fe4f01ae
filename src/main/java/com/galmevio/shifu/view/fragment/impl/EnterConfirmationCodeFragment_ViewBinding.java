/*
 * Binds EnterConfirmationCodeFragment to its layout. Send and skip both forward debounced clicks
 * to VerificationCode with the clicked view, which switches on its id; the close view calls
 * onBtnCloseClick; and a TextWatcher on the code field calls onCodeChanged on each edit. The
 * binding keeps each wired view and the watcher so unbind can detach them after nulling the
 * fragment's four fields.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public class EnterConfirmationCodeFragment_ViewBinding implements Unbinder {
  private EnterConfirmationCodeFragment target;

  private View enterButtonView;

  private View codeFieldView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher codeFieldTextWatcher;

  private View btnSkipView;

  private View btnCloseView;

  public EnterConfirmationCodeFragment_ViewBinding(final EnterConfirmationCodeFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sendCode, "field 'mEnterButton' and method 'VerificationCode'");
    target.mEnterButton = view;
    enterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.VerificationCode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enterCode, "field 'mCodeField' and method 'onCodeChanged'");
    target.mCodeField = Utils.castView(view, R.id.enterCode, "field 'mCodeField'", EditText.class);
    codeFieldView = view;
    // Only onTextChanged is forwarded; the before and after callbacks do nothing.
    codeFieldTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCodeChanged();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(codeFieldTextWatcher);
    view = Utils.findRequiredView(source, R.id.skip, "field 'mBtnSkip' and method 'VerificationCode'");
    target.mBtnSkip = view;
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.VerificationCode(p0);
      }
    });
    target.mInfoText = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfoText'", TextView.class);
    // This id comes from a different R class than the others, matching the fragment's @OnClick.
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btn_close, "method 'onBtnCloseClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    EnterConfirmationCodeFragment target = this.target;
    // unbind can run only once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEnterButton = null;
    target.mCodeField = null;
    target.mBtnSkip = null;
    target.mInfoText = null;

    enterButtonView.setOnClickListener(null);
    enterButtonView = null;
    ((TextView) codeFieldView).removeTextChangedListener(codeFieldTextWatcher);
    codeFieldTextWatcher = null;
    codeFieldView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
