/*
 * Each bind finds the page's image view again and starts loading the banner's photo into it
 * through Picasso's safetyLoad extension.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.view.View
import android.widget.ImageView
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.extensions.PicassoExtensions.safetyLoad
import com.squareup.picasso.Picasso

/**
 * A banner page with no name: its picture.
 */
class BigBannerViewHolder(private val view: View) {

    fun bind(banner: Product) {
        Picasso.get().safetyLoad(banner.photo).into(view.findViewById<ImageView>(R.id.image))
    }
}
