/*
 * Connects a CustomSaveAddressDialog to the views of its window. Required lookups fill the address
 * fields and the save button. Editor actions on the street and apartment fields go to
 * onApartmentAction. Clicks on save and close go to onClick. The views that carry listeners are
 * kept in fields, so unbind can detach those listeners and null every reference. Unbind may run
 * only once per binding.
 */
package com.galmevio.shifu.view.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

/**
 * Binds the save-address dialog (custom_save_address_dialog): its fields, the close and save
 * clicks and the editor actions of the street and apartment fields.
 */
public class CustomSaveAddressDialog_ViewBinding implements Unbinder {
  private CustomSaveAddressDialog target;

  private View closeDialogView;

  private View saveAddressView;

  private View numberApartmentDialogView;

  private View streetDialogView;

  public CustomSaveAddressDialog_ViewBinding(CustomSaveAddressDialog target) {
    // Searches the dialog window's decor view, so the dialog's layout must already be set, or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public CustomSaveAddressDialog_ViewBinding(final CustomSaveAddressDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.windowTitle, "field 'mTitle'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.addressDialog, "field 'mAddress'", EditText.class);
    // findRequiredView throws if the id is absent. castView then checks the type, so a wrong
    // widget type fails here with the field named.
    view = Utils.findRequiredView(source, R.id.streetDialog, "field 'mStreet' and method 'onApartmentAction'");
    target.mStreet = Utils.castView(view, R.id.streetDialog, "field 'mStreet'", AutoCompleteTextView.class);
    streetDialogView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The key event is not passed on. onApartmentAction receives the view and the action id,
        // and its result tells the framework whether the action was consumed.
        return target.onApartmentAction(p0, p1);
      }
    });
    target.mHouse = Utils.findRequiredViewAsType(source, R.id.houseDialog, "field 'mHouse'", EditText.class);
    target.mEntrance = Utils.findRequiredViewAsType(source, R.id.entranceDialog, "field 'mEntrance'", EditText.class);
    target.mFloor = Utils.findRequiredViewAsType(source, R.id.floorDialog, "field 'mFloor'", EditText.class);
    view = Utils.findRequiredView(source, R.id.numberApartmentDialog, "field 'mNumberApartment' and method 'onApartmentAction'");
    target.mNumberApartment = Utils.castView(view, R.id.numberApartmentDialog, "field 'mNumberApartment'", EditText.class);
    numberApartmentDialogView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onApartmentAction(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveAddress, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = view;
    saveAddressView = view;
    // The debouncing listener ignores a repeated click until the main thread has handled the
    // previous one, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Close has no field on the dialog; only this binding keeps its view, so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.closeDialog, "method 'onClick'");
    closeDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomSaveAddressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw before any view is touched.
    this.target = null;

    target.mTitle = null;
    target.mAddress = null;
    target.mStreet = null;
    target.mHouse = null;
    target.mEntrance = null;
    target.mFloor = null;
    target.mNumberApartment = null;
    target.mBtnSave = null;

    ((TextView) streetDialogView).setOnEditorActionListener(null);
    streetDialogView = null;
    ((TextView) numberApartmentDialogView).setOnEditorActionListener(null);
    numberApartmentDialogView = null;
    // Each listener is removed before its reference is dropped, so those views no longer call back
    // into the dialog.
    saveAddressView.setOnClickListener(null);
    saveAddressView = null;
    closeDialogView.setOnClickListener(null);
    closeDialogView = null;
  }
}
