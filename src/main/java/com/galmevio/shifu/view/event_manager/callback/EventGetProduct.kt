/*
 * Finds a product in the loaded catalogue, by id or by article, giving the first match or null.
 * Both helpers scan allProducts from the start on every call. A null id matches a product whose id
 * is null.
 */
package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.domain.model.shifu.Product

/**
 * Looks a product up in the loaded catalogue.
 */
class EventGetProduct {
    companion object {
        fun getProduct(id: String?): Product? =
            ProductListSingleton.getInstance().allProducts.firstOrNull { it.id == id }

        fun getProductByArticle(article: String): Product? =
            ProductListSingleton.getInstance().allProducts.firstOrNull { it.article == article }
    }
}
