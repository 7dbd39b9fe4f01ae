/*
 * Binds the name and location text views and the edit and delete views of a saved address row to a
 * SavedAddressViewHolder, and nulls them on unbind, which may be called only once.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmevio.shifu.R;

public final class SavedAddressViewHolder_ViewBinding implements Unbinder {
  private SavedAddressViewHolder target;

  public SavedAddressViewHolder_ViewBinding(SavedAddressViewHolder target, View source) {
    this.target = target;

    target.addressName = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'addressName'", TextView.class);
    target.addressLocation = Utils.findRequiredViewAsType(source, R.id.address_location, "field 'addressLocation'", TextView.class);
    // Edit and delete are looked up without a type check and stored as plain views; the lookup
    // only requires that they are present in source.
    target.addressEdit = Utils.findRequiredView(source, R.id.address_edit, "field 'addressEdit'");
    target.addressDelete = Utils.findRequiredView(source, R.id.address_delete, "field 'addressDelete'");
  }

  @Override
  public void unbind() {
    SavedAddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressName = null;
    target.addressLocation = null;
    target.addressEdit = null;
    target.addressDelete = null;
  }
}
