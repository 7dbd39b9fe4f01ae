/*
 * Finds the wish list's recycler, empty-state view and toolbar under the window (or a given root)
 * and stores them in the activity's fields. A missing id, or a recycler or toolbar of the wrong
 * type, throws during construction. unbind nulls the three fields and throws if the binding was
 * already cleared.
 */
package com.galmevio.shifu.view.activity.impl;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public class WishListActivity_ViewBinding implements Unbinder {
  private WishListActivity target;

  public WishListActivity_ViewBinding(WishListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WishListActivity_ViewBinding(WishListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wish_recycler, "field 'mRecyclerView'", RecyclerView.class);
    // The empty-state view is bound as a plain View, so any widget type is accepted under this id.
    target.mWishEmpty = Utils.findRequiredView(source, R.id.wish_empty, "field 'mWishEmpty'");
    // The toolbar id comes from another package's R class, so that id must exist there.
    target.mToolBar = Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.toolbar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WishListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mWishEmpty = null;
    target.mToolBar = null;
  }
}
