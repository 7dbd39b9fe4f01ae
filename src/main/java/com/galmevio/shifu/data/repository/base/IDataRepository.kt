/*
 * Contract for a brand's back end, covering menu, clients, loyalty, reservations, orders and
 * couriers. Every call is asynchronous through RxJava.
 */
package com.galmevio.shifu.data.repository.base

import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.entities.CourierInfo
import com.galmevio.shifu.data.entities.Table
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The brand's back end: menu, clients, orders and reservations.
 */
interface IDataRepository {
    /**
     * Emits products one at a time rather than as one list, unlike getMenu.
     */
    fun getProducts(): Observable<Product>
    fun getMenu(): Single<List<Category>>
    fun isUserExists(login: String): Single<Boolean>
    fun getUser(login: String): Single<User>
    fun refillUserBalance(user: User, balance: Double): Single<Boolean>
    fun getStreets(cityId: String): Single<List<String>>
    /**
     * createUser and updateUser report success as a Boolean. AdditionalUserDataRepository builds
     * on that result to decide on a Firebase copy.
     */
    fun createUser(user: User, city: String): Single<Boolean>
    fun createReservation(
        pointId: String,
        tableId: String,
        duration: Long,
        guestsCount: Int,
        reservationDate: Long,
        user: User,
        comment: String
    ): Single<Boolean>
    fun updateUser(user: User, city: String): Single<Boolean>
    fun getLoyaltyLevelsForUser(login: String): Single<List<BonusLevel>>
    /**
     * Takes the iiko order's address type whatever the back end is.
     */
    fun isAddressAvailable(user: User, address: Address): Single<Boolean>
    /**
     * The result type is Any, so callers get no typed answer from this call.
     */
    fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any>
    fun getAvailableTables(pointId: String, duration: Long, guestsCount: Int, reservationDate: Long): Single<List<Table>>
    fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse>
    fun getMyOrders(login: String): Single<List<MyOrdersParentModel>>
    fun isFirstOrderCreated(phone: String): Single<Boolean>
    fun setFirstOrderCreated(phone: String, isOrderCreated: Boolean): Single<Boolean>
    fun getCourierInfoById(courierId: String): Single<CourierInfo>
    fun deleteAccount(user: User): Single<Boolean>
}
