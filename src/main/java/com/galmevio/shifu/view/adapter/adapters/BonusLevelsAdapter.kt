/*
 * Lists the bonus levels given at construction, one BonusLevelsViewHolder per level.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.view.adapter.viewHolder.BonusLevelsViewHolder

class BonusLevelsAdapter(private val bonusLevels: List<BonusLevel>) : RecyclerView.Adapter<BonusLevelsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BonusLevelsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bonus_level, parent, false))

    override fun onBindViewHolder(holder: BonusLevelsViewHolder, position: Int) =
        holder.bind(bonusLevels[position], position + 1, bonusLevels.size)

    override fun getItemCount() = bonusLevels.size
}
