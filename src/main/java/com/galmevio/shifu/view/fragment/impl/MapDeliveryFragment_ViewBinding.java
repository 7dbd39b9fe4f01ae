/*
 * Binds the map delivery screen's views and two click handlers onto a MapDeliveryFragment, and
 * later detaches them. The constructor looks up each view by id under source and stores it
 * straight into the fragment's fields, so the fragment can use them only once construction
 * finishes. A missing id, or a view of the wrong class, throws at once with the quoted field
 * description. The two clickable views are also kept in this object, so unbind can remove their
 * listeners after it has cleared the fragment's fields. unbind may run once per binding.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.RoundedCornersButton;

public class MapDeliveryFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; null means the bindings were already cleared.
   */
  private MapDeliveryFragment target;

  /**
   * Same view object as target.mCallDriver, kept separately so its listener can still be removed
   * after the fragment field is nulled.
   */
  private View callDriverClickView;

  private View closeClickView;

  public MapDeliveryFragment_ViewBinding(final MapDeliveryFragment target, View source) {
    this.target = target;

    target.nestedScrollView = Utils.findRequiredView(source, R.id.nestedScrollView, "field 'nestedScrollView'");
    target.statusOrder = Utils.findRequiredViewAsType(source, R.id.statusOrder, "field 'statusOrder'", AppCompatTextView.class);
    target.ivFork = Utils.findRequiredViewAsType(source, R.id.ivFork, "field 'ivFork'", AppCompatImageView.class);
    target.viewTrack = Utils.findRequiredView(source, R.id.viewTrack, "field 'viewTrack'");
    target.ivTrack = Utils.findRequiredViewAsType(source, R.id.ivTrack, "field 'ivTrack'", AppCompatImageView.class);
    target.viewHouse = Utils.findRequiredView(source, R.id.viewHouse, "field 'viewHouse'");
    target.ivHouse = Utils.findRequiredViewAsType(source, R.id.ivHouse, "field 'ivHouse'", AppCompatImageView.class);
    target.mCountStarDriver = Utils.findRequiredViewAsType(source, R.id.countStarDriver, "field 'mCountStarDriver'", AppCompatTextView.class);
    target.mDriverName = Utils.findRequiredViewAsType(source, R.id.driverName, "field 'mDriverName'", AppCompatTextView.class);
    target.mCountStarDriverBar = Utils.findRequiredViewAsType(source, R.id.countStarDriverBar, "field 'mCountStarDriverBar'", AppCompatRatingBar.class);
    target.mDriverPhoto = Utils.findRequiredViewAsType(source, R.id.driverPhoto, "field 'mDriverPhoto'", AppCompatImageView.class);
    View view;
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is a RoundedCornersButton and throws if the layout uses another class.
    view = Utils.findRequiredView(source, R.id.callDriver, "field 'mCallDriver' and method 'onClick'");
    target.mCallDriver = Utils.castView(view, R.id.callDriver, "field 'mCallDriver'", RoundedCornersButton.class);
    callDriverClickView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous click
    // has been handled, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The close button gets only a handler and no fragment field, so closeClickView is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onClickClose'");
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    MapDeliveryFragment target = this.target;
    // A second call fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because the fragment was read into a local first, the field can be cleared up front while
    // the lines below still reach the fragment.
    this.target = null;

    target.nestedScrollView = null;
    target.statusOrder = null;
    target.ivFork = null;
    target.viewTrack = null;
    target.ivTrack = null;
    target.viewHouse = null;
    target.ivHouse = null;
    target.mCountStarDriver = null;
    target.mDriverName = null;
    target.mCountStarDriverBar = null;
    target.mDriverPhoto = null;
    target.mCallDriver = null;

    // Removing the listeners means the views no longer reference the fragment through the
    // anonymous listeners that call it.
    callDriverClickView.setOnClickListener(null);
    callDriverClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
