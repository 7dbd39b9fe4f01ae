/*
 * Holds the banner being detailed and its resolved products as LiveData for the details screen;
 * setupBannerData sets both together from the menu already loaded in ProductListSingleton.
 */
package com.galmevio.shifu.view.screens.promotions.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.domain.model.shifu.Product

class PromotionDetailsViewModel : ViewModel() {
    private val _banner = MutableLiveData<Banner>()
    val banner: LiveData<Banner> = _banner

    private val _products = MutableLiveData<List<Product>>()
    val products: LiveData<List<Product>> = _products

    /** Shows the banner and those of its products that the loaded menu has, in its order. */
    fun setupBannerData(banner: Banner) {
        _banner.value = banner
        val allProducts = ProductListSingleton.getInstance().allProducts
        // Each id is a linear search of the menu: ids missing from it are skipped and a repeated
        // id appears twice, e.g. ids [a, x, a] with menu [a, b] give [a, a].
        _products.value = banner.productsId.mapNotNull { id -> allProducts.firstOrNull { it.id == id } }
    }
}
