/*
 * Shows social links as text rows, each with an optional left icon chosen by the link's name, and
 * reports taps through the onLinkClickListener callback. setData appends links to the adapter's
 * own list and refreshes every row. onBindViewHolder hands each row's SocialLink to
 * LinkHolder.bind and attaches the click handler for that position.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.SocialLink
import java.util.Locale

class LinkAdapter(val context: Context,
                  val onLinkClickListener: (SocialLink) -> Unit) : RecyclerView.Adapter<LinkAdapter.LinkHolder>() {

    /**
     * Filled only through setData and read by getItemCount and onBindViewHolder.
     */
    private val links: MutableList<SocialLink> = mutableListOf()

    /**
     * Adds to the links already held instead of replacing them, so passing the same list twice
     * shows each link twice; notifyDataSetChanged then rebinds every visible row.
     */
    fun setData(links: List<SocialLink>) {
        this.links.addAll(links)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LinkAdapter.LinkHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val rootView = inflater.inflate(R.layout.item_link_social_networks, viewGroup, false)
        return LinkHolder(rootView)
    }

    override fun onBindViewHolder(holder: LinkAdapter.LinkHolder, position: Int) {
        holder.bind(links[position])
        // The listener is set again on every bind because holders are reused for other positions,
        // and it reads links[position] when the row is tapped.
        holder.itemView.setOnClickListener {
            onLinkClickListener(links[position])
        }
    }

    override fun getItemCount() = links.size

    inner class LinkHolder(view: View) : RecyclerView.ViewHolder(view) {
        val linkView: TextView = view.findViewById(R.id.nameLinkView)

        /**
         * Each bind sets the text, visibility and drawables explicitly, so a recycled holder keeps
         * no icon from the link it showed before.
         */
        fun bind(item: SocialLink) {
            linkView.text = item.name
            linkView.visibility = View.VISIBLE
            // Uppercasing with Locale.ROOT keeps matching independent of the device language. "VK"
            // and "VKONTAKTE" share one icon. Any other name clears the view's compound drawables.
            when (item.name.uppercase(Locale.ROOT)) {
                "INSTAGRAM" -> context.getDrawable(R.drawable.instagram_logo).let {
                    // setCompoundDrawables draws a drawable only inside bounds set beforehand, so
                    // each icon is sized to 60 by 60 pixels first; a null drawable from
                    // getDrawable leaves the left slot empty.
                    it?.setBounds(0, 0, 60, 60)
                    linkView.setCompoundDrawables(it, null, null, null)
                }
                "TELEGRAM" -> context.getDrawable(R.drawable.ic_telegram).let {
                    it?.setBounds(0, 0, 60, 60)
                    linkView.setCompoundDrawables(it, null, null, null)
                }
                "VK" -> context.getDrawable(R.drawable.ic_vk_logo).let {
                    it?.setBounds(0, 0, 60, 60)
                    linkView.setCompoundDrawables(it, null, null, null)
                }
                "VIBER" -> context.getDrawable(R.drawable.viber_logo).let {
                    it?.setBounds(0, 0, 60, 60)
                    linkView.setCompoundDrawables(it, null, null, null)
                }
                "VKONTAKTE" -> context.getDrawable(R.drawable.ic_vk_logo).let {
                    it?.setBounds(0, 0, 60, 60)
                    linkView.setCompoundDrawables(it, null, null, null)
                }
                "FACEBOOK" -> context.getDrawable(R.drawable.ic_logo_facebook).let {
                    it?.setBounds(0, 0, 60, 60)
                    linkView.setCompoundDrawables(it, null, null, null)
                }
                else -> linkView.setCompoundDrawables(null, null, null, null)
            }
        }
    }
}
