/*
 * Extends the drawer binding with the menu screen's point spinner, menu button, search cancel
 * button and search text field. The superclass constructor runs first and binds its own views on
 * the same fragment and source. unbind tears down this class's listeners before calling
 * super.unbind, which reverses that order. Three views get debounced click handlers, and the
 * search field gets a TextWatcher that passes the current text to onSearchTextChanged on every
 * change.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ithinkers.konteynerbeer.R;

public class MenuFragment_ViewBinding extends MainDrawerFragment_ViewBinding {
  private MenuFragment target;

  private View spinnerPointsView;

  private View menuBtnView;

  private View cancelView;

  private View searchView;

  /**
   * Stored so that unbind can remove the same watcher instance that was added.
   */
  private TextWatcher searchTextWatcher;

  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.spinner_points, "method 'onPointSpinnerClick'");
    spinnerPointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPointSpinnerClick();
      }
    });
    view = Utils.findRequiredView(source, com.galmevio.shifu.R.id.menu_button, "method 'onBtnMenuClick'");
    menuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_close, "method 'onBtnCancelSearchClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelSearchClick();
      }
    });
    // The search view is later cast to TextView to attach the watcher, so a view of any other
    // class would throw ClassCastException.
    view = Utils.findRequiredView(source, R.id.et_search, "method 'onSearchTextChanged'");
    searchView = view;
    // Only onTextChanged forwards anything, and it passes the whole current text. For example,
    // typing "b" after "a" calls onSearchTextChanged with "ab". The other two callbacks do
    // nothing.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearchTextChanged(p0);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    spinnerPointsView.setOnClickListener(null);
    spinnerPointsView = null;
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;

    // Runs last, so the superclass clears its own bindings only after this subclass has finished.
    super.unbind();
  }
}
