/*
 * Binds a BonusLevelFragment to its layout by storing twelve views in the fragment's fields and
 * wiring three clickable views to its handlers. The bonus-level view is both stored and clickable;
 * the card and back views are only clickable, so their references live here alone. Each click
 * passes through a DebouncingOnClickListener before reaching onBtnBonusLevelsClick,
 * onBtnCardPrClick or onBtnCloseClick. unbind nulls every stored field, detaches the three
 * listeners, and can run only once.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class BonusLevelFragment_ViewBinding implements Unbinder {
  private BonusLevelFragment target;

  /**
   * This and the next two fields keep the clickable views so unbind can remove their listeners.
   */
  private View btnBonusLevelView;

  private View btnCardPrView;

  private View btnBackView;

  public BonusLevelFragment_ViewBinding(final BonusLevelFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the id and checks its class, so a txt_qr_code that is not
    // a TextView fails at bind time rather than at first use.
    target.txtQrCode = Utils.findRequiredViewAsType(source, R.id.txt_qr_code, "field 'txtQrCode'", TextView.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txt_your_balance, "field 'txtBalance'", TextView.class);
    target.titleBalance = Utils.findRequiredViewAsType(source, R.id.title_your_balance, "field 'titleBalance'", TextView.class);
    target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.img_qr_code, "field 'imgQrCode'", ImageView.class);
    target.progressQrCode = Utils.findRequiredViewAsType(source, R.id.progress_qr_code, "field 'progressQrCode'", ProgressBar.class);
    target.imgLevel = Utils.findRequiredViewAsType(source, R.id.img_level, "field 'imgLevel'", ImageView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.levelName = Utils.findRequiredViewAsType(source, R.id.level_name, "field 'levelName'", TextView.class);
    target.txtBales = Utils.findRequiredViewAsType(source, R.id.txt_bales, "field 'txtBales'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_bonus_level, "field 'btnBonusLevel' and method 'onBtnBonusLevelsClick'");
    target.btnBonusLevel = view;
    btnBonusLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the clicked view p0 is dropped.
        target.onBtnBonusLevelsClick();
      }
    });
    target.cardPrContainer = Utils.findRequiredView(source, R.id.card_pr_container, "field 'cardPrContainer'");
    target.progressCardPr = Utils.findRequiredViewAsType(source, R.id.progress_card_pr, "field 'progressCardPr'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_card_pr, "method 'onBtnCardPrClick'");
    btnCardPrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCardPrClick();
      }
    });
    // Taps on btn_back are routed to onBtnCloseClick.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBtnCloseClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    BonusLevelFragment target = this.target;
    // Guards against a second unbind, when the click fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQrCode = null;
    target.txtBalance = null;
    target.titleBalance = null;
    target.imgQrCode = null;
    target.progressQrCode = null;
    target.imgLevel = null;
    target.tvPercent = null;
    target.levelName = null;
    target.txtBales = null;
    target.btnBonusLevel = null;
    target.cardPrContainer = null;
    target.progressCardPr = null;

    btnBonusLevelView.setOnClickListener(null);
    btnBonusLevelView = null;
    btnCardPrView.setOnClickListener(null);
    btnCardPrView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
