/*
 * Shows reviews as cards with author, date, star rating and comment. setItems swaps in a new list
 * and redraws all cards. Each ReviewViewHolder finds its views once and fills them on every bind.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review

class ReviewsAdapter : RecyclerView.Adapter<ReviewsAdapter.ReviewViewHolder>() {
    private var items: List<Review> = emptyList()

    fun setItems(items: List<Review>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ReviewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_review, parent, false))

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    class ReviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tv_review_name)
        private val tvDate: TextView = view.findViewById(R.id.tv_review_date)
        private val ratingBar: RatingBar = view.findViewById(R.id.rating_bar_review)
        private val tvComment: TextView = view.findViewById(R.id.tv_review_comment)

        fun bind(review: Review) {
            tvName.text = review.userName
            // Formats the timestamp with the device's short date format for the view's context, so
            // the same review's date reads differently under different locale and date settings.
            tvDate.text = DateFormat.getDateFormat(itemView.context).format(review.timestamp)
            // RatingBar takes a float, so an integer rating of 4 becomes 4.0f.
            ratingBar.rating = review.rating.toFloat()
            tvComment.text = review.comment
        }
    }
}
