/*
 * Fills one promotion page from a Banner each time bind is called, looking its views up by id and
 * replacing the details button's click listener.
 */
package com.galmevio.shifu.view.screens.promotions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.extensions.PicassoExtensions.safetyLoad
import com.squareup.picasso.Picasso

/**
 * A promotion banner page: its photo, title and description; the details button goes to the
 * listener.
 */
class BannerViewHolder(private val view: View) {

    interface BannerListener {
        fun onDetailsButtonClick(banner: Banner)
    }

    fun bind(banner: Banner, listener: BannerListener) {
        // An empty large photo URL falls back to the small one; when both are empty an empty
        // string reaches safetyLoad.
        Picasso.get().safetyLoad(banner.largePhoto.ifEmpty { banner.smallPhoto }).into(view.findViewById<ImageView>(R.id.image))
        view.findViewById<TextView>(R.id.title).text = banner.title
        view.findViewById<TextView>(R.id.description).text = banner.description
        // The listener receives the same Banner object that was bound.
        view.findViewById<View>(R.id.btn_details).setOnClickListener { listener.onDetailsButtonClick(banner) }
    }
}
