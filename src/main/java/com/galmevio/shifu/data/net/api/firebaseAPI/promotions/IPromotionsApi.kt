/*
 * Declares the reads for banners, promotion products, and a combined list of banners.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.promotions

import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.domain.model.shifu.Product
import io.reactivex.Single

interface IPromotionsApi {
    fun getBanners(): Single<List<Banner>>
    fun getPromotions(): Single<List<Product>>
    fun getPromotionsAndBanners(): Single<List<Banner>>
}
