/*
 * Talks to iiko Transport: each operation gets a bearer token from the API login, then asks for
 * the organisations and takes the id getOrgId picks. Only then does it send its real request, with
 * that token and that organisation in the body. organisation() also stores the id in
 * organizationId, which createOrderNew reads, so an order body is complete only after
 * organisation() has succeeded. The menu is iiko's menu joined with the organisation's stop list
 * and turned into a category tree by convertMenu. The order check reuses createOrderNew and also
 * fetches the menu to price the delivery.
 */
package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.entities.CourierInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Coordinates
import com.galmevio.shifu.data.net.api.iikoAPI.entities.ResponseCheckOrderToIiko
import com.galmevio.shifu.data.net.api.iikoTransportAPI.APIIikoTransportInterface
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CheckOrderBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrUpdateUserBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrderOrDeliveryBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetCouriersLocationBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetMenuBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetOrdersHistoryBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetStopListBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetStreetsByCityBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetTokenBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.GetUserBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.RefillBalanceBody
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.CheckOrderResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetMenuResponse
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetStopListResponse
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
 * The iiko Transport back end over APIIikoTransportInterface, as the brand's
 * ApiSettings.IikoTransportData names it: its API login. Every call sends the token as a bearer
 * and works on the first organisation that login reaches.
 */
open class IikoTransportDataRepository(private val data: ApiSettings.IikoTransportData, private val api: APIIikoTransportInterface) : IikoDataRepository() {

    /** The organisation of the last call, for orders built outside a call (createOrderNew). */
    private var organizationId = ""

    /**
     * The token is prefixed with "Bearer " here, so each API method receives the full header
     * value; every operation requests a new token.
     */
    override fun getToken(): Single<String> =
        api.getToken(apiLogin = GetTokenBody(data.apiLogin)).subscribeOn(Schedulers.io()).map { "Bearer ${it.token}" }

    /** The token and the organisation's id. */
    private fun organisation(): Single<Pair<String, String>> = getToken()
        .flatMap { token -> api.getOrganisations(token).map { token to it.getOrgId() } }
        .doOnSuccess { organizationId = it.second }

    /**
     * The menu endpoint returns a stream; only its first item is used, and an empty stream fails
     * with NoSuchElementException.
     */
    private fun menu(token: String, organization: String): Single<GetMenuResponse> =
        api.getMenu(token, body = GetMenuBody(organization)).firstOrError()

    /**
     * Token and organisation come from one organisation() call; the menu and the stop list are
     * then fetched under zip, and the menu fails if either request fails.
     */
    override fun getMenu(): Single<List<Category>> = organisation().flatMap { (token, organization) ->
        Single.zip(menu(token, organization),
            api.getStopList(token, body = GetStopListBody(listOf(organization))),
            BiFunction { menu: GetMenuResponse, stopList: GetStopListResponse -> convertMenu(menu, stopListedIds(stopList)) })
    }

    /**
     * Menu groups (not modifier groups, included in the menu) become categories, nested by
     * parentGroup in iiko's order; dishes not stopped become their products, priced by their
     * first size; modifiers take names and prices from iiko's modifier products, group modifiers
     * their names from the modifier groups.
     */
    fun convertMenu(menu: GetMenuResponse, stopListed: Set<String>): List<Category> {
        // Deleted groups are dropped before any lookup, so a product under a deleted group gets no
        // category name and lands in no category.
        val groups = menu.groups.orEmpty().filter { !it.isDeleted }
        val groupsById = groups.associateBy { it.id }
        // Null, deleted and id-less products are dropped here, which is why id!! below always
        // finds a value.
        val all = menu.products.filterNotNull().filter { !it.isDeleted && it.id != null }
        val byId = all.associateBy { it.id }
        // A product's price is its first size's current price; a product with no sizes, or one
        // absent from byId, costs 0.0.
        fun price(id: String) = byId[id]?.sizePrices?.firstOrNull()?.price?.currentPrice ?: 0.0
        // Only type "Dish", capitalised, becomes a product; stop-listed dishes vanish, while
        // modifier products stay in byId for their names and prices.
        val products = all.filter { it.type == "Dish" && it.id !in stopListed }.map { item ->
            Product().apply {
                id = item.id!!
                name = item.name ?: ""
                categoryId = item.parentGroup
                categoryName = groupsById[item.parentGroup]?.name
                // Inside apply, id is the Product's id just copied from item.id, so this reads the
                // dish's own first-size price.
                productPrice = price(id)
                weight = item.weight ?: 0.0
                order = item.order ?: 0
                photo = item.imageLinks?.firstOrNull()
                description = item.description?.let { arrayListOf(it) } ?: arrayListOf()
                fatAmount = item.fatAmount
                proteinsAmount = item.proteinsAmount
                carbohydratesAmount = item.carbohydratesAmount
                energyAmount = item.energyAmount
                // Modifier ids are looked up among the filtered products; a deleted or missing one
                // gives an empty name and price 0.0.
                modifiers = ArrayList(item.modifiers.orEmpty().map { ProductModifier(it, byId[it.id]?.name ?: "", price(it.id)) })
                groupModifiers = ArrayList(item.groupModifiers.orEmpty().map { group ->
                    ProductGroupModifier(group, groupsById[group.id]?.name ?: "", group.childModifiers.orEmpty().map {
                        ProductModifier(it, byId[it.id]?.name ?: "", price(it.id))
                    })
                })
            }
        }
        // Categories come only from groups that are not modifier groups and are included in the
        // menu. A child of an excluded group is dropped with it, and so are the dishes in either.
        val menuGroups = groups.filter { !it.isGroupModifier && it.isIncludedInMenu }
        fun category(group: GetMenuResponse.Group): Category = Category(group.id, group.name,
            products.filter { it.categoryId == group.id },
            menuGroups.filter { it.parentGroup == group.id }.sortedBy { it.order }.map { category(it) },
            group.order)
        // Roots are menu groups without a parent, sorted by order: root X (order 3) and root Y
        // (order 0) give [Y, X].
        return menuGroups.filter { it.parentGroup == null }.sortedBy { it.order }.map { category(it) }
    }

    override fun getUser(login: String): Single<User> = organisation()
        .flatMap { (token, organization) -> api.getUser(token, body = GetUserBody(login, organization)) }
        .map { convertUser(it) }

    override fun createUser(user: User, city: String): Single<Boolean> = organisation()
        .flatMap { (token, organization) ->
            api.createOrUpdateUser(token, body = CreateOrUpdateUserBody(
                birthday = user.dbo, email = user.email, id = user.id, name = user.firstName,
                organizationId = organization, phone = user.phone, surName = user.lastName))
        }
        .map {
            // The reply's id is written back into the caller's user before true is emitted.
            user.id = it.id
            true
        }

    /**
     * Any successful reply maps to true; an error fails the Single.
     */
    override fun refillUserBalance(user: User, balance: Double): Single<Boolean> = organisation()
        .flatMap { (token, organization) -> api.refillBalance(token, body = RefillBalanceBody(null, user.id, organization, balance, null)) }
        .map { true }

    override fun getStreets(cityId: String): Single<List<String>> = organisation()
        .flatMap { (token, organization) -> api.getStreetsByCity(token, body = GetStreetsByCityBody(organization, cityId)) }
        .map { response -> response.streets.filter { !it.isDeleted }.map { it.name } }

    /**
     * Builds the body offline; organizationId is whatever organisation() stored last and is empty
     * before any success, so every caller in this class runs organisation() first.
     */
    override fun createOrderNew(postOrderData: PostOrderData, checkOrder: Boolean): CreateOrderOrDeliveryBody {
        val user = postOrderData.user
        // A customer is sent only when there is a user, with an empty id or name where those are
        // null. completeBefore appends ".000" milliseconds to the seconds-precision pattern.
        // Delivery gets a delivery point and "DeliveryByCourier"; otherwise there is no point and
        // the type is "DeliveryByClient". A check sends no payments; otherwise the kind is "Cash"
        // only when payMethod is named "CASH", so a null payMethod pays by card.
        return CreateOrderOrDeliveryBody(
            order = CreateOrderOrDeliveryBody.Order(
                customer = user?.let { CreateOrderOrDeliveryBody.Order.Customer(id = it.id ?: "", name = it.firstName ?: "", surname = it.lastName) },
                items = postOrderData.products.map { CreateOrderOrDeliveryBody.Order.Item.from(it) },
                phone = user?.phone,
                comment = postOrderData.comment,
                completeBefore = dateFormat.format(postOrderData.date) + ".000",
                deliveryPoint = if (postOrderData.isDelivery) CreateOrderOrDeliveryBody.Order.DeliveryPoint(
                    CreateOrderOrDeliveryBody.Order.DeliveryPoint.Address.from(postOrderData.address)) else null,
                orderServiceType = if (postOrderData.isDelivery) "DeliveryByCourier" else "DeliveryByClient",
                payments = if (checkOrder) null else listOf(CreateOrderOrDeliveryBody.Order.Payment(
                    paymentTypeKind = if (postOrderData.payMethod?.name == "CASH") "Cash" else "Card", sum = postOrderData.money))
            ),
            organizationId = organizationId,
            terminalGroupId = postOrderData.deliveryId?.terminalID
        )
    }

    /**
     * organisation() runs first, so organizationId is set before the body is built.
     */
    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any> =
        organisation().map { createOrderNew(postOrderData, false) }

    /**
     * iiko Transport's delivery restrictions for the order; the delivery's price is its service
     * product's price in the menu.
     */
    override fun createCheckOrderSingle(postOrderData: PostOrderData): Single<ResponseCheckOrderToIiko> = organisation()
        .flatMap { (token, organization) ->
            val order = createOrderNew(postOrderData, true)
            // The restriction check and a fresh menu fetch run together; the menu is needed only
            // to price the delivery service product.
            Single.zip(
                api.checkOrder(token, body = CheckOrderBody(listOf(organization), order.order.deliveryPoint?.address,
                    postOrderData.isDelivery, order.order.items.orEmpty(), postOrderData.money)),
                menu(token, organization),
                BiFunction { check: CheckOrderResponse, menu: GetMenuResponse ->
                    if (!check.isAllowed) throw IllegalStateException(check.rejectCause)
                    // A refused order has already become an IllegalStateException with iiko's
                    // reject cause. For an allowed one, only the first allowed item is read, and
                    // an empty list throws NoSuchElementException.
                    val allowed = check.allowedItems.first()
                    ResponseCheckOrderToIiko().apply {
                        deliveryServiceProductInfo.productId = allowed.deliveryServiceProductId
                        // The delivery price is that service product's first-size price in the
                        // menu, or 0.0 if the product is absent or unpriced.
                        deliveryServiceProductInfo.productSum = menu.products.firstOrNull { it?.id == allowed.deliveryServiceProductId }
                            ?.sizePrices?.firstOrNull()?.price?.currentPrice ?: 0.0
                        deliveryRestriction.deliveryDurationInMinutes = allowed.deliveryDurationInMinutes.toLong()
                    }
                })
        }

    /**
     * Success unless creationStatus is "Error", so any other status counts as placed; the reported
     * sum is the app's money, not iiko's.
     */
    override fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse> = organisation()
        .flatMap { (token, _) -> api.createOrderOrDelivery(token, body = createOrderNew(postOrderData, false)).firstOrError() }
        .map { PostOrderResponse(it.orderInfo.creationStatus != "Error", it.orderInfo.id, postOrderData.money, postOrderData) }

    /**
     * Orders from all organisations in the reply are flattened; entries whose order is null are
     * skipped, and each item's amount is converted with toInt.
     */
    override fun getMyOrders(login: String): Single<List<MyOrdersParentModel>> = organisation()
        .flatMap { (token, organization) -> api.getOrdersHistory(token, body = GetOrdersHistoryBody(login, listOf(organization))) }
        .map { history ->
            history.ordersByOrganizations.flatMap { it.orders }.mapNotNull { found ->
                found.order?.let { order ->
                    createMyOrder(found.id, order.whenCreated, order.sum, order.status,
                        order.items.map { createProduct(it.product.id, it.product.name, it.amount.toInt(), it.price) })
                }
            }
        }

    /** The courier's last known position at the current spot (its iiko terminal group). */
    override fun getCourierInfoById(courierId: String): Single<CourierInfo> = organisation()
        .flatMap { (token, organization) -> api.getCouriersLocation(token, body = GetCouriersLocationBody(organization, mConstants.currentSpotId ?: mConstants.spotId)) }
        .map { response ->
            val courier = response.activeCourierLocations.flatMap { it.items }.first { it.courierId == courierId }
            // first() above throws NoSuchElementException when the courier is not among the active
            // locations. The last active position fills both position fields of CourierInfo, and
            // the rest are empty, null or 0.
            val position = Coordinates(courier.lastActiveLatitude, courier.lastActiveLongitude)
            CourierInfo(courier.courierId, "", null, position, 0, position)
        }
}
