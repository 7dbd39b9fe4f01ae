/*
 * Binds MainActivity's tab bar, counters, content frames and floating delivery button from its
 * layout, storing each on the activity. Seven views get debounced click listeners that all forward
 * the clicked view to the same onClick. The clicked views are kept in fields here, because unbind
 * needs them to detach those listeners after it nulls every field it set on the activity. The
 * constructor must run before unbind, and unbind can run only once.
 */
package com.galmevio.shifu.view.activity.impl;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galmevio.shifu.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * One field per clicked view, used only by unbind; each listener captures target, so leaving one
   * attached would keep the activity referenced from that view.
   */
  private View view7f0a0109;

  private View view7f0a00f7;

  private View view7f0a0100;

  private View view7f0a00ee;

  private View view7f0a0106;

  private View view7f0a0104;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view as the search root, so setContentView must already have been called.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any required lookup throws IllegalStateException naming its description string when the id is
   * absent or the view has the wrong class, stopping binding at that point.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'mFrameLayout'", FrameLayout.class);
    target.mBasketCounter = Utils.findRequiredViewAsType(source, R.id.basketCounter, "field 'mBasketCounter'", TextView.class);
    target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'mIvMenu'", CheckBox.class);
    target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tvMenu, "field 'mTvMenu'", TextView.class);
    target.mIvPromotions = Utils.findRequiredViewAsType(source, R.id.ivPromotions, "field 'mIvPromotions'", CheckBox.class);
    target.mTvPromotions = Utils.findRequiredViewAsType(source, R.id.tvPromotions, "field 'mTvPromotions'", TextView.class);
    // mLlPromotions, mTabBar, mainFrame and myOrder are found as plain View with no cast, so any
    // view type at those ids is accepted.
    target.mLlPromotions = Utils.findRequiredView(source, R.id.promotions_group, "field 'mLlPromotions'");
    target.mIvMyOrders = Utils.findRequiredViewAsType(source, R.id.ivMyOrders, "field 'mIvMyOrders'", CheckBox.class);
    target.mTvMyOrders = Utils.findRequiredViewAsType(source, R.id.tvMyOrders, "field 'mTvMyOrders'", TextView.class);
    target.mNotificationAmount = Utils.findRequiredViewAsType(source, R.id.settingsCounter, "field 'mNotificationAmount'", TextView.class);
    target.mItemSettings = Utils.findRequiredViewAsType(source, R.id.ivSettings, "field 'mItemSettings'", CheckBox.class);
    target.mTvSettings = Utils.findRequiredViewAsType(source, R.id.tvSettings, "field 'mTvSettings'", TextView.class);
    target.mBasketView = Utils.findRequiredViewAsType(source, R.id.basketView, "field 'mBasketView'", CheckBox.class);
    target.mTvBasket = Utils.findRequiredViewAsType(source, R.id.tvBasket, "field 'mTvBasket'", TextView.class);
    target.mTabBar = Utils.findRequiredView(source, R.id.nav_bar_group, "field 'mTabBar'");
    // The same view serves as both field and click source: it is found once, cast to
    // FloatingActionButton for the field, and also given the listener, which is why the
    // description names both uses.
    view = Utils.findRequiredView(source, R.id.fabDelivery, "field 'fabDelivery' and method 'onClick'");
    target.fabDelivery = Utils.castView(view, R.id.fabDelivery, "field 'fabDelivery'", FloatingActionButton.class);
    view7f0a0109 = view;
    // Every listener in this class passes p0 to the single onClick, so onClick can only tell the
    // buttons apart from the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mainFrame = Utils.findRequiredView(source, R.id.content, "field 'mainFrame'");
    target.myOrder = Utils.findRequiredView(source, R.id.orders_group, "field 'myOrder'");
    // The menu, basket, settings, promotions and myOrder views only get listeners; no activity
    // field holds them, so the binding's own fields are their only reference for unbind.
    view = Utils.findRequiredView(source, R.id.menu, "method 'onClick'");
    view7f0a00f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.basket, "method 'onClick'");
    view7f0a0100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'onClick'");
    view7f0a00ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.promotions, "method 'onClick'");
    view7f0a0106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.myOrder, "method 'onClick'");
    view7f0a0104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Checking target before clearing makes a repeated unbind throw instead of silently running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mBasketCounter = null;
    target.mIvMenu = null;
    target.mTvMenu = null;
    target.mIvPromotions = null;
    target.mTvPromotions = null;
    target.mLlPromotions = null;
    target.mIvMyOrders = null;
    target.mTvMyOrders = null;
    target.mNotificationAmount = null;
    target.mItemSettings = null;
    target.mTvSettings = null;
    target.mBasketView = null;
    target.mTvBasket = null;
    target.mTabBar = null;
    target.fabDelivery = null;
    target.mainFrame = null;
    target.myOrder = null;

    // Listeners come off all six stored views, then the references are dropped so neither the
    // binding nor the views hold the activity.
    view7f0a0109.setOnClickListener(null);
    view7f0a0109 = null;
    view7f0a00f7.setOnClickListener(null);
    view7f0a00f7 = null;
    view7f0a0100.setOnClickListener(null);
    view7f0a0100 = null;
    view7f0a00ee.setOnClickListener(null);
    view7f0a00ee = null;
    view7f0a0106.setOnClickListener(null);
    view7f0a0106 = null;
    view7f0a0104.setOnClickListener(null);
    view7f0a0104 = null;
  }
}
