/*
 * Declares the Firebase reads and writes for grouped products and the per-phone promo-code and
 * first-order flags. Each call answers once through an RxJava Single.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.GroupedProducts
import io.reactivex.Single

interface IFirebaseDataApi {
    fun getGroupedProducts(): Single<List<GroupedProducts>>
    fun isPromoCodeAlreadyUsed(phone: String, promoCode: String): Single<Boolean>
    fun disablePromoCodeForUser(phone: String, promoCode: String): Single<Boolean>
    fun isFirstOrderCreated(phone: String): Single<Boolean>
    fun setFirstOrderCreated(phone: String, isOrderCreated: Boolean): Single<Boolean>
}
