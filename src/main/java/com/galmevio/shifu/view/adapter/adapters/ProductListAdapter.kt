/*
 * Lists products in a RecyclerView using two row layouts chosen by the product's isDiscount flag.
 * Discounted products map to LAYOUT_ONE, which uses product_list_item_timer and
 * ProductListViewHolderTimer. All others map to LAYOUT_TWO, which uses product_list_item and
 * ProductListViewHolder. Binding reads the holder's view type, and configureView casts the holder
 * to the matching class, so the type given for a position must match the holder created for it.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.adapter.viewHolder.ProductListViewHolder
import com.galmevio.shifu.view.adapter.viewHolder.ProductListViewHolderTimer

class ProductListAdapter(private val mProductList: List<Product>,
                         private val mBasketUseCase: BasketUseCase,
                         private val fragmentManager: FragmentManager,
                         private val preferencesManager: IPreferencesManager)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * RecyclerView passes these values back to onCreateViewHolder and exposes them as
     * itemViewType; they only need to differ from each other.
     */
    companion object {
        private const val LAYOUT_ONE = 0
        private const val LAYOUT_TWO = 1
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a product with isDiscount true gives 0 (LAYOUT_ONE), and one with false
        // gives 1 (LAYOUT_TWO).
        return if (!mProductList[position].isDiscount) {
            LAYOUT_TWO
        } else LAYOUT_ONE
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == LAYOUT_ONE) {
            val viewOne = inflater.inflate(R.layout.product_list_item_timer, parent, false)
            viewHolder = ProductListViewHolderTimer(viewOne)
        } else {
            val viewTwo = inflater.inflate(R.layout.product_list_item, parent, false)
            viewHolder = ProductListViewHolder(viewTwo)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = mProductList[position]
        // itemViewType is the type the holder was created with, and any value other than
        // LAYOUT_ONE is bound as LAYOUT_TWO.
        when (holder.itemViewType) {
            LAYOUT_ONE -> configureView(holder, product, LAYOUT_ONE)
            else -> configureView(holder, product, LAYOUT_TWO)
        }
    }

    private fun configureView(holder: RecyclerView.ViewHolder, product: Product, viewType: Int) {
        // Only the timer holder receives the preferences manager and the basket use case; the
        // plain holder binds from the product alone.
        if (viewType == LAYOUT_ONE) {
            (holder as ProductListViewHolderTimer).bind(product, preferencesManager, mBasketUseCase)
        } else {
            (holder as ProductListViewHolder).bind(product)
        }
    }

    override fun getItemCount() = mProductList.size
}
