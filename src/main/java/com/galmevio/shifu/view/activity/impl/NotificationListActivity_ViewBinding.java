/*
 * Assigns the five view fields of a NotificationListActivity from its layout and clears them again
 * on unbind. No click listeners are set, so unbind only has to null the fields and drop its
 * reference to the activity.
 */
package com.galmevio.shifu.view.activity.impl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.FlexibleToolbar;

public class NotificationListActivity_ViewBinding implements Unbinder {
  private NotificationListActivity target;

  public NotificationListActivity_ViewBinding(NotificationListActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NotificationListActivity_ViewBinding(NotificationListActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view is not of the given class,
    // so the layout must contain all five views.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'mContent'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mImageListEmpty = Utils.findRequiredViewAsType(source, R.id.image_list_empty, "field 'mImageListEmpty'", AppCompatImageView.class);
    target.mFlexibleToolbar = Utils.findRequiredViewAsType(source, R.id.flexibleToolBar, "field 'mFlexibleToolbar'", FlexibleToolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NotificationListActivity target = this.target;
    // A second call finds target already null and throws, so unbind is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's hold on its views.
    target.mContent = null;
    target.mRecyclerView = null;
    target.mImageListEmpty = null;
    target.mFlexibleToolbar = null;
    target.mProgressBar = null;
  }
}
