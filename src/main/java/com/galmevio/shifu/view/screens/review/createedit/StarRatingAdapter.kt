/*
 * Lists rating criteria, each row a title with five star buttons, and reports each rating to
 * StarRatingListener as the title and a star count. ListAdapter diffs submitted Mark lists with
 * DiffCallback. bind stores the row's Mark in the holder so that makeRating can name it when a
 * star is clicked. makeRating both redraws the stars and calls the listener, so the listener fires
 * on each bind with the stored mark as well as on each click. Clicks change no Mark; the new count
 * reaches only the listener.
 */
package com.galmevio.shifu.view.screens.review.createedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Mark
import com.galmevio.shifu.databinding.ItemStarRatingBinding

class StarRatingAdapter(
    private val listener: StarRatingListener,
): ListAdapter<Mark,StarRatingAdapter.StarRatingViewHolder>(DiffCallback) {
    inner class StarRatingViewHolder(val binding: ItemStarRatingBinding)
        :RecyclerView.ViewHolder(binding.root){
        /**
         * Set in bind before any makeRating call; makeRating reads its text for the listener.
         */
        private lateinit var currentMark: Mark

        fun bind(position: Int) = with(binding){
            // This local shadows the field, and the next line copies it into the field.
            val currentMark = getItem(position)
            this@StarRatingViewHolder.currentMark = currentMark

            textTitle.text = this@StarRatingViewHolder.currentMark.text
            // Each button passes its own count, so clicking the third star calls makeRating(3).
            buttonStar1.setOnClickListener { makeRating(1) }
            buttonStar2.setOnClickListener { makeRating(2) }
            buttonStar3.setOnClickListener { makeRating(3) }
            buttonStar4.setOnClickListener { makeRating(4) }
            buttonStar5.setOnClickListener { makeRating(5) }

            // Hides the divider only under the last row: with three Marks, positions 0 and 1 show
            // it and position 2 does not.
            separator.visibility = if(currentList.lastIndex != position){
                View.VISIBLE
            }else{
                View.GONE
            }

            makeRating(this@StarRatingViewHolder.currentMark.mark)
        }

        /**
         * Star k is active when stars >= k. With stars = 3, stars 1 to 3 are active and 4 and 5
         * are inactive; 0 or less leaves all five inactive, and anything above 5 makes all five
         * active.
         */
        private fun makeRating(stars:Int) = with(binding){
            buttonStar1
                .setImageDrawable(
                    root.context.getDrawable(
                        if(stars >= 1){
                            R.drawable.ic_active_star
                        }else{
                            R.drawable.ic_inactive_star
                        }
                    )
                )
            buttonStar2
                .setImageDrawable(
                    root.context.getDrawable(
                        if(stars >= 2){
                            R.drawable.ic_active_star
                        }else{
                            R.drawable.ic_inactive_star
                        }
                    )
                )
            buttonStar3
                .setImageDrawable(
                    root.context.getDrawable(
                        if(stars >= 3){
                            R.drawable.ic_active_star
                        }else{
                            R.drawable.ic_inactive_star
                        }
                    )
                )
            buttonStar4
                .setImageDrawable(
                    root.context.getDrawable(
                        if(stars >= 4){
                            R.drawable.ic_active_star
                        }else{
                            R.drawable.ic_inactive_star
                        }
                    )
                )
            buttonStar5
                .setImageDrawable(
                    root.context.getDrawable(
                        if(stars >= 5){
                            R.drawable.ic_active_star
                        }else{
                            R.drawable.ic_inactive_star
                        }
                    )
                )

            listener.onRatingChange(currentMark.text,stars)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StarRatingViewHolder {
        val binding: ItemStarRatingBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_star_rating,
            parent,
            false
        )
        return StarRatingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StarRatingViewHolder, position: Int) {
        holder.bind(position)
    }

    companion object DiffCallback: DiffUtil.ItemCallback<Mark>(){
        /**
         * Rows are matched by title, so two Marks sharing a text count as one item when diffing. A
         * changed mark under the same title rebinds that row, which calls the listener again.
         */
        override fun areItemsTheSame(oldItem: Mark, newItem: Mark): Boolean {
            return (oldItem.text == newItem.text)
        }

        override fun areContentsTheSame(oldItem: Mark, newItem: Mark): Boolean {
            return (oldItem.mark == newItem.mark)
        }
    }


    interface StarRatingListener{
        fun onRatingChange(title:String, stars:Int)
    }

}
