/*
 * Backs the app's data repository with SmartTouchApi: the menu comes from one call and becomes
 * products, and for getMenu also categories; guests are found by comparing formatted phone numbers
 * across the whole user list; orders are written as a header followed by one call per basket line.
 * getUser, isUserExists, postOrder and getMyOrders all start from findGuest. A phone with no guest
 * therefore fails them with NoSuchElementException, except in isUserExists, which turns that into
 * false.
 */
package com.galmevio.shifu.data.repository.impl

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.entities.CourierInfo
import com.galmevio.shifu.data.entities.Table
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.smarttouch.SmartTouchApi
import com.galmevio.shifu.data.net.api.smarttouch.pojo.CreateCardRequest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.CreateOrderItemRequest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.CreateOrderRequest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.CreateUserRequest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.Guest
import com.galmevio.shifu.data.net.api.smarttouch.pojo.Order
import com.galmevio.shifu.data.net.api.smarttouch.pojo.Query
import com.galmevio.shifu.data.net.api.smarttouch.pojo.Result
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.utils.TextHelper
import io.reactivex.Observable
import io.reactivex.Single
import java.text.SimpleDateFormat

/**
 * SmartTouch: the menu from the price list, the guests, their cards and orders.
 */
open class SmartTouchDataRepository(private val api: SmartTouchApi, private val data: ApiSettings.SmartTouchData) : IDataRepository {

    /**
     * Resolved while the repository is being constructed, so KodeinX.init must already have run,
     * or reading the container throws.
     */
    private val firebaseDataApi: IFirebaseDataApi = KodeinX.kodein.instance()

    override fun getProducts(): Observable<Product> = api.getMenu().flatMapObservable { Observable.fromIterable(it.data.map(::convertProduct)) }

    /**
     * Categories follow the order in which each group first appears, because distinctBy keeps the
     * first entry per groupId. Each category gets every product whose categoryId equals that
     * groupId as a string. Entries in groups 5, 3, 5 give category 5 with two products, then
     * category 3 with one.
     */
    override fun getMenu(): Single<List<Category>> = api.getMenu().map { menu ->
        val products = menu.data.map(::convertProduct)
        menu.data.distinctBy { it.groupId }.map { group ->
            Category(group.groupId.toString(), group.groupName, products.filter { it.categoryId == group.groupId.toString() })
        }
    }

    /**
     * Open so a subclass can change the mapping that both getProducts and getMenu use. A missing
     * description becomes a one-element list holding an empty string, and a missing photoId leaves
     * photo empty.
     */
    protected open fun convertProduct(product: com.galmevio.shifu.data.net.api.smarttouch.pojo.Product) = Product().apply {
        id = product.id.toString()
        name = product.name
        categoryId = product.groupId.toString()
        categoryName = product.groupName
        productPrice = product.price
        description = arrayListOf(product.description.orEmpty())
        photo = product.photoId?.let { SmartTouchApi.createPhotoUrl(data, it) }.orEmpty()
    }

    /**
     * Loads every user and takes the first whose phone, passed through
     * TextHelper.formatPhoneNumber, equals the login passed through it too. No match makes first
     * throw NoSuchElementException, which isUserExists relies on.
     */
    private fun findGuest(login: String): Single<Guest> = api.getUsers().map { response ->
        response.data.first { TextHelper.formatPhoneNumber(it.phone) == TextHelper.formatPhoneNumber(login) }
    }

    /**
     * Only NoSuchElementException becomes false; network and other errors still reach the
     * subscriber as errors.
     */
    override fun isUserExists(login: String): Single<Boolean> = findGuest(login).map { true }
        .onErrorResumeNext { e: Throwable -> if (e is NoSuchElementException) Single.just(false) else Single.error(e) }

    override fun getUser(login: String): Single<User> = findGuest(login).map { guest ->
        User().apply {
            id = guest.id.toString()
            phone = guest.phone
            // The name as createUser joins it: the first word is the first name.
            firstName = guest.name.orEmpty().substringBefore(" ")
            // Everything after the first space, or empty when there is none: a name "A B C" gives
            // first name "A" and last name "B C".
            lastName = guest.name.orEmpty().substringAfter(" ", "")
            email = guest.email.orEmpty()
            dbo = guest.birthday.orEmpty()
            bonusBalance = guest.bonus ?: 0.0
        }
    }

    /** A new guest gets a card numbered with the phone. */
    override fun createUser(user: User, city: String): Single<Boolean> = saveGuest(null, user)
        .flatMap { guest -> api.createUserCard(CreateCardRequest(guest.id!!, TextHelper.formatPhoneNumber(user.phone))) }
        .map(::isSuccess)

    /**
     * Sends the user's id through the same request createUser uses. An id that is null or not a
     * number becomes null, which is the id createUser sends for a new guest.
     */
    override fun updateUser(user: User, city: String): Single<Boolean> = saveGuest(user.id?.toLongOrNull(), user).map(::isSuccess)

    /**
     * Joins first and last name with one space and leaves out null parts; trim drops the space an
     * empty last name leaves, so "A" and "" give "A". A response without the success value becomes
     * an IllegalStateException carrying its result, so the steps after saveGuest run only on
     * success.
     */
    private fun saveGuest(id: Long?, user: User): Single<Result> = api.createUser(
        CreateUserRequest(id, listOfNotNull(user.firstName, user.lastName).joinToString(" ").trim(), TextHelper.formatPhoneNumber(user.phone), user.email, user.dbo)
    ).map { if (isSuccess(it)) it else throw IllegalStateException(it.result) }

    private fun isSuccess(result: Result) = result.result == SmartTouchApi.SUCCESS_RESPONSE

    /** The order's header, then each of its lines; the header's id is the order's. */
    override fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse> = findGuest(postOrderData.user.phone)
        .flatMap { guest ->
            val address = postOrderData.address?.takeIf { postOrderData.isDelivery }
                ?.let { listOfNotNull(it.city, it.street, it.home, it.apartment).joinToString(", ") }
            // The address goes out only for delivery, as city, street, home and apartment joined
            // by ", " with null parts left out; pickup sends null. The date is written in
            // SmartTouchApi.DATE_FORMAT, the format convertOrder parses.
            api.setOrderHeader(
                CreateOrderRequest(
                    guest.id, SimpleDateFormat(SmartTouchApi.DATE_FORMAT).format(postOrderData.date), postOrderData.money,
                    postOrderData.comment, postOrderData.isDelivery, address
                )
            )
        }
        .flatMap { header ->
            if (!isSuccess(header)) return@flatMap Single.just(PostOrderResponse(false, header.id.toString(), postOrderData.money, postOrderData))
            // A header without success has already returned above, with no lines sent. Lines go
            // out one at a time in basket order, and each product id must parse as a Long. A line
            // without success does not stop the later ones, but the order reports success only if
            // every line succeeded, so an empty basket gives true.
            Observable.fromIterable(postOrderData.products)
                .concatMapSingle { api.setOrderItem(CreateOrderItemRequest(header.id!!, it.id.toLong(), it.amount, it.price)) }
                .toList()
                .map { items -> PostOrderResponse(items.all(::isSuccess), header.id.toString(), postOrderData.money, postOrderData) }
        }

    /**
     * Fetches the guest's orders, then each order's items one order at a time, so the list keeps
     * the orders' sequence. A guest without orders gives an empty list.
     */
    override fun getMyOrders(login: String): Single<List<MyOrdersParentModel>> = findGuest(login)
        .flatMap { guest -> api.getOrders(Query("guestId", guest.id.toString())) }
        .flatMapObservable { Observable.fromIterable(it.data) }
        .concatMapSingle { order -> api.getOrderItems(Query("orderId", order.id.toString())).map { convertOrder(order, it.data) } }
        .toList()

    /**
     * Open so a subclass can change the history model. A date that does not fit DATE_FORMAT makes
     * parse throw ParseException, which fails getMyOrders. Each item becomes a Product with only
     * id, name, amount and price set.
     */
    protected open fun convertOrder(order: Order, items: List<com.galmevio.shifu.data.net.api.smarttouch.pojo.OrderItem>) = MyOrdersParentModel().apply {
        orderId = order.id.toString()
        date = SimpleDateFormat(SmartTouchApi.DATE_FORMAT).parse(order.date)?.time ?: 0L
        price = order.sum
        status = order.status
        productList = items.map {
            Product().apply {
                id = it.productId.toString()
                name = it.name
                amount = it.amount
                productPrice = it.price
            }
        }
    }

    override fun getStreets(cityId: String): Single<List<String>> = Single.just(emptyList())

    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any> = Single.just("")

    /**
     * Kept in Firebase per phone rather than in SmartTouchApi; the setter below writes the same
     * flag.
     */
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
