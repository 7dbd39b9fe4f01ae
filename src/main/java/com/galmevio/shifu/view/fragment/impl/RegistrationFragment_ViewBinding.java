/*
 * Finds RegistrationFragment's views in a root view and assigns them to its fields. It attaches
 * click listeners that forward to clickEventObserver, clickOfferAgreementLink, onClickData and
 * onItemCityClick. Every view is required, so a missing id or a wrong type throws during
 * construction. The four clicked views are kept in this object so that unbind can detach their
 * listeners after it has nulled the fragment's fields. unbind works once.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.galmevio.shifu.R;

public class RegistrationFragment_ViewBinding implements Unbinder {

    /**
     * Holds the fragment until unbind; null marks the bindings as cleared.
     */
    private RegistrationFragment target;
    /**
     * Kept only so that unbind can remove the click listener from this view.
     */
    private View mSaveBtnView;
    private View offerAgreementLinkView;
    private View itemBirthdayView;
    private View itemCityView;

    public RegistrationFragment_ViewBinding(final RegistrationFragment target, View source) {
        this.target = target;

        // The save button is both a field and a click target; the quoted text names both in the
        // error raised when the view is missing.
        View view = Utils.findRequiredView(source, R.id.btn, "field 'mSaveBtn' and method 'clickEventObserver'");
        target.mSaveBtn = view;
        mSaveBtnView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap triggers only one save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEventObserver(p0);
            }
        });

        target.mFirstName =
                Utils.findRequiredViewAsType(source, R.id.firstName, "field 'mFirstName'", EditText.class);

        target.mEmail =
                Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);

        target.mDbo =
                Utils.findRequiredViewAsType(source, R.id.dbo, "field 'mDbo'", TextView.class);

        target.llEmail =
                Utils.findRequiredViewAsType(source, R.id.llEmail, "field 'llEmail'", TextInputLayout.class);

        target.mLineCity =
                Utils.findRequiredViewAsType(source, R.id.lineCity, "field 'mLineCity'", LinearLayout.class);

        target.offerAgreement =
                Utils.findRequiredViewAsType(source, R.id.offerAgreement, "field 'offerAgreement'", LinearLayout.class);

        // Bound as a plain View, so only its presence is checked, not its type.
        target.mLineLevel =
                Utils.findRequiredView(source, R.id.lineLevel, "field 'mLineLevel'");

        target.mLinePhone =
                Utils.findRequiredViewAsType(source, R.id.linePhone, "field 'mLinePhone'", LinearLayout.class);

        target.mSpinnerCity =
                Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.spinnerCity, "field 'mSpinnerCity'", TextView.class);

        target.mLinearDate =
                Utils.findRequiredViewAsType(source, R.id.linearDate, "field 'mLinearDate'", TextInputLayout.class);

        target.offerAgreementCheckBox =
                Utils.findRequiredViewAsType(source, R.id.offerAgreementCheckBox, "field 'offerAgreementCheckBox'", CheckBox.class);

        target.mSurnameContainer =
                Utils.findRequiredViewAsType(source, R.id.surname_container, "field 'mSurnameContainer'", TextInputLayout.class);

        target.mSurname =
                Utils.findRequiredViewAsType(source, R.id.surname, "field 'mSurname'", EditText.class);

        target.mToolbar =
                Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.toolbar, "field 'mToolbar'", Toolbar.class);

        target.btnDelete =
                Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.btnDelete, "field 'btnDelete'", TextView.class);

        // The link view gets only a click handler and no fragment field.
        view = Utils.findRequiredView(source, R.id.offerAgreementLink, "method 'clickOfferAgreementLink'");
        offerAgreementLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOfferAgreementLink(p0);
            }
        });

        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.item_birthday, "method 'onClickData'");
        itemBirthdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onClickData takes no View, so the clicked view is not passed on.
                target.onClickData();
            }
        });

        view = Utils.findRequiredView(source, R.id.item_city, "method 'onItemCityClick'");
        itemCityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemCityClick();
            }
        });
    }

    @Override
    public void unbind() {
        RegistrationFragment target = this.target;
        // A second unbind throws instead of acting on a cleared fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSaveBtn = null;
        target.mFirstName = null;
        target.mEmail = null;
        target.mDbo = null;
        target.llEmail = null;
        target.mLineCity = null;
        target.offerAgreement = null;
        target.mLineLevel = null;
        target.mLinePhone = null;
        target.mSpinnerCity = null;
        target.mLinearDate = null;
        target.offerAgreementCheckBox = null;
        target.mSurnameContainer = null;
        target.mSurname = null;
        target.mToolbar = null;
        target.btnDelete = null;

        // Listeners are removed so that the views no longer reference the fragment; the view
        // fields are then dropped.
        mSaveBtnView.setOnClickListener(null);
        mSaveBtnView = null;
        offerAgreementLinkView.setOnClickListener(null);
        offerAgreementLinkView = null;
        itemBirthdayView.setOnClickListener(null);
        itemBirthdayView = null;
        itemCityView.setOnClickListener(null);
        itemCityView = null;
    }
}
