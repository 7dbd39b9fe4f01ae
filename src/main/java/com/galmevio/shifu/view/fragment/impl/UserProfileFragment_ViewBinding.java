/*
 * Binds a UserProfileFragment to its layout: the constructor finds each required view by id,
 * stores typed references on the fragment and attaches debounced click listeners that forward to
 * the fragment's handlers. Several buttons share a single click method that receives the tapped
 * view, while the birthday, level and city items each call their own no-argument handler. unbind()
 * reverses all of this and throws if called twice.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.galmevio.shifu.R;

/**
 * The fragment holds this as its Unbinder and calls unbind() when its view is destroyed.
 */
public class UserProfileFragment_ViewBinding implements Unbinder {
    private UserProfileFragment target;

    private View view7f0a01fe;
    private View view7f0a0385;
    private View view7f0a00e4;
    private View view7f0a00de;
    private View view7f0a0338;
    private View view7f0a0343;
    private View view7f0a033a;

    /**
     * All lookups are required; Butter Knife's Utils throws IllegalStateException naming the field
     * or method when an id is absent from source or has the wrong view type.
     */
    public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
        this.target = target;

        View view;
        target.mFirstName = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'mFirstName'", EditText.class);
        // Stored as an EditText, but it also gets a click listener, so the fragment receives taps
        // on it through its shared click handler.
        view = Utils.findRequiredView(source, R.id.dbo, "field 'mDbo' and method 'onClick$konteynerbeer_1_3_eappRelease'");
        target.mDbo = Utils.castView(view, R.id.dbo, "field 'mDbo'", EditText.class);
        view7f0a01fe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The same handler is used for several views, so it must branch on the view passed
                // in.
                target.onClick$konteynerbeer_1_3_eappRelease(p0);
            }
        });
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
        target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'mTvLevel'", TextView.class);
        // Fields typed TextInputLayout require the material TextInputLayout at these ids; a plain
        // layout there fails the cast at bind time.
        target.mLinearDate = Utils.findRequiredViewAsType(source, R.id.linearDate, "field 'mLinearDate'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.lineLevel, "field 'lineLevel' and method 'onClick$konteynerbeer_1_3_eappRelease'");
        target.lineLevel = view;
        view7f0a0385 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick$konteynerbeer_1_3_eappRelease(p0);
            }
        });
        target.lineCity = Utils.findRequiredViewAsType(source, R.id.lineCity, "field 'lineCity'", LinearLayout.class);
        target.llEmail = Utils.findRequiredViewAsType(source, R.id.llEmail, "field 'llEmail'", TextInputLayout.class);
        target.surname = Utils.findRequiredViewAsType(source, R.id.surname, "field 'surname'", TextView.class);
        target.surnameContainer = Utils.findRequiredViewAsType(source, R.id.surname_container, "field 'surnameContainer'", TextInputLayout.class);
        target.createAccountContainer = Utils.findRequiredViewAsType(source, R.id.confirmContainer, "field 'createAccountContainer'", ConstraintLayout.class);
        // Buttons from here on have no field on the fragment; this class keeps the only reference,
        // used by unbind() to remove the listener.
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btnExit, "method 'onClick$konteynerbeer_1_3_eappRelease'");
        view7f0a00e4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick$konteynerbeer_1_3_eappRelease(p0);
            }
        });
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btnDelete, "method 'onClick$konteynerbeer_1_3_eappRelease'");
        view7f0a00de = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick$konteynerbeer_1_3_eappRelease(p0);
            }
        });
        // The three item views below each call a dedicated no-argument handler, so the tapped view
        // is not passed on.
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.item_birthday, "method 'onItemBirthdayClick'");
        view7f0a0338 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemBirthdayClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_level, "method 'onTvLevelClick'");
        view7f0a0343 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvLevelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_city, "method 'onItemCityClick'");
        view7f0a033a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemCityClick();
            }
        });
    }

    /**
     * Nulls the fragment's fields, then removes every click listener and drops this class's view
     * references so nothing still reaches the fragment.
     */
    @Override
    public void unbind() {
        UserProfileFragment target = this.target;
        // Throws on a second call, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFirstName = null;
        target.mDbo = null;
        target.mEmail = null;
        target.mPhone = null;
        target.mTvLevel = null;
        target.mLinearDate = null;
        target.lineLevel = null;
        target.lineCity = null;
        target.llEmail = null;
        target.surname = null;
        target.surnameContainer = null;
        target.createAccountContainer = null;

        // Every view kept by this class got only a click listener, so clearing that one listener
        // detaches each of them fully.
        view7f0a01fe.setOnClickListener(null);
        view7f0a01fe = null;
        view7f0a0385.setOnClickListener(null);
        view7f0a0385 = null;
        view7f0a00e4.setOnClickListener(null);
        view7f0a00e4 = null;
        view7f0a00de.setOnClickListener(null);
        view7f0a00de = null;
        view7f0a0338.setOnClickListener(null);
        view7f0a0338 = null;
        view7f0a0343.setOnClickListener(null);
        view7f0a0343 = null;
        view7f0a033a.setOnClickListener(null);
        view7f0a033a = null;
    }
}
