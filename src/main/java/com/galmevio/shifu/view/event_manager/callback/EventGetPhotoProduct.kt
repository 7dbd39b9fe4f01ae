package com.galmevio.shifu.view.event_manager.callback

import com.galmevio.shifu.Singleton.ProductListSingleton

/**
 * Looks a product's photo up among the default products, which the catalogue does not list.
 */
class EventGetPhotoProduct {
    fun getPhoto(id: String?): String? = with(ProductListSingleton.getInstance()) {
        (defaultProducts + defaultProductsZero).firstOrNull { it.id == id }?.photo
    }
}
