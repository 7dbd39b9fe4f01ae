package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.net.api.iikoAPI.entities.ResponseCheckOrderToIiko
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetStopListResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetUserResponse
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The iiko back ends (iiko: IikoBizDataRepository, iiko Transport: IikoTransportDataRepository):
 * menu without the stop list's products, customers and their wallet balance, streets, orders
 * checked, placed and listed back. Reservations, the first-order flag and the rest stay on
 * Firebase. The basket and the checkout ask it for the token, the order in iiko's form and its
 * check.
 */
abstract class IikoDataRepository : FirebaseDataRepository() {

    abstract fun getToken(): Single<String>

    /** The order in iiko's form (checkOrder: only to be checked, not placed, so no payment). */
    abstract fun createOrderNew(postOrderData: PostOrderData, checkOrder: Boolean): Any

    /** iiko's check of the order; an order iiko would refuse fails with iiko's reason. */
    abstract fun createCheckOrderSingle(postOrderData: PostOrderData): Single<ResponseCheckOrderToIiko>

    override fun getProducts(): Observable<Product> = getMenu().flatMapObservable { categories ->
        Observable.fromIterable(categories).concatMap { Observable.fromIterable(it.products + it.subCategories.flatMap { sub -> sub.products }) }
    }

    override fun isUserExists(login: String): Single<Boolean> = getUser(login).map { true }
        .onErrorResumeNext { if (it is IOException) Single.error<Boolean>(it) else Single.just(false) }

    override fun updateUser(user: User, city: String): Single<Boolean> = createUser(user, city)

    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any> =
        Single.fromCallable { createOrderNew(postOrderData, false) }

    /** iiko knows the street in the city of the chosen spot. */
    override fun isAddressAvailable(user: User, address: Address): Single<Boolean> =
        getStreets(mConstants.spotId).map { it.contains(address.street) }

    protected fun convertUser(customer: GetUserResponse): User = User().apply {
        id = customer.id
        phone = customer.phone
        firstName = customer.name
        lastName = customer.surname ?: ""
        email = customer.email
        dbo = customer.birthday ?: ""
        cardNumber = customer.cards.firstOrNull()?.number
        bonus = customer.walletBalances.sumOf { it.balance }.toString()
    }

    /** The products that the stop list has run out of (balance 0 or less) at any terminal. */
    protected fun stopListedIds(stopList: GetStopListResponse): Set<String> =
        stopList.terminalGroupStopLists.flatMap { it.items }.flatMap { it.items }
            .filter { it.balance <= 0 }.map { it.productId }.toSet()

    protected fun createMyOrder(id: String, date: String, sum: Double, status: String, products: List<Product>) =
        MyOrdersParentModel().apply {
            orderId = id
            this.date = dateFormat.parse(date.take(19))?.time ?: 0
            price = sum
            this.status = status
            productList = products
        }

    protected fun createProduct(id: String, name: String, amount: Int, price: Double) = Product().apply {
        this.id = id
        this.name = name
        this.amount = amount
        productPrice = price
    }

    companion object {
        val dateFormat: SimpleDateFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }
}
