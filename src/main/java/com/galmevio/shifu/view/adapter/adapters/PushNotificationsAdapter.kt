/*
 * Shows push notifications with title, message and date, each wrapped with a read flag. Assigning
 * items replaces the list and redraws every row, and an unread notification's title is bold.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.ItemPushNotification
import com.galmevio.shifu.view.utils.TimeParser

/**
 * Push notifications, unread ones in bold.
 */
class PushNotificationsAdapter : RecyclerView.Adapter<PushNotificationsAdapter.Holder>() {
    /**
     * Public and settable. The custom setter makes any assignment refresh the list, so callers do
     * not call notifyDataSetChanged themselves.
     */
    var items: List<ItemPushNotification> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_push_notification, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.item.title
        // NORMAL is set explicitly for read items, so a recycled row that showed an unread one
        // loses its bold.
        holder.title.setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
        holder.message.text = item.item.message
        // TimeParser turns the stored date into display text.
        holder.date.text = TimeParser.convertTime(item.item.date)
    }

    override fun getItemCount() = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val message: TextView = view.findViewById(R.id.message)
        val date: TextView = view.findViewById(R.id.date)
    }
}
