/*
 * Wires a reservation-accepted fragment to its layout: the constructor looks up the description
 * text view and attaches debounced click handlers to the close and share views, and unbind
 * reverses this. The constructor must run once with the inflated root before any handler can fire,
 * and unbind may run only once after it.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class ReservationAcceptedFragment_ViewBinding implements Unbinder {

    private ReservationAcceptedFragment target;

    /**
     * The clicked views are kept so unbind can detach their listeners without searching the layout
     * again.
     */
    private View btnCloseView;
    private View shareView;

    public ReservationAcceptedFragment_ViewBinding(final ReservationAcceptedFragment target, View source) {
        this.target = target;

        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'tvDescription'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btn_close, "method 'onBtnCloseClick'");
        btnCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'onBtnShareClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnShareClick();
            }
        });
    }

    @Override
    public void unbind() {
        ReservationAcceptedFragment target = this.target;
        // A second unbind call lands here, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDescription = null;

        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
