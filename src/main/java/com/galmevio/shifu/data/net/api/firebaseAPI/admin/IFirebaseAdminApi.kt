/*
 * Declares the admin-side Firebase calls. Products, categories, orders and posting are scoped by
 * brand id, while users are looked up by phone. getOrders answers with orders keyed by text, and
 * the Boolean Singles report whether a write or a check succeeded.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.admin

import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseCategory
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseOrder
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseProduct
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.User
import io.reactivex.Single

interface IFirebaseAdminApi {
    fun getProducts(brandId: String): Single<List<FirebaseProduct>>
    fun getCategories(brandId: String): Single<List<FirebaseCategory>>
    fun isUserExists(phone: String): Single<Boolean>
    fun addUser(user: User, city: String): Single<Boolean>
    fun getUser(phone: String): Single<User>
    fun getOrders(phone: String, brandId: String): Single<Map<String, FirebaseOrder>>
    fun postOrder(postOrderData: PostOrderData, brandId: String): Single<Boolean>
}
