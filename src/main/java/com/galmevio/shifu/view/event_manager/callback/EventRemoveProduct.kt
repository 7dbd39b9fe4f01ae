package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.domain.model.shifu.Product

/**
 * Called when the whole basket is emptied: the menu's products leave the basket (unchecked, no
 * amount) before the basket list is cleared.
 */
class EventRemoveProduct private constructor() {

    fun eventRemoveAllProduct(products: List<Product>) {
        for (product in products.toList()) {
            product.isCheck = false
            product.amount = 0
        }
    }

    companion object {
        private val instance = EventRemoveProduct()

        @JvmStatic
        fun getInstance(): EventRemoveProduct = instance
    }
}
