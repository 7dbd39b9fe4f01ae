/*
 * Fills one bonus-level row from a BonusLevel, its position number and the total row count. bind
 * looks up each child view by id and picks colors, percent text and images from the isCurrent and
 * isLocked flags. getColor resolves the colors through the item view's context. For the position
 * text color isCurrent is checked before isLocked, so a current locked level gets the selected
 * color, while for the level image isLocked is checked first.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.BonusLevel

class BonusLevelsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    fun bind(bonusLevel: BonusLevel, number: Int, count: Int) {
        itemView.findViewById<TextView>(R.id.tvName).text = bonusLevel.name
        itemView.findViewById<TextView>(R.id.tvPosition).text = number.toString()
        itemView.findViewById<TextView>(R.id.tvPosition).setTextColor(
            when {
                bonusLevel.isCurrent -> getColor(R.color.bonus_level_selected_text_color)
                bonusLevel.isLocked -> getColor(R.color.bonus_level_locked_text_color)
                else -> getColor(R.color.bonus_level_unlocked_text_color)
            }
        )
        // Locked levels show an empty percent; otherwise a percent of 40 shows "40%". The percent
        // color below never uses the locked color.
        itemView.findViewById<TextView>(R.id.tvPercent).text = if (bonusLevel.isLocked) "" else "${bonusLevel.percent}%"
        itemView.findViewById<TextView>(R.id.tvPercent).setTextColor(
            if (bonusLevel.isCurrent) getColor(R.color.bonus_level_selected_text_color)
            else getColor(R.color.bonus_level_unlocked_text_color)
        )
        itemView.findViewById<ImageView>(R.id.imgLevel).setImageResource(
            when {
                bonusLevel.isLocked -> R.drawable.bonus_level_locked_bg
                bonusLevel.isCurrent -> R.drawable.bonus_level_selected_bg
                else -> R.drawable.bonus_level_unlocked_bg
            }
        )
        itemView.findViewById<ImageView>(R.id.imgPosition).setImageResource(
            when(number) {
                // With count 5, number 1 gets the first image, 5 the last and 2 to 4 the other.
                // With count 1 the single row matches 1 first, so it gets the first image.
                1 -> R.drawable.bonus_level_position_first
                count -> R.drawable.bonus_level_position_last
                else -> R.drawable.bonus_level_position_other
            }
        )
        (itemView.findViewById<ImageView>(R.id.bgPosition).drawable as GradientDrawable).alpha =
            if (bonusLevel.isLocked) 0 else 255
        // Locked rows hide the position background with alpha 0 above and get color filter 0.
        // Other rows draw it fully opaque, tinted with the selected color when current and with
        // the locked text color otherwise.
        itemView.findViewById<ImageView>(R.id.bgPosition).setColorFilter(
            if (bonusLevel.isLocked) 0
            else {
                if (bonusLevel.isCurrent) getColor(R.color.bonus_level_selected_color)
                else getColor(R.color.bonus_level_locked_text_color)
            }
        )
    }

    private fun getColor(color: Int): Int {
        return itemView.context.resources.getColor(color)
    }
}
