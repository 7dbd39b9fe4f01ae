/*
 * Shows one saved address and forwards edit and delete taps for it to the EventManager singleton;
 * the holder itself changes no data.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.galmevio.shifu.R
import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem
import com.galmevio.shifu.view.event_manager.EventManager

class SavedAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.address_name) lateinit var addressName: TextView
    @BindView(R.id.address_location) lateinit var addressLocation: TextView
    @BindView(R.id.address_delete) lateinit var addressDelete: View
    @BindView(R.id.address_edit) lateinit var addressEdit: View

    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * Puts the address label in addressName and street plus home in addressLocation. Each call
     * replaces both click listeners, so they always refer to the item bound last.
     */
    fun bind(saveAddressItem: SaveAddressItem, streets: List<String>) {

        addressName.text = saveAddressItem.address
        addressLocation.text = "${saveAddressItem.street} ${saveAddressItem.home}"

        addressEdit.setOnClickListener { EventManager.instance.editSavedAddress(saveAddressItem) }

        addressDelete.setOnClickListener { EventManager.instance.deleteSavedAddress(saveAddressItem) }

    }
}
