package com.galmevio.shifu.view.adapter.viewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.AdditionalSettingsSectionsItem
import com.galmevio.shifu.extensions.TranslationExtensions.getTranslationOrNull

/**
 * A row of the settings tab's additional sections: the section's name in the app's language; a
 * tap hands the section on.
 */
class AdditionalSettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @BindView(R.id.item_additional) lateinit var additioanalItem: TextView

    init {
        ButterKnife.bind(this, itemView)
    }

    fun bind(item: AdditionalSettingsSectionsItem, onClick: (AdditionalSettingsSectionsItem) -> Unit) {
        additioanalItem.text = item.name.getTranslationOrNull()
        itemView.setOnClickListener { onClick(item) }
    }
}
