/*
 * Serves promotion data from the first emitted Constants and the shared promotions product list.
 * Each call reads only the first Constants value, so later emissions are ignored and an empty
 * stream fails the Single.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.promotions

import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Flowable
import io.reactivex.Single

open class PromotionsApi(
    private val constants: Flowable<Constants>,
    private val productListSingleton: ProductListSingleton
) : IPromotionsApi {

    override fun getBanners(): Single<List<Banner>> =
        constants.firstOrError().map { it.currentBrand.banners }

    /**
     * Keeps promotion products whose categoryId equals the configured promotionsProductCategoryIds
     * value.
     */
    override fun getPromotions(): Single<List<Product>> =
        constants.firstOrError().map { constants ->
            productListSingleton.promotionsList.filter {
                 it.categoryId == constants.promotionsProductCategoryIds }
        }

    /**
     * Brand banners come first, then one single-product banner for each selected promotion
     * product.
     */
    override fun getPromotionsAndBanners(): Single<List<Banner>> =
        constants.firstOrError().map { constants ->
            val list = ArrayList<Banner>()
            // A null brand banner list just leaves the list empty.
            constants.currentBrand.banners?.let {
                list.addAll(it)
            }
            // Just product banner
            if (constants.promotionsProductCategoryIds.isNullOrEmpty()) {
                // The filter finishes before anything is added, so only brand banners are checked.
                // E.g. brand productsId ["a"] and promotions a, b add one banner, for b.
                productListSingleton.promotionsList.filter { product ->
                    list.none { product.id in it.productsId }
                }.forEach { product ->
                    list.add(
                        Banner(
                            isAvailable = true,
                            largePhoto = product.photo ?: "",
                            justOneProduct = product
                        )
                    )
                }
            } else {
                // Banner by category
                productListSingleton.promotionsList.filter {
                     // No duplicate check here, so a product may appear in a brand banner and as
                     // its own banner.
                     it.categoryId == constants.promotionsProductCategoryIds }
                    .forEach { product ->
                        list.add(
                            Banner(
                                isAvailable = true,
                                largePhoto = product.photo ?: "",
                                justOneProduct = product
                            )
                        )
                    }
            }
            list
        }
}
