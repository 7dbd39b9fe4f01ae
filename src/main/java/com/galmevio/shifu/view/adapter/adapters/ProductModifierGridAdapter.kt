/*
 * Shows a group's product modifiers as grid cells through ListAdapter, which diffs each submitted
 * list in the background and updates only changed cells. A click listener set through
 * setOnItemClickListener is attached to each holder when it is created.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.view.adapter.viewHolder.ProductModifierGridViewHolder

/**
 * A group's modifiers with photos, as grid cells.
 */
class ProductModifierGridAdapter : ListAdapter<ProductModifier, ProductModifierGridViewHolder>(DIFF) {
    private var listener: ProductModifierGridViewHolder.OnClickListener? = null

    /**
     * Call this before the first cells are created. Holders built earlier keep no listener,
     * because attaching happens only in onCreateViewHolder.
     */
    fun setOnItemClickListener(listener: ProductModifierGridViewHolder.OnClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductModifierGridViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_product_modifier_grid, parent, false))
            .apply { listener?.let { setOnClickListener(it) } }

    override fun onBindViewHolder(holder: ProductModifierGridViewHolder, position: Int) = holder.bind(getItem(position))

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ProductModifier>() {
            // The same modifierId means the same cell; areContentsTheSame then uses equals to
            // decide whether that cell needs rebinding.
            override fun areItemsTheSame(oldItem: ProductModifier, newItem: ProductModifier) = oldItem.modifierId == newItem.modifierId
            override fun areContentsTheSame(oldItem: ProductModifier, newItem: ProductModifier) = oldItem == newItem
        }
    }
}
