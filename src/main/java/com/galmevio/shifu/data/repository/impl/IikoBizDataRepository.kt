/*
 * Talks to the iiko API for one brand: each operation first fetches a token with the brand's user
 * id and password, then builds its request URL through UrlUtil with that token and, where needed,
 * the organisation id. Replies are then mapped into the app's models. The menu joins iiko's
 * nomenclature with the delivery stop list, so stopped dishes drop out, and convertMenu turns the
 * groups into a category tree. The order check and the real post both build their body with
 * createOrderNew and differ only in whether a payment is attached.
 */
package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.iikoAPI.entities.DeliveryHistoryIiko
import com.galmevio.shifu.data.net.api.iikoAPI.entities.NomenclatureIiko
import com.galmevio.shifu.data.net.api.iikoAPI.entities.ResponseCheckOrderToIiko
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.APIIikoInterface
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrUpdateUserBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.RefillBalanceBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetStopListResponse
import com.galmevio.shifu.data.utils.UrlUtil
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * The iiko back end over the iiko API (APIIikoInterface, addresses from UrlUtil), as the brand's
 * ApiSettings.IikoData names it: its user, password and organisation.
 */
open class IikoBizDataRepository(private val data: ApiSettings.IikoData, private val api: APIIikoInterface) : IikoDataRepository() {

    /**
     * Runs on the IO scheduler; every other call here chains from it with flatMap, so each
     * operation makes its own token request first, and a failed token request fails the whole
     * operation.
     */
    override fun getToken(): Single<String> =
        api.getToken(UrlUtil.iikoGetTokenUrl(data.userId, data.password)).subscribeOn(Schedulers.io())

    /**
     * zip subscribes to both requests with the same token and converts only once both have
     * replied; if either fails, the menu fails.
     */
    override fun getMenu(): Single<List<Category>> = getToken().flatMap { token ->
        Single.zip(
            api.getProductList(UrlUtil.iikoGetProductListUrl(data.organizationId, token)),
            api.getStopList(UrlUtil.iikoGetDeliveryStopListUrl(token, data.organizationId)),
            BiFunction { menu: NomenclatureIiko, stopList: GetStopListResponse -> convertMenu(menu, stopListedIds(stopList)) })
    }

    /**
     * Menu groups become categories (nested by parentGroup, in iiko's order); dishes not stopped
     * become their products; modifiers take their names and prices from iiko's modifier products,
     * group modifiers their names from the modifier groups.
     */
    fun convertMenu(menu: NomenclatureIiko, stopListed: Set<String>): List<Category> {
        val groups = menu.groups.associateBy { it.id }
        // Every nomenclature product by id, not only dishes, because modifiers point at iiko
        // products and take their names and prices from here.
        val byId = menu.products.associateBy { it.id }
        // Only type "dish" becomes a product, matched exactly and in lower case; modifier products
        // and stop-listed dishes stay out of the menu but remain in byId.
        val products = menu.products.filter { it.type == "dish" && it.id !in stopListed }.map { item ->
            Product().apply {
                id = item.id
                name = item.name
                categoryId = item.parentGroup
                categoryName = groups[item.parentGroup]?.name
                productPrice = item.price
                weight = item.weight
                order = item.order
                photo = item.images.firstOrNull()
                description = item.description?.let { arrayListOf(it) } ?: arrayListOf()
                // A modifier whose product is missing from the nomenclature still appears, with an
                // empty name and price 0.0.
                modifiers = ArrayList(item.modifiers.map { ProductModifier(it, byId[it.modifierId]?.name ?: "", byId[it.modifierId]?.price ?: 0.0) })
                // The group's name is looked up in groups by the group modifier's modifierId; a
                // null childModifiers list gives a group with no choices.
                groupModifiers = ArrayList(item.groupModifiers.map { group ->
                    ProductGroupModifier(group, groups[group.modifierId]?.name ?: "", group.childModifiers.orEmpty().map {
                        ProductModifier(it, byId[it.modifierId]?.name ?: "", byId[it.modifierId]?.price ?: 0.0)
                    })
                })
            }
        }
        // Recursive: a category's products are the dishes whose parentGroup is this group, and its
        // subcategories are the non-modifier groups under it, sorted by order. A dish in a group
        // not reachable from a root appears in no category.
        fun category(group: NomenclatureIiko.Group): Category = Category(group.id, group.name,
            products.filter { it.categoryId == group.id },
            menu.groups.filter { !it.isGroupModifier && it.parentGroup == group.id }.sortedBy { it.order }.map { category(it) },
            group.order)
        // Roots are non-modifier groups without a parent, sorted by order; roots A (order 2) and B
        // (order 1), with C under A, give [B, A[C]].
        return menu.groups.filter { !it.isGroupModifier && it.parentGroup == null }.sortedBy { it.order }.map { category(it) }
    }

    override fun getUser(login: String): Single<User> = getToken()
        .flatMap { api.getUser(UrlUtil.iikoGetUserUrl(it, data.organizationId, login)) }
        .map { convertUser(it) }

    override fun createUser(user: User, city: String): Single<Boolean> = getToken()
        .flatMap {
            // The reply is the customer's id, which is written back into the passed user, so the
            // caller's object changes before true is emitted.
            api.createOrUpdateUser(UrlUtil.iikoPostUserUrl(it, data.organizationId), CreateOrUpdateUserBody(
                birthday = user.dbo, email = user.email, id = user.id, name = user.firstName,
                organizationId = data.organizationId, phone = user.phone, surName = user.lastName))
        }
        .map { id ->
            user.id = id
            true
        }

    override fun refillUserBalance(user: User, balance: Double): Single<Boolean> = getToken()
        .flatMap {
            // The refill reply has no body; its completion becomes true, and an error fails the
            // Single.
            api.refillBalance(UrlUtil.iikoPostRefillBalanceUrl(it), RefillBalanceBody(null, user.id, data.organizationId, balance, null))
                .toSingleDefault(true)
        }

    override fun getStreets(cityId: String): Single<List<String>> = getToken()
        .flatMap { api.getStreets(UrlUtil.iikoGetStreetsListUrl(it, data.organizationId, cityId)) }
        .map { response -> response.streets.filter { !it.isDeleted }.map { it.name } }

    /**
     * Builds the body without any network call. Modifiers with amount 0 are left out; plain
     * modifiers carry a null group id, while chosen group modifiers carry their group's
     * modifierId.
     */
    override fun createOrderNew(postOrderData: PostOrderData, checkOrder: Boolean): PostOrderToIiko {
        val user = postOrderData.user
        // The third Order field is the inverse of isDelivery, and the address is sent only for
        // delivery (null otherwise). A check gets an empty payment list; a real order gets one
        // payment, named "CASH" when payMethod is null.
        return PostOrderToIiko(
            data.organizationId,
            PostOrderToIiko.Customer(user?.id, user?.firstName, user?.phone),
            PostOrderToIiko.Order(
                dateFormat.format(postOrderData.date),
                user?.phone,
                !postOrderData.isDelivery,
                postOrderData.products.map { product ->
                    PostOrderToIiko.Item(product.id, product.name, product.amount, product.priceForQuantity,
                        product.modifiers.filter { it.amount > 0 }.map { PostOrderToIiko.Modifier(it.modifierId, it.name, it.amount, null) } +
                                product.groupModifiers.flatMap { group ->
                                    group.modifiers.filter { it.amount > 0 }.map { PostOrderToIiko.Modifier(it.modifierId, it.name, it.amount, group.modifierId) }
                                })
                },
                postOrderData.address.takeIf { postOrderData.isDelivery },
                postOrderData.comment,
                if (checkOrder) emptyList() else listOf(PostOrderToIiko.PaymentItem(postOrderData.money, postOrderData.payMethod?.name ?: "CASH", false)),
                postOrderData.conditionsIds
            ),
            postOrderData.deliveryId?.terminalID
        )
    }

    /**
     * Sends the payment-less body to iiko's check; any resultState other than 0 becomes an
     * IllegalStateException with iiko's problem text.
     */
    override fun createCheckOrderSingle(postOrderData: PostOrderData): Single<ResponseCheckOrderToIiko> = getToken()
        .flatMap { api.checkOrder(UrlUtil.iikoPostCheckOrderUrl(it), createOrderNew(postOrderData, true)) }
        .map { check ->
            if (check.resultState != 0) throw IllegalStateException(check.problem)
            check
        }

    /**
     * The response always reports success, with iiko's order id and sum.
     */
    override fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse> = getToken()
        .flatMap { api.postOrder(UrlUtil.iikoPostOrderUrl(it), createOrderNew(postOrderData, false)) }
        .map { PostOrderResponse(true, it.orderId, it.sum, postOrderData) }

    /**
     * Each item's sum is turned back into a unit price: sum 600 for amount 3 gives 200.0, and
     * amount 0 gives 0.0 instead of dividing by zero.
     */
    override fun getMyOrders(login: String): Single<List<MyOrdersParentModel>> = getToken()
        .flatMap { api.getHistoryOrders(UrlUtil.iikoGetHistoryOrdersUserUrl(it, data.organizationId, login)) }
        .map { history ->
            history.deliveryHistory.map { order: DeliveryHistoryIiko.Order ->
                createMyOrder(order.orderId, order.date, order.sum, order.status,
                    order.items.map { createProduct(it.id, it.name, it.amount, if (it.amount == 0) 0.0 else it.sum / it.amount) })
            }
        }
}
