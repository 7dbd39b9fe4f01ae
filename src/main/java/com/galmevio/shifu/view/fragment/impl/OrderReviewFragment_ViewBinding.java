/*
 * Binds an OrderReviewFragment's rating toggles, send button, the send button's background view
 * and a close button. Four ToggleButtons, a one and a five for the courier and for the food, are
 * stored in fragment fields. All four send clicks to onBntRateClick with the clicked view, so that
 * one method handles every rating choice. The send button is stored as a plain View with its own
 * handler, while its background is only stored and gets no listener. unbind nulls all six fields,
 * then removes the six listeners; calling it twice throws.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public class OrderReviewFragment_ViewBinding implements Unbinder {
  private OrderReviewFragment target;

  /**
   * Each click view below is the same object as the matching fragment field, kept here so its
   * listener can be removed after the field is cleared.
   */
  private View courierOneClickView;

  private View courierFiveClickView;

  private View foodOneClickView;

  private View foodFiveClickView;

  private View sendReviewClickView;

  private View closeView;

  public OrderReviewFragment_ViewBinding(final OrderReviewFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so the error for a missing view points
    // at both uses.
    view = Utils.findRequiredView(source, R.id.bnt_rate_courier_one, "field 'bntRateCourierOne' and method 'onBntRateClick'");
    target.bntRateCourierOne = Utils.castView(view, R.id.bnt_rate_courier_one, "field 'bntRateCourierOne'", ToggleButton.class);
    courierOneClickView = view;
    // Passing p0 lets onBntRateClick see which toggle was tapped; a tap on the courier-five toggle
    // passes the same object as bntRateCourierFive. ToggleButton flips its checked state before
    // the click listener runs, so the handler sees the new state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBntRateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bnt_rate_courier_five, "field 'bntRateCourierFive' and method 'onBntRateClick'");
    target.bntRateCourierFive = Utils.castView(view, R.id.bnt_rate_courier_five, "field 'bntRateCourierFive'", ToggleButton.class);
    courierFiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBntRateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bnt_rate_food_one, "field 'bntRateFoodOne' and method 'onBntRateClick'");
    target.bntRateFoodOne = Utils.castView(view, R.id.bnt_rate_food_one, "field 'bntRateFoodOne'", ToggleButton.class);
    foodOneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBntRateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bnt_rate_food_five, "field 'bntRateFoodFive' and method 'onBntRateClick'");
    target.bntRateFoodFive = Utils.castView(view, R.id.bnt_rate_food_five, "field 'bntRateFoodFive'", ToggleButton.class);
    foodFiveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBntRateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_review, "field 'bntSendReview' and method 'onBtnSendReviewClick'");
    // The send button is kept uncast, so the layout may use any View class for it.
    target.bntSendReview = view;
    sendReviewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSendReviewClick();
      }
    });
    // Stored only for the fragment's use. No listener is attached, so unbind nulls this field but
    // has nothing to detach.
    target.bntSendReviewBackground = Utils.findRequiredView(source, R.id.btn_send_review_background, "field 'bntSendReviewBackground'");
    view = Utils.findRequiredView(source, com.ithinkers.konteynerbeer.R.id.btn_close, "method 'onBtnCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared first, while the six fields below are still
    // reached through it.
    OrderReviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bntRateCourierOne = null;
    target.bntRateCourierFive = null;
    target.bntRateFoodOne = null;
    target.bntRateFoodFive = null;
    target.bntSendReview = null;
    target.bntSendReviewBackground = null;

    // The listeners are removed in the same order in which the constructor set them.
    courierOneClickView.setOnClickListener(null);
    courierOneClickView = null;
    courierFiveClickView.setOnClickListener(null);
    courierFiveClickView = null;
    foodOneClickView.setOnClickListener(null);
    foodOneClickView = null;
    foodFiveClickView.setOnClickListener(null);
    foodFiveClickView = null;
    sendReviewClickView.setOnClickListener(null);
    sendReviewClickView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
