/*
 * Serves the menu from UCS, and clients with their history from the r_keeper client API,
 * converting prices from hundredths. The first-order flag goes through a Firebase API taken from
 * Kodein at construction. getProducts and getMenu each make their own call to ucsApi.getMenu, and
 * both run the result through convertProducts, which subclasses may override. postOrder only
 * delegates to the subclass's postOrderSingle.
 */
package com.galmevio.shifu.data.repository.impl

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.entities.CourierInfo
import com.galmevio.shifu.data.entities.Table
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.rkeeper.RKeeperApi
import com.galmevio.shifu.data.net.api.rkeeper.UcsApi
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.Order
import com.galmevio.shifu.data.net.api.rkeeper.menu.Menu
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException

/**
 * r_keeper: the menu from UCS, the clients and their order history from the brand's client base;
 * how an order is placed is the subclass's (RKeeperDeliveryDataRepository: through UCS Delivery).
 */
abstract class RKeeperDataRepository(
    private val api: RKeeperApi,
    private val ucsApi: UcsApi,
    private val data: ApiSettings.RKeeperData
) : IDataRepository {

    /**
     * Resolved from the Kodein container when the repository is constructed, so that container
     * must already provide an IFirebaseDataApi.
     */
    private val firebaseDataApi: IFirebaseDataApi = KodeinX.kodein.instance()

    /**
     * Looked up from Kodein on each call rather than kept in a field.
     */
    fun getConstants(): Flowable<Constants> = KodeinX.kodein.instance()

    abstract fun postOrderSingle(postOrderData: PostOrderData): Single<PostOrderResponse>

    override fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse> = postOrderSingle(postOrderData)

    override fun getProducts(): Observable<Product> =
        ucsApi.getMenu(data.ucsRestCode, data.ucsProductGuid).flatMapObservable { Observable.fromIterable(convertProducts(it)) }

    /**
     * Categories are one flat level, in the order UCS sends them; a product whose categoryId
     * matches no category appears in none here, though getProducts still emits it.
     */
    override fun getMenu(): Single<List<Category>> = ucsApi.getMenu(data.ucsRestCode, data.ucsProductGuid).map { menu ->
        val products = convertProducts(menu)
        menu.categories.map { category -> Category(category.id, category.name, products.filter { it.categoryId == category.id }) }
    }

    /** Prices come in hundredths. */
    protected open fun convertProducts(menu: Menu): List<Product> = menu.products.map {
        Product().apply {
            id = it.id
            name = it.name
            categoryId = it.categoryId
            categoryName = menu.categories.firstOrNull { category -> category.id == it.categoryId }?.name
            // Prices come in hundredths: 12550 becomes 125.5.
            productPrice = it.price / 100.0
            // The description list always holds exactly one entry, which is empty text when UCS
            // sends none.
            description = arrayListOf(it.description.orEmpty())
            photo = it.photo.orEmpty()
        }
    }

    /**
     * Only an IOException stays an error; any other failure of the lookup reads as no such user.
     */
    override fun isUserExists(login: String): Single<Boolean> = getUser(login).map { true }
        .onErrorResumeNext { if (it is IOException) Single.error<Boolean>(it) else Single.just(false) }

    /**
     * The login is normalised with TextHelper.formatPhoneNumber before the client lookup.
     */
    override fun getUser(login: String): Single<User> = api.getClient(TextHelper.formatPhoneNumber(login))

    /**
     * The reply itself is not inspected; any success emits true, and updateUser below sends the
     * same create call.
     */
    override fun createUser(user: User, city: String): Single<Boolean> = api.createClient(user).map { true }

    override fun updateUser(user: User, city: String): Single<Boolean> = createUser(user, city)

    /**
     * History needs the client's id, so the client is looked up first by login; if that lookup
     * fails, the history fails too.
     */
    override fun getMyOrders(login: String): Single<List<MyOrdersParentModel>> =
        getUser(login).flatMap { api.getOrders(it.id) }.map { orders -> orders.map(::convertOrder) }

    /**
     * Item prices are in hundredths like the menu (990 becomes 9.9), while the order sum goes
     * through Order.toPrice.
     */
    protected open fun convertOrder(order: RKeeperApi.HistoryOrder) = MyOrdersParentModel().apply {
        orderId = order.visitID.toString()
        date = order.date
        price = Order.toPrice(order.orderSum)
        status = order.status
        productList = order.items.map {
            Product().apply {
                id = it.id
                name = it.name
                amount = it.amount
                productPrice = it.price / 100.0
            }
        }
    }

    override fun getStreets(cityId: String): Single<List<String>> = Single.just(emptyList())

    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any> = Single.just("")

    override fun isFirstOrderCreated(phone: String): Single<Boolean> = firebaseDataApi.isFirstOrderCreated(phone)

    override fun setFirstOrderCreated(phone: String, isOrderCreated: Boolean): Single<Boolean> =
        firebaseDataApi.setFirstOrderCreated(phone, isOrderCreated)

    override fun deleteAccount(user: User): Single<Boolean> = Single.just(true)

    override fun refillUserBalance(user: User, balance: Double): Single<Boolean> = TODO("Not yet implemented")

    override fun createReservation(
        pointId: String, tableId: String, duration: Long, guestsCount: Int, reservationDate: Long, user: User, comment: String
    ): Single<Boolean> = TODO("not implemented")

    override fun getAvailableTables(pointId: String, duration: Long, guestsCount: Int, reservationDate: Long): Single<List<Table>> =
        TODO("not implemented")

    override fun getLoyaltyLevelsForUser(login: String): Single<List<BonusLevel>> = TODO("not implemented")

    override fun isAddressAvailable(user: User, address: Address): Single<Boolean> = Single.just(true)

    override fun getCourierInfoById(courierId: String): Single<CourierInfo> = TODO("Not yet implemented")
}
