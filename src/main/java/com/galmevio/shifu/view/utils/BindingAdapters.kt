package com.galmevio.shifu.view.utils

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.extensions.PicassoExtensions.safetyLoad
import com.galmevio.shifu.view.screens.promotions.details.PromotionDetailsAdapter
import com.squareup.picasso.Picasso

@BindingAdapter("imageUrl")
fun bindImage(imageView: ImageView, url: String?) {
    Picasso.get().safetyLoad(url).into(imageView)
}

@BindingAdapter("products")
fun bindProductRecyclerView(recyclerView: RecyclerView, products: List<Product>?) {
    (recyclerView.adapter as? PromotionDetailsAdapter)?.submitList(products)
}
