/*
 * Binds the phone confirmation screen: the constructor looks up the static and editable phone
 * number parts, the info text and the container of the static part, and connects the confirm and
 * skip views to the fragment's handlers through debounced click listeners. unbind clears the five
 * fields and both listeners and may run only once.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.galmevio.shifu.R;

public final class SendConfirmationCodeFragment_ViewBinding implements Unbinder {

    private SendConfirmationCodeFragment target;

    /**
     * Only the two clickable views are stored here; the others are reachable through the
     * fragment's fields until unbind nulls them.
     */
    private View confirmationBtnView;
    private View btnSkipView;

    public SendConfirmationCodeFragment_ViewBinding(final SendConfirmationCodeFragment target, View source) {
        this.target = target;

        target.mStaticPartOfPhoneNumberInput = Utils.findRequiredViewAsType(source, R.id.staticNumberPart, "field 'mStaticPartOfPhoneNumberInput'", TextView.class);
        target.mPhoneNumberInputView = Utils.findRequiredViewAsType(source, R.id.phoneNumberInput, "field 'mPhoneNumberInputView'", EditText.class);
        // The confirmation view is both stored in mConfirm and clickable, so it is found once and
        // then type-checked as a TextView.
        View view = Utils.findRequiredView(source, R.id.confirmationBtn, "field 'mConfirm' and method 'sendConfirmationCode$konteynerbeer_1_3_eappRelease'");
        target.mConfirm = Utils.castView(view, R.id.confirmationBtn, "field 'mConfirm'", TextView.class);
        confirmationBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Repeat taps that arrive before this call has been handled are dropped by the
                // debouncing listener.
                target.sendConfirmationCode$konteynerbeer_1_3_eappRelease();
            }
        });
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
        target.staticNumberPartContainer = Utils.findRequiredViewAsType(source, R.id.staticNumberPartContainer, "field 'staticNumberPartContainer'", TextInputLayout.class);
        // The skip view has no field and is looked up here only to route its clicks to
        // onBtnSkipClick.
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btn_skip, "method 'onBtnSkipClick'");
        btnSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSkipClick();
            }
        });
    }

    @Override
    public void unbind() {
        SendConfirmationCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStaticPartOfPhoneNumberInput = null;
        target.mPhoneNumberInputView = null;
        target.mConfirm = null;
        target.mInfo = null;
        target.staticNumberPartContainer = null;

        confirmationBtnView.setOnClickListener(null);
        confirmationBtnView = null;
        btnSkipView.setOnClickListener(null);
        btnSkipView = null;
    }
}
