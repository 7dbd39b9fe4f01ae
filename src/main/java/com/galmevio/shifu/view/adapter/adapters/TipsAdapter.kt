/*
 * Shows a list of tips with one row highlighted as active and reports selection through
 * TipsClickListener. activePosition starts at 0, so the first row is highlighted before any tap. A
 * tap or activateFirstItem moves the highlight, rebinds only the old and new rows through
 * notifyItemChanged, and then calls the listener with the new position.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Tips
import com.galmevio.shifu.view.adapter.viewHolder.TipsViewHolder

class TipsAdapter(private val tips: List<Tips.TipsValue>, private val context: Context) :
    RecyclerView.Adapter<TipsViewHolder>() {
    private var activePosition = 0
    /**
     * Kept so that the row losing the highlight can be rebound with the inactive background.
     */
    private var previousActivePosition = 0

    private var clickListener: TipsClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipsViewHolder {
        return TipsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_tips,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return tips.size
    }

    override fun onBindViewHolder(holder: TipsViewHolder, position: Int) {
        holder.bind(tips[position])
        if (activePosition == 0) holder.tipsContainer.setBackgroundResource(R.drawable.tips_custom_shape_active)
        // The background is set on every bind because a reused holder may still carry the active
        // shape from another row.
        holder.tipsContainer.setBackgroundResource(
            if (position == activePosition) R.drawable.tips_custom_shape_active
            else R.drawable.tips_custom_shape
        )

        holder.tipsContainer.setOnClickListener() {
            previousActivePosition = activePosition
            // Read when the tap happens, so it gives the current index; for example, tapping row 2
            // while row 0 is active rebinds rows 0 and 2 and calls onItemClick(2).
            activePosition = holder.adapterPosition
            notifyItemChanged(previousActivePosition)
            notifyItemChanged(activePosition)
            clickListener?.onItemClick(activePosition)
        }
    }

    fun setTipsClickListener(listener: TipsClickListener) {
        this.clickListener = listener
    }

    interface TipsClickListener {
        fun onItemClick(position: Int)
    }

    fun activateFirstItem(){
        // Does nothing for an empty list; otherwise it notifies the listener even when row 0 is
        // already active.
        if(tips.isNotEmpty()) {
            previousActivePosition = activePosition
            activePosition = 0
            notifyItemChanged(previousActivePosition)
            notifyItemChanged(activePosition)
            clickListener?.onItemClick(activePosition)
        }
    }
}
