/*
 * Shows a banner's products as rows with photo, name and price. The list is replaced through
 * ListAdapter's submitList, which diffs it against the previous list before updating rows. Rows
 * keep no listener of their own outside the view: a tap posts the product on the default EventBus.
 */
package com.galmevio.shifu.view.screens.promotions.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.event_manager.callback.ItemClickEvent
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.bindImage
import org.greenrobot.eventbus.EventBus

/** The banner's products; a tap opens the product's details (MainActivity handles ItemClickEvent). */
class PromotionDetailsAdapter :
    ListAdapter<Product, PromotionDetailsAdapter.ProductHolder>(object : DiffUtil.ItemCallback<Product>() {
        /**
         * Rows are matched by product id, so a product keeping its id keeps its row and is updated
         * in place rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: Product, newItem: Product) = oldItem.id == newItem.id
        /**
         * Contents compare with Product's equals; when it reports equal, the row is not rebound.
         */
        override fun areContentsTheSame(oldItem: Product, newItem: Product) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_promotion_details_product, parent, false)
    )

    override fun onBindViewHolder(holder: ProductHolder, position: Int) = holder.bind(getItem(position))

    class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(product: Product) {
            bindImage(itemView.findViewById<ImageView>(R.id.productPhoto), product.photo)
            itemView.findViewById<TextView>(R.id.productName).text = product.name
            itemView.findViewById<TextView>(R.id.productPrice).text =
                "${TextHelper.formatDoubleToPriceString(product.price)} ${itemView.context.getString(R.string.currency)}"
            // The event carries the very product instance bound to this row.
            itemView.setOnClickListener { EventBus.getDefault().post(ItemClickEvent(product)) }
        }
    }
}
