/*
 * Shows a product's allergens as a row of images. The adapter indexes into the list it was given,
 * and each AllergensViewHolder loads one allergen's image with Glide.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductsAllergens

/**
 * The allergen icons of a product, in a row.
 */
class AllergensAdapter(private val allergens: ArrayList<ProductsAllergens.Allergens>) : RecyclerView.Adapter<AllergensViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AllergensViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_allergen, parent, false))

    override fun onBindViewHolder(holder: AllergensViewHolder, position: Int) = holder.bind(allergens[position])

    override fun getItemCount() = allergens.size
}

class AllergensViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @BindView(R.id.allergenImage)
    lateinit var mImage: ImageView

    init {
        // Fills mImage from the item layout, which must happen before bind; running it in init
        // guarantees that order.
        ButterKnife.bind(this, itemView)
    }

    fun bind(allergens: ProductsAllergens.Allergens) {
        // Glide loads the image asynchronously and shows the app logo when the load fails.
        Glide.with(itemView).load(allergens.image).error(R.drawable.logo).into(mImage)
    }
}
