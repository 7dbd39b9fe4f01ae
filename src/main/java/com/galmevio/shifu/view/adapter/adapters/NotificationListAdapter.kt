/*
 * Shows push notifications kept in the local database, taking a list through setItems and
 * redrawing all rows. Each row shows the notification body as its title, in bold while isNew is
 * set, and the time converted to text by TimeParser.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.dbSQL.dbObject.PushNotification
import com.galmevio.shifu.view.utils.TimeParser

/**
 * Push notifications stored on the device, new ones in bold.
 */
class NotificationListAdapter : RecyclerView.Adapter<NotificationListAdapter.Holder>() {
    private var items: List<PushNotification> = emptyList()

    fun setItems(items: List<PushNotification>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_push_notification, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.notificationBody
        // Both branches set the style explicitly. Setting only bold would leave a recycled row
        // bold after it comes to show an old notification.
        holder.title.setTypeface(null, if (item.isNew) Typeface.BOLD else Typeface.NORMAL)
        holder.date.text = TimeParser.convertTime(item.notificationTime)
    }

    override fun getItemCount() = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so binding does not search the view tree.
         */
        val title: TextView = view.findViewById(R.id.title)
        val date: TextView = view.findViewById(R.id.date)
    }
}
