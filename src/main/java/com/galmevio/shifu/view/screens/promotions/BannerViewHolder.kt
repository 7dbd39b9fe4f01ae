package com.galmevio.shifu.view.screens.promotions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.squareup.picasso.Picasso

/**
 * One banner page: its picture, title and a details button.
 */
class BannerViewHolder(private val view: View) {

    interface BannerListener {
        fun onDetailsButtonClick(banner: Banner)
    }

    fun bind(banner: Banner, listener: BannerListener) {
        view.findViewById<TextView>(R.id.title).text = banner.title
        val image = view.findViewById<ImageView>(R.id.image)
        if (banner.largePhoto.isNotEmpty()) Picasso.get().load(banner.largePhoto).into(image)
        view.findViewById<View>(R.id.btnDetails).setOnClickListener { listener.onDetailsButtonClick(banner) }
    }
}
