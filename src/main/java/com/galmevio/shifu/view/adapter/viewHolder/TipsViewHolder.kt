/*
 * Displays one tip amount in a recycler row, with the layout's views bound by ButterKnife when the
 * holder is created.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Tips

class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.tv_tips) lateinit var tvTips: TextView
    @BindView(R.id.tips_container) lateinit var tipsContainer: ConstraintLayout

    private var isActive: Boolean = true

    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * The amount is printed as the tip's value followed by a space and the currency string from
     * resources.
     */
    fun bind(tips: Tips.TipsValue) {
        val mContext = itemView.context
        tvTips.text = "${tips.value} ${mContext.getString(R.string.currency)}"
    }
}
