/*
 * Lists the user's awards as picture-and-count cells and routes taps to the IAwardsPresenter. The
 * list stays empty until setItems delivers one and redraws everything. Views are looked up on each
 * bind because the holder keeps no references.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.Award
import com.galmevio.shifu.presenter.base.IAwardsPresenter

/**
 * The user's medals: picture and count; a tap asks the presenter for the medal's description.
 */
class AwardsAdapter(private val presenter: IAwardsPresenter) : RecyclerView.Adapter<AwardsAdapter.AwardViewHolder>() {
    private var awards: List<Award> = emptyList()

    fun setItems(awards: List<Award>) {
        this.awards = awards
        // Full refresh with no diffing, so every visible cell is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AwardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_award, parent, false))

    override fun onBindViewHolder(holder: AwardViewHolder, position: Int) {
        val award = awards[position]
        holder.itemView.findViewById<ImageView>(R.id.imgAward).setImageResource(award.imageRes)
        holder.itemView.findViewById<TextView>(R.id.txtAwardCount).text = award.count.toString()
        // A fresh listener on each bind captures this position's award, so a recycled cell reports
        // the award it now shows.
        holder.itemView.setOnClickListener { presenter.onBtnAwardClick(award) }
    }

    override fun getItemCount() = awards.size

    class AwardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
