/*
 * Wires a SettingsFragment to its inflated layout by looking up each required child view by id,
 * storing it in the fragment's fields, and attaching listeners that forward taps, a long press and
 * a switch toggle to the fragment's handler methods. The constructor does all lookups and wiring
 * in one pass, so every listed id must exist in the source layout when it runs. The class also
 * keeps its own reference to each view that got a listener, so unbind() can detach the listeners
 * even from views the fragment never stores. unbind() must run at most once, after which the
 * fragment's view fields are null again.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

/**
 * Returned to the fragment as an Unbinder. The fragment keeps it and calls unbind() when its view
 * is torn down, which lets the view tree and the fragment be released separately.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind(); a null value marks the bindings as already
     * cleared.
     */
    private SettingsFragment target;

    /**
     * Each view field here holds a view that received a listener, kept only so unbind() can remove
     * that listener; none of these is read anywhere else.
     */
    private View view7f0a069c;
    private View view7f0a0130;
    private View view7f0a010c;
    private View view7f0a0292;
    private View view7f0a0699;
    private View view7f0a0685;
    private View view7f0a0102;
    private View view7f0a02f3;
    private View view7f0a04f0;
    private View view7f0a0682;
    private View view7f0a0325;
    private View view7f0a06bc;
    private View view7f0a01be;
    private View view7f0a0344;
    private View view7f0a033d;
    private View view7f0a0592;
    private View view7f0a0012;
    private View view7f0a0115;
    private View view7f0a032f;
    private View view7f0a0372;
    private View view7f0a049e;
    private View view7f0a04b0;

    /**
     * source is the root of the fragment's inflated layout. Every lookup below is required: Butter
     * Knife's Utils throws IllegalStateException, quoting the description string, when an id is
     * missing or a view has the wrong type, so a layout edit that drops or retypes a view fails
     * here at bind time. Fields assigned before a failing lookup stay set.
     */
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        View view;
        // Stored on the fragment as a plain View, so no cast is done and any view type is
        // accepted.
        view = Utils.findRequiredView(source, R.id.wantThisApp, "field 'wantThisApp' and method 'onClick'");
        target.wantThisApp = view;
        view7f0a069c = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending re-enable on the main thread, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Many views in this class forward to the same onClick(View), so that method has
                // to tell them apart from the view it receives.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_want_to_team, "field 'btnWantToTeam' and method 'onWantToTeamBtnClick'");
        // findRequiredView followed by castView gives the same checks as findRequiredViewAsType,
        // but also leaves the untyped view in the local so the listener can be attached to it.
        target.btnWantToTeam = Utils.castView(view, R.id.btn_want_to_team, "field 'btnWantToTeam'", AppCompatTextView.class);
        view7f0a0130 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The view argument is dropped here because this handler takes no parameters.
                target.onWantToTeamBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_loyalty_conditions, "field 'mBtnLoyaltyConditions' and method 'onLoyaltyConditionsBtnClick'");
        target.mBtnLoyaltyConditions = Utils.castView(view, R.id.btn_loyalty_conditions, "field 'mBtnLoyaltyConditions'", AppCompatTextView.class);
        view7f0a010c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoyaltyConditionsBtnClick();
            }
        });
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'mUserName'", AppCompatTextView.class);
        // Bound as a field only, with no listener attached, so taps on this group reach no handler
        // from this class.
        target.mRelativeProfile = Utils.findRequiredView(source, R.id.groupProfile, "field 'mRelativeProfile'");
        // This id comes from a second R class, not the one imported at the top; the constructor
        // resolves ids from both, and each must match a view inside source.
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.facebook, "field 'mFacebook' and method 'onClick'");
        target.mFacebook = Utils.castView(view, com.ithinkers.konteynerbeer.R.id.facebook, "field 'mFacebook'", AppCompatTextView.class);
        view7f0a0292 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.vkontakte, "field 'mVkontakte' and method 'onClick'");
        target.mVkontakte = Utils.castView(view, com.ithinkers.konteynerbeer.R.id.vkontakte, "field 'mVkontakte'", AppCompatTextView.class);
        view7f0a0699 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.viber, "field 'mViber' and method 'onViberClick'");
        target.mViber = Utils.castView(view, com.ithinkers.konteynerbeer.R.id.viber, "field 'mViber'", AppCompatTextView.class);
        view7f0a0685 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViberClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delivery_conditions, "field 'mBtnDeliveryConditions' and method 'onBtnDeliverConditionsClick'");
        target.mBtnDeliveryConditions = Utils.castView(view, R.id.btn_delivery_conditions, "field 'mBtnDeliveryConditions'", AppCompatTextView.class);
        view7f0a0102 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnDeliverConditionsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.howWorkUp, "field 'mHowWorkUp' and method 'onClick'");
        target.mHowWorkUp = Utils.castView(view, R.id.howWorkUp, "field 'mHowWorkUp'", AppCompatTextView.class);
        view7f0a02f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.saveAddress, "field 'mSaveAddress' and method 'onClick'");
        target.mSaveAddress = Utils.castView(view, R.id.saveAddress, "field 'mSaveAddress'", AppCompatTextView.class);
        view7f0a04f0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Only bound; whatever reacts to this view is set up by the fragment itself.
        target.logInButton = Utils.findRequiredViewAsType(source, R.id.logInButton, "field 'logInButton'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.versionApp, "field 'mVersionApp' and method 'onAppVersionLongClick'");
        target.mVersionApp = Utils.castView(view, R.id.versionApp, "field 'mVersionApp'", AppCompatTextView.class);
        view7f0a0682 = view;
        // A plain long-click listener without debouncing, since each long press already needs a
        // held touch.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onAppVersionLongClick();
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click for the same touch.
                return true;
            }
        });
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.instagram, "field 'mInstagram' and method 'onClick'");
        target.mInstagram = Utils.castView(view, com.ithinkers.konteynerbeer.R.id.instagram, "field 'mInstagram'", AppCompatTextView.class);
        view7f0a0325 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.writeMe, "field 'mBtnWriteMe' and method 'onClick'");
        target.mBtnWriteMe = view;
        view7f0a06bc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvBonus = Utils.findRequiredViewAsType(source, R.id.tvBonus, "field 'mTvBonus'", TextView.class);
        // Typed as View on the fragment, so the layout may use any view class for this id.
        target.mTvBonusText = Utils.findRequiredView(source, R.id.tvBonusText, "field 'mTvBonusText'");
        view = Utils.findRequiredView(source, R.id.contact_us, "field 'mBtnContactUs' and method 'onBtnContactUsClick'");
        target.mBtnContactUs = view;
        view7f0a01be = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnContactUsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_notifications, "field 'mItemNotifications' and method 'onItemNotificationsClick'");
        target.mItemNotifications = view;
        view7f0a0344 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemNotificationsClick();
            }
        });
        target.mItemDarkMode = Utils.findRequiredView(source, R.id.item_dark_mode, "field 'mItemDarkMode'");
        view = Utils.findRequiredView(source, R.id.item_dark_mode_switch, "field 'mItemDarkModeSwitch' and method 'onCheckedChanged'");
        target.mItemDarkModeSwitch = Utils.castView(view, R.id.item_dark_mode_switch, "field 'mItemDarkModeSwitch'", SwitchCompat.class);
        // The listener is set through a CompoundButton cast because SwitchCompat extends it. It is
        // not debounced, and Android also calls onCheckedChanged when code calls setChecked with a
        // new state, so the fragment sees both user and programmatic toggles.
        view7f0a033d = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.telegram, "field 'mTelegram' and method 'onClick'");
        target.mTelegram = view;
        view7f0a0592 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.aboutUs, "field 'mAboutUs' and method 'onClick'");
        target.mAboutUs = view;
        view7f0a0012 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Both recycler views below are bound as fields only; adapters and layout managers have to
        // be set by the fragment before they show anything.
        target.mTextViewNewNotificationCount = Utils.findRequiredViewAsType(source, R.id.textViewNewNotificationCount, "field 'mTextViewNewNotificationCount'", TextView.class);
        target.recyclerLink = Utils.findRequiredViewAsType(source, R.id.recyclerLink, "field 'recyclerLink'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_offer_arg, "field 'mBtnOfferArg' and method 'onItemOfferArgClick'");
        target.mBtnOfferArg = view;
        view7f0a0115 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemOfferArgClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.invite_friend, "field 'mBtnReferral' and method 'onBtnInviteFriendClick'");
        target.mBtnReferral = view;
        view7f0a032f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnInviteFriendClick();
            }
        });
        target.mTxtReferral = Utils.findRequiredViewAsType(source, R.id.referral_block_name, "field 'mTxtReferral'", TextView.class);
        target.recyclerAdditional = Utils.findRequiredViewAsType(source, R.id.additional_list, "field 'recyclerAdditional'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.language, "field 'mBtnLanguage' and method 'onClick'");
        target.mBtnLanguage = view;
        view7f0a0372 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCurrentLanguage = Utils.findRequiredViewAsType(source, R.id.currentLanguage, "field 'mCurrentLanguage'", TextView.class);
        // The grid-mode switch gets no listener here, unlike the dark-mode switch, so its changes
        // are handled, if at all, by code in the fragment.
        target.mItemGridModeSwitch = Utils.findRequiredViewAsType(source, R.id.item_grid_mode_switch, "field 'mItemGridModeSwitch'", SwitchCompat.class);
        target.mItemGridMode = Utils.findRequiredView(source, R.id.item_grid_mode, "field 'mItemGridMode'");
        // This view and the next are not stored on the fragment at all; their only reference is
        // the field on this class, which unbind() uses to detach the listener.
        view = Utils.findRequiredView(source, R.id.profile, "method 'onClick'");
        view7f0a049e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pushNotification, "method 'onClick'");
        view7f0a04b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls the fragment's view fields first, then removes every listener and drops this class's
     * own view references, so neither the views nor the listeners that capture target keep the
     * fragment reachable.
     */
    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second call finds target already null and throws, so callers must call unbind() at
        // most once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets so that a failure partway through still leaves the
        // binding marked as cleared.
        this.target = null;

        target.wantThisApp = null;
        target.btnWantToTeam = null;
        target.mBtnLoyaltyConditions = null;
        target.mUserName = null;
        target.mRelativeProfile = null;
        target.mFacebook = null;
        target.mVkontakte = null;
        target.mViber = null;
        target.mBtnDeliveryConditions = null;
        target.mHowWorkUp = null;
        target.mSaveAddress = null;
        target.logInButton = null;
        target.mVersionApp = null;
        target.mInstagram = null;
        target.mBtnWriteMe = null;
        target.mTvBonus = null;
        target.mTvBonusText = null;
        target.mBtnContactUs = null;
        target.mItemNotifications = null;
        target.mItemDarkMode = null;
        target.mItemDarkModeSwitch = null;
        target.mTelegram = null;
        target.mAboutUs = null;
        target.mTextViewNewNotificationCount = null;
        target.recyclerLink = null;
        target.mBtnOfferArg = null;
        target.mBtnReferral = null;
        target.mTxtReferral = null;
        target.recyclerAdditional = null;
        target.mBtnLanguage = null;
        target.mCurrentLanguage = null;
        target.mItemGridModeSwitch = null;
        target.mItemGridMode = null;

        view7f0a069c.setOnClickListener(null);
        view7f0a069c = null;
        view7f0a0130.setOnClickListener(null);
        view7f0a0130 = null;
        view7f0a010c.setOnClickListener(null);
        view7f0a010c = null;
        view7f0a0292.setOnClickListener(null);
        view7f0a0292 = null;
        view7f0a0699.setOnClickListener(null);
        view7f0a0699 = null;
        view7f0a0685.setOnClickListener(null);
        view7f0a0685 = null;
        view7f0a0102.setOnClickListener(null);
        view7f0a0102 = null;
        view7f0a02f3.setOnClickListener(null);
        view7f0a02f3 = null;
        view7f0a04f0.setOnClickListener(null);
        view7f0a04f0 = null;
        // This view was given a long-click listener, not a click listener, so the matching setter
        // is cleared here.
        view7f0a0682.setOnLongClickListener(null);
        view7f0a0682 = null;
        view7f0a0325.setOnClickListener(null);
        view7f0a0325 = null;
        view7f0a06bc.setOnClickListener(null);
        view7f0a06bc = null;
        view7f0a01be.setOnClickListener(null);
        view7f0a01be = null;
        view7f0a0344.setOnClickListener(null);
        view7f0a0344 = null;
        ((CompoundButton) view7f0a033d).setOnCheckedChangeListener(null);
        // Cleared with setOnCheckedChangeListener(null) through the same CompoundButton cast used
        // when binding, since a checked-change listener was set on this view.
        view7f0a033d = null;
        view7f0a0592.setOnClickListener(null);
        view7f0a0592 = null;
        view7f0a0012.setOnClickListener(null);
        view7f0a0012 = null;
        view7f0a0115.setOnClickListener(null);
        view7f0a0115 = null;
        view7f0a032f.setOnClickListener(null);
        view7f0a032f = null;
        view7f0a0372.setOnClickListener(null);
        view7f0a0372 = null;
        view7f0a049e.setOnClickListener(null);
        view7f0a049e = null;
        view7f0a04b0.setOnClickListener(null);
        view7f0a04b0 = null;
    }
}
