/*
 * Binds a table-reservation form to its layout: the constructor stores the toolbar, person-count,
 * date, duration, point spinner, reservation background and comment views in the fragment's
 * fields, and routes text changes and clicks to its handler methods. A missing required id makes
 * the constructor fail. unbind clears each field, detaches each listener it added, and throws if
 * called twice.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ithinkers.konteynerbeer.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

public final class ReservationTableFragment_ViewBinding implements Unbinder {

    private ReservationTableFragment target;

    private View etPersonCountView;
    /**
     * Held so unbind can remove exactly this watcher, since text watchers are kept in a list and a
     * new instance would not match.
     */
    private TextWatcher etPersonCountTextWatcher;
    private View tvDateView;
    private View tvDurationView;
    private View btnReservationView;

    public ReservationTableFragment_ViewBinding(final ReservationTableFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // One lookup serves both the field and the change handler, and castView then fails with
        // the field description if the view is not an EditText.
        View view = Utils.findRequiredView(source, com.galmevio.shifu.R.id.et_person_count, "field 'etPersonCount' and method 'onPersonCountChanged'");
        target.etPersonCount = Utils.castView(view, com.galmevio.shifu.R.id.et_person_count, "field 'etPersonCount'", EditText.class);
        etPersonCountView = view;
        etPersonCountTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // Fires on every edit, including each typed or deleted character; the other two
                // callbacks do nothing.
                target.onPersonCountChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(etPersonCountTextWatcher);
        // The date and duration views are both fields and clickable, and the debounced listener
        // drops repeat taps that arrive before the previous tap has been handled.
        view = Utils.findRequiredView(source, com.galmevio.shifu.R.id.tv_date, "field 'tvDate' and method 'onBtnDateClick'");
        target.tvDate = Utils.castView(view, com.galmevio.shifu.R.id.tv_date, "field 'tvDate'", TextView.class);
        tvDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnDateClick();
            }
        });
        view = Utils.findRequiredView(source, com.galmevio.shifu.R.id.tv_duration, "field 'tvDuration' and method 'onBtnDurationClick'");
        target.tvDuration = Utils.castView(view, com.galmevio.shifu.R.id.tv_duration, "field 'tvDuration'", TextView.class);
        tvDurationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnDurationClick();
            }
        });
        target.msPoint = Utils.findRequiredViewAsType(source, com.galmevio.shifu.R.id.ms_point, "field 'msPoint'", MaterialSpinner.class);
        // Kept as a plain View, so no type check is made on it.
        target.bgReservation = Utils.findRequiredView(source, com.galmevio.shifu.R.id.btn_reservation_bg, "field 'bgReservation'");
        target.etComment = Utils.findRequiredViewAsType(source, com.galmevio.shifu.R.id.et_comment, "field 'etComment'", EditText.class);
        // The reservation button gets no field, only a click handler, so the fragment reaches it
        // solely through onBtnReservationClick.
        view = Utils.findRequiredView(source, com.galmevio.shifu.R.id.btn_reservation, "method 'onBtnReservationClick'");
        btnReservationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnReservationClick();
            }
        });
    }

    @Override
    public void unbind() {
        ReservationTableFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind call fail at the check above.
        this.target = null;

        target.toolbar = null;
        target.etPersonCount = null;
        target.tvDate = null;
        target.tvDuration = null;
        target.msPoint = null;
        target.bgReservation = null;
        target.etComment = null;

        ((TextView) etPersonCountView).removeTextChangedListener(etPersonCountTextWatcher);
        etPersonCountTextWatcher = null;
        etPersonCountView = null;
        tvDateView.setOnClickListener(null);
        tvDateView = null;
        tvDurationView.setOnClickListener(null);
        tvDurationView = null;
        btnReservationView.setOnClickListener(null);
        btnReservationView = null;
    }
}
