/*
 * Implements the data repository against a remote ordering service, using two API clients (v1 and
 * v2) and Firebase data APIs. Customer creation and lookup pick the v1 or v2 client by
 * isApiVersion2, while menus, orders, streets, department lookup and order posting go through v1,
 * and the card balance comes from v2. Menu data flows from getProductList through convertMenu,
 * which first indexes every item by code and then builds products with modifier groups.
 * groupProducts then folds products listed in Firebase groups into group products that hold them
 * as variants. getProducts and getMenu refill productsCache, which getMyOrders reuses to enrich
 * past orders, and most calls run on the io scheduler and deliver on the Android main thread.
 */
package com.galmevio.shifu.data.repository.impl

import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.entities.CourierInfo
import com.galmevio.shifu.data.entities.Table
import com.galmevio.shifu.data.net.api.fastoperator.v1.IFastOperatorApi
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.customer.Address
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.customer.Customer
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.customer.Phone
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu.Item
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu.Menu
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.orders.Order
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.orders.Orders
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.postorder.PostOrder
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.postorder.PostProduct
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.streets.Streets
import com.galmevio.shifu.data.net.api.fastoperator.v2.IFastOperatorApi as IFastOperatorApiV2
import com.galmevio.shifu.data.net.api.fastoperator.v2.entities.GetCardRequest
import com.galmevio.shifu.data.net.api.fastoperator.v2.entities.GetCardResponse
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.GroupedProducts
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants
import com.galmevio.shifu.view.utils.constants.PaymentMethods

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Conversion and request-building helpers are protected open, so a subclass can change how orders,
 * menus, customers and statuses are built while keeping these request pipelines. firebaseDataApi
 * supplies product groups, and mFirebaseDataApi stores the first-order flag.
 */
open class FastOperatorRepository(
        private val isApiVersion2: Boolean = true,

        private val constants: Flowable<Constants>,
        private val firebaseDataApi: IFirebaseDataApi,
        private val api: IFastOperatorApi,
        private val api2: IFastOperatorApiV2,
        private val mFirebaseDataApi: IFirebaseDataApi
) : IDataRepository {

    override fun getLoyaltyLevelsForUser(login: String): Single<List<BonusLevel>> {
        TODO("not implemented")
    }

    /**
     * Holds the last grouped product list from getProducts or getMenu. Writers clear and refill it
     * inside synchronized(productsCache), and getMyOrders copies it under the same lock.
     */
    private val productsCache: MutableList<Product> = mutableListOf()

    /**
     * Updating resends the full customer record through the same request that creation uses.
     */
    override fun updateUser(user: User, city: String): Single<Boolean> {
        return createUser(user, city)
    }

    /**
     * Mutates the passed User before building the XML: the phone is normalized and dbo is
     * converted, so the caller sees these changed values afterwards.
     */
    override fun createUser(user: User, city: String): Single<Boolean> {
        user.phone = TextHelper.formatPhoneNumber(user.phone)
        // Converts from yyyy-MM-dd to dd.MM.yyyy, so "1990-05-17" becomes "17.05.1990". A value
        // that fails to parse, including an empty one, is sent as an empty string.
        user.dbo = user.dbo.let {
            try {
                fastOperatorDateFormat.format(dateFormat.parse(it))
            } catch (e: ParseException) {
                ""
            }
        }
        // The v2 client is mapped to true when its result is non-empty, while the v1 client
        // already yields a Boolean.
        return if (isApiVersion2) {
            api2.createCustomer(createCustomerRequest(user, city))
                    .subscribeOn(Schedulers.io())
                    .map { it.result?.isNotEmpty() == true }
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            api.createCustomer(createCustomerRequest(user, city))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    override fun refillUserBalance(user: User, balance: Double): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun deleteAccount(user: User): Single<Boolean> {
        return Single.just(true)
    }

    override fun createReservation(pointId: String, tableId: String, duration: Long, guestsCount: Int, reservationDate: Long, user: User, comment: String): Single<Boolean> {
        TODO("not implemented")
    }

    override fun getAvailableTables(pointId: String, duration: Long, guestsCount: Int, reservationDate: Long): Single<List<Table>> {
        TODO("not implemented")
    }

    override fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse> {
        // Double quotes in the comment become two backticks, so `say "hi"` turns into say ``hi``.
        // The change stays on postOrderData, and both the XML remark and the addOrder comment
        // argument use it.
        postOrderData.comment = postOrderData.comment?.replace("\"", "``")
        // Takes the first Constants emission, builds the PostOrder, logs it and sends its XML with
        // the comment. Success means the response code is non-null. The response also carries the
        // current time in milliseconds as a string, the money amount and the original data.
        return constants
                .firstOrError()
                .flatMap { createOrder(it, postOrderData) }
                .subscribeOn(Schedulers.io())
                .doOnSuccess { AppLogger.asJson("Fast operator post order data", it) }
                .flatMap { order ->
                    api.addOrder(order.toXml(), postOrderData.comment ?: "")
                            .map { PostOrderResponse(it?.code != null, System.currentTimeMillis().toString(), postOrderData.money, postOrderData) }
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fills a PostOrder from the order data and constants, then resolves the receiving department
     * asynchronously before returning the order.
     */
    protected open fun createOrder(constants: Constants, postOrderData: PostOrderData): Single<PostOrder> {
        val customer = Customer()
        // The normalized phone serves as the customer login and is reused as the order phone
        // number further down.
        customer.login = TextHelper.formatPhoneNumber(postOrderData.user.phone)
        customer.fio = postOrderData.user.firstName
        val address = Address()
        address.cityCode = postOrderData.city
        // Street-level fields are copied only for delivery orders that have an address, so other
        // orders carry only the city code.
        if (postOrderData.isDelivery && postOrderData.address != null) {
            address.cityName = postOrderData.address!!.city
            address.streetName = postOrderData.address!!.street
            address.house = postOrderData.address!!.home
            address.floor = postOrderData.address!!.floor
            address.flat = postOrderData.address!!.apartment
            address.porch = postOrderData.address!!.entrance
        }
        val order = PostOrder()
        order.qtyPerson = postOrderData.qtyPerson.toString()
        // Delivery orders get type "1" and all others get "2".
        order.type = if (postOrderData.isDelivery) "1" else "2"
        order.brand = postOrderData.brandId ?: ""
        // This flag-based value is overridden to "0" below when
        // constants.fastOperatorOrderPayStateZero is set.
        order.payState = if (postOrderData.payState) "1" else "0"
        order.remark = postOrderData.comment
        order.remarkMoney = postOrderData.money.toString()
        // Formats the planned time as day.month.year hours:minutes, using a fresh formatter with
        // the default locale and time zone.
        order.timePlan = SimpleDateFormat("dd.MM.yyyy HH:mm").format(postOrderData.date)
        order.customer = customer
        order.address = address
        val phone = Phone()
        phone.number = customer.login
        order.phone = phone
        order.products = PostProduct.from(postOrderData.products)
        // Provisional value only: the department is overwritten at the end of the chain by the
        // resolved receiver.
        order.department = postOrderData.deliveryId?.terminalID
        order.debt = postOrderData.bonuses.toString()
        order.callConfirm = if (postOrderData.callToClient) "1" else "0"

        if (constants.fastOperatorOrderPayStateZero) {
            order.payState = "0"
        }

        // The when covers every PaymentMethods value. CASH_OR_CARD and CASH share the cash id, and
        // CARD and GOOGLE_PAY share the card id.
        order.payMethod = when (postOrderData.payMethod) {
            PaymentMethods.CASH_OR_CARD -> constants.paymentTypesIds.cashPaymentId
            PaymentMethods.CARD -> constants.paymentTypesIds.cardPaymentId
            PaymentMethods.CASH -> constants.paymentTypesIds.cashPaymentId
            PaymentMethods.GOOGLE_PAY -> constants.paymentTypesIds.cardPaymentId
            PaymentMethods.CARD_AT_POINT -> constants.paymentTypesIds.cardAtPointPaymentId
            PaymentMethods.CARD_FOR_COURIER -> constants.paymentTypesIds.cardCourierPaymentId
        }

        // Three cases apply. With no delivery point and forbidOrderSentToStreetOutOfDelivery set,
        // the department is looked up by address and products. With no delivery point and the flag
        // clear, the result is an error. Otherwise the delivery point's terminalID is used.
        val receiver = if (postOrderData.deliveryId == null && constants.forbidOrderSentToStreetOutOfDelivery) {
            api.getDepartment(createAddress(postOrderData.address, postOrderData.products)).map { it.department }
        } else if (postOrderData.deliveryId == null) {
            Single.error(IllegalArgumentException())
        } else {
            Single.just(postOrderData.deliveryId!!.terminalID)
        }

        // onErrorReturn turns every failure, including the IllegalArgumentException branch and a
        // failed getDepartment call, into an empty department, so the order is still built and
        // sent.
        return receiver
                //любую ошибку превращаем в пустой отдел, чтобы не падало
                .onErrorReturn { "" }
                .map {
                    order.department = it
                    order
                }
    }

    /**
     * Builds a form-style body "Order=<xml>&OrderText=<comment>" from the same PostOrder that
     * postOrder sends.
     */
    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any> {
        return constants.firstOrError()
                .flatMap { createOrder(it, postOrderData) }
                .map { "Order=${it.toXml()}&OrderText=${postOrderData.comment ?: ""}" }
    }

    /**
     * Runs the customer request and the card request in parallel and zips them. A card failure
     * becomes an empty GetCardResponse, giving a bonus balance of 0.0, while a customer failure
     * fails the whole Single.
     */
    override fun getUser(login: String): Single<User> {
        val formattedLogin = TextHelper.formatPhoneNumber(login)
        return (if (isApiVersion2) {
            // The v2 response wraps the customer, so it is unwrapped here to match the type the v1
            // call returns.
            api2.getCustomer(login = formattedLogin,
                    pwd = formattedLogin)
                    .map { it.customer }
        } else {
            api.getCustomer(login = formattedLogin, pwd = formattedLogin)
        })
                .subscribeOn(Schedulers.io())
                .zipWith(api2.getCard(GetCardRequest(formattedLogin).toXml()).subscribeOn(Schedulers.io()).onErrorReturn { GetCardResponse() })
                { customer, card -> convertCustomer(customer, card) }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Loads the brand's flat product list from the menu endpoint and converts it without grouping.
     */
    protected open fun createProductsSingle(constants: Constants): Single<List<Product>> {
        return api.getProductList(constants.brandId)
                .subscribeOn(Schedulers.io())
                .map(::convertMenu)
    }

    /**
     * A failure to load groups becomes an empty list, which makes groupProducts return the
     * products ungrouped instead of failing the menu.
     */
    protected open fun createGroupsSingle(): Single<List<GroupedProducts>> {
        return firebaseDataApi.getGroupedProducts()
                .onErrorReturn { emptyList() }
    }

    /**
     * Zips the Firebase groups with the converted products, replaces the cache with the grouped
     * result, then emits the products one by one.
     */
    override fun getProducts(): Observable<Product> {
        return Single.zip(
                createGroupsSingle(),
                constants.firstOrError().flatMap(::createProductsSingle),
                BiFunction<List<GroupedProducts>, List<Product>, List<Product>> { groups, products -> groupProducts(groups, products.toMutableList()) }
        )
                .doOnSuccess {
                    synchronized(productsCache) {
                        productsCache.clear()
                        productsCache.addAll(it)
                    }
                }
                .flatMapObservable { Observable.fromIterable(it) }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Keeps the raw Menu next to the grouped products so the category tree can be rebuilt from it
     * after grouping.
     */
    override fun getMenu(): Single<List<Category>> {
        return Single.zip(
                createGroupsSingle(),
                constants.firstOrError()
                        .flatMap { api.getProductList(it.brandId) }
                        .subscribeOn(Schedulers.io())
                        .map { it to convertMenu(it) },
                BiFunction<List<GroupedProducts>, Pair<Menu, List<Product>>, Pair<Menu, List<Product>>> { groups, data -> data.first to groupProducts(groups, data.second.toMutableList()) }
        )
                .doOnSuccess {
                    // The cache receives the grouped products, the same list getProducts would
                    // store.
                    synchronized(productsCache) {
                        productsCache.clear()
                        productsCache.addAll(it.second)
                    }
                }
                .map { convertCategories(it.first, it.second) }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds one Category per top-level menu category, and each one recurses into its
     * subcategories.
     */
    protected open fun convertCategories(menu: Menu, products: List<Product>): List<Category> {
        return menu.categories.map { convertCategory(products, it) }
    }

    /**
     * Products are matched by categoryId against the category code. Group products took the
     * categoryId of their first variant and their variants were removed from the list, so only the
     * group product appears in that category.
     */
    private fun convertCategory(products: List<Product>, category: com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu.Category): Category {
        return Category(category.code, category.name, products.filter { it.categoryId == category.code }, category.categories?.map { convertCategory(products, it) }
                ?: emptyList())
    }

    /**
     * Returns only street names, in the order the service lists them.
     */
    override fun getStreets(cityId: String): Single<List<String>> {
        return api.getStreets(cityId)
                .subscribeOn(Schedulers.io())
                .map(::convertStreets)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Runs the orders request alongside the product list. A non-empty cache is copied, and an
     * empty one triggers getProducts, which also refills the cache.
     */
    override fun getMyOrders(login: String): Single<List<MyOrdersParentModel>> {
        return Single.zip(
                api.getOrders(TextHelper.formatPhoneNumber(login)),
                if (productsCache.isNotEmpty()) {
                    Single.just(synchronized(productsCache) { productsCache.toMutableList() })
                } else {
                    getProducts().toList()
                },
                BiFunction<Orders, List<Product>, List<MyOrdersParentModel>> { orders, products ->
                    convertOrders(
                            orders,
                            products
                    )
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCourierInfoById(courierId: String): Single<CourierInfo> {
        TODO("Not yet implemented")
    }

    /**
     * The login is normalized the same way as in createUser and getUser before the existence
     * check.
     */
    override fun isUserExists(login: String): Single<Boolean> {
        return api.isCustomerExists(TextHelper.formatPhoneNumber(login))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Any successful department lookup means true. A failed lookup reaches the subscriber as an
     * error rather than false.
     */
    override fun isAddressAvailable(user: User, address: com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address): Single<Boolean> {
        return api.getDepartment(createAddress(address, emptyList()))
                .map { true }
    }

    /**
     * A null address yields an empty string.
     */
    protected open fun createAddress(address: com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address?, products: List<Product>): String {
        return address?.let { IFastOperatorApi.createAddress(it, products) } ?: ""
    }

    /**
     * Turns each remote order into a model carrying its date, total, status and product lines
     * enriched from the catalog.
     */
    protected open fun convertOrders(orders: Orders, products: List<Product>): List<MyOrdersParentModel> {
        val models = mutableListOf<MyOrdersParentModel>()
        val format = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        for (order in orders.orders) {
            // Variants are flattened out of group products so ordered codes can match variant ids
            // as well as plain products.
            val productsExtended = mutableListOf<Product>().apply {
                for (product in products) {
                    if (product.productVariants.isNotEmpty()) {
                        addAll(product.productVariants)
                    } else {
                        add(product)
                    }
                }
            }
            // Only lines with a positive price are kept, and a price that fails to parse counts as
            // 0.0, so it is dropped. An order whose product list is null is skipped through
            // continue.
            val productList = order.products?.filter { it.price.toDoubleOrNull() ?: 0.0 > 0.0 }?.map { productFromOrder ->
                val product = Product(
                        productsExtended.find {
                            it.id == productFromOrder.code
                        } ?: Product().apply {
                            id = ""
                        })
                product.id = productFromOrder.code
                // The quantity is parsed as a double and truncated, so "2.0" becomes 2 and "1.5"
                // becomes 1.
                product.amount = (productFromOrder.qty.toDoubleOrNull() ?: 0.0).toInt()
                product.name = productFromOrder.name
                product.productPrice = productFromOrder.price.toDoubleOrNull() ?: 0.0
                // Amounts inherited from the catalog product are cleared, so only modifiers listed
                // in the order count.
                product.modifiers.forEach { it.amount = 0 }
                product.groupModifiers.forEach { it.modifiers.forEach { it.amount = 0 } }
                productFromOrder.modificators.forEach {
                    val modifier = ProductModifier(modifierId = it.code, name = it.name, price = it.price.toDouble()).apply {
                        amount = (it.qty.toDoubleOrNull() ?: 0.0).toInt()
                    }
                    // The predicate is true only for groups that lack this modifier id. The also
                    // block sets the amount on the first group that has it, which also stops
                    // all(). The modifier is added to the loose list only when no group contains
                    // it.
                    if (product.groupModifiers.all { groupModifier ->
                                groupModifier.modifiers.find { it.modifierId == modifier.modifierId }.also { existingModifier ->
                                    existingModifier?.amount = modifier.amount
                                } == null
                            }) {
                        product.modifiers.add(modifier)
                    }
                }
                product
            } ?: continue
            // dateCreate uses day.month.year with seconds. A value that fails to parse gives 0 as
            // the date.
            val date = try {
                format.parse(order.dateCreate)?.time ?: 0L
            } catch (e: ParseException) {
                e.printStackTrace()
                0L
            }
            val model = MyOrdersParentModel().apply {
                this.date = date
                price = order.totalClearAmount.toDouble()
                this.productList = productList
                status = convertStatus(order)
            }
            models.add(model)
        }
        return models
    }

    /**
     * Unknown codes fall back to the order's own state text. Some codes share a label: "6" and
     * "-2" both map to CANCELLED, "18" and "19" to READY, and "9" and "12" to UNCONFIRMED.
     */
    protected open fun convertStatus(order: Order): String = when (order.stateCode) {
        "9" -> "UNCONFIRMED"
        "1" -> "NEW"
        "2" -> "ACCEPTED"
        "3" -> "ORDERING"
        "8" -> "WAITING FOR PAY"
        "7" -> "AWAITING DELIVERY"
        "10" -> "CHECKOUT"
        "15" -> "ON_WAY"
        "6" -> "CANCELLED"
        "-2" -> "CANCELLED"
        "4" -> "CLOSED"
        "13" -> "IN PROGRESS"
        "18" -> "READY"
        "19" -> "READY"
        "12" -> "UNCONFIRMED"
        else -> order.state
    }

    protected open fun convertStreets(streets: Streets): List<String> {
        return streets.streets.map { it.name }
    }

    /**
     * Ensures the picture base path ends with a slash, so "img" becomes "img/" before picture
     * codes are appended.
     */
    protected open fun convertMenu(menu: Menu): List<Product> {
        val parts = menu.path!!.parts.let {
            if (it.endsWith("/")) it else "$it/"
        }
        val products = mutableListOf<Product>()
        val itemsInfoCache = hashMapOf<String, ItemInfo>()
        // collectItems must run before conversion so modifier codes can be resolved against items
        // anywhere in the tree, not just the current category.
        collectItems(itemsInfoCache, menu.categories)
        convertCategories(products, parts, itemsInfoCache, menu.categories)
        return products
    }

    /**
     * Indexes every item whose recommended is not "-1" by code together with its category. When
     * codes repeat, the item visited later overwrites the earlier one.
     */
    private fun collectItems(map: HashMap<String, ItemInfo>, categories: List<com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu.Category>) {
        for (category in categories) {
            category.items?.filter {
                it.recommended != "-1"
            }?.forEach {
                map[it.code] = ItemInfo(it, category)
            }
            category.categories?.let {
                if (it.isNotEmpty()) {
                    collectItems(map, it)
                }
            }
        }
    }

    private fun convertCategories(products: MutableList<Product>, parts: String, itemsInfoCache: HashMap<String, ItemInfo>, categories: List<com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu.Category>) {
        // Only categories whose visible equals "-1" become products. Recursion happens only inside
        // those, so subcategories of other categories are skipped.
        for (category in categories.filter { it.visible == "-1" }) {
            category.items?.filter { it.recommended != "-1" }?.forEach {
                products.add(Product().apply {
                    id = it.code
                    // The AltName property value wins over the item name when present.
                    name = it.properties?.find { it.name == PROPS_NAME }?.value ?: it.name
                    // Literal backslash-n sequences in the description become real line breaks.
                    description = arrayListOf(it.description.replace("\\n", "\n"))
                    // '#' in the picture code is escaped as %23, so "a#1.png" becomes parts +
                    // "a%231.png". A missing code gives an empty photo.
                    photo = if (it.codePicture.isNullOrEmpty()) "" else parts + it.codePicture.replace("#", "%23")
                    productPrice = it.price.toDouble()
                    categoryId = category.code
                    categoryName = category.name
                    // Accepts a comma decimal, so "0,25" becomes 0.25. A missing or unparsable
                    // weight gives 0.0.
                    weight = it.weight?.replace(",", ".")?.toDoubleOrNull() ?: 0.0
                    orderSort = it.sort?.toIntOrNull() ?: 0
                    // Groups the item's modificators by the category in which each modifier item
                    // was indexed. Codes absent from the index are ignored.
                    hashMapOf<com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu.Category, ArrayList<com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu.Item>>().let { groupsMap ->
                        it.modificators?.forEach { modificator ->
                            val itemInfo = itemsInfoCache[modificator.code] ?: return@forEach
                            val category = itemInfo.category
                            groupsMap.getOrPut(category, { arrayListOf() })
                                    .add(itemInfo.item)
                        }
                        groupsMap.forEach { entry ->
                            val modifiers = entry.value.map { item ->
                                ProductModifier(
                                        modifierId = item.code,
                                        name = item.properties?.find { it.name == PROPS_NAME }?.value ?: item.name,
                                        price = item.price.toDouble()
                                )
                            }
                            // Each category becomes one group modifier. Groups come from a
                            // HashMap, so their order follows its iteration order, not the menu
                            // order.
                            groupModifiers.add(ProductGroupModifier(modifierId = entry.key.code, name = entry.key.name, modifiers = modifiers.toMutableList()))
                        }
                    }
                })
            }
            category.categories?.let {
                if (it.isNotEmpty()) {
                    convertCategories(products, parts, itemsInfoCache, it)
                }
            }
        }
    }

    protected open fun convertCustomer(customer: Customer, card: GetCardResponse): User {
        val dbo = if (customer.dateOfBirth.isNotEmpty()) {
            val date = fastOperatorDateFormat.parse(customer.dateOfBirth)
            dateFormat.format(date)
        } else {
            ""
        }
        // With two or more words, the first is the last name, the second is the first name, and
        // the rest are dropped, so "A B C" gives last "A", first "B". A single word becomes the
        // first name with an empty last name.
        val (lastName, firstName) = customer.fio.split(" ").let {
            (if (it.size > 1) {
                it[0]
            } else {
                ""
            }) to if (it.size > 1) {
                it[1]
            } else if (it.isEmpty()) {
                ""
            } else {
                it[0]
            }
        }
        return User().apply {
            id = customer.code
            phone = customer.login
            this.firstName = firstName
            this.lastName = lastName
            this.dbo = dbo
            // A missing or unparsable card balance gives 0.0.
            bonusBalance = card.balance?.toDoubleOrNull() ?: 0.0
        }
    }

    /**
     * Builds the customer XML with escaped attribute values. FIO is "lastName firstName", with the
     * last name and its space included only when the last name is non-empty, and the phone fills
     * both Login and the Phone number.
     */
    protected open fun createCustomerRequest(user: User, city: String): String {
        return """<Customer 
                        Login ="${escapeXml(user.phone)}"
                        Pwd = ""
                        DateOfBirth="${escapeXml(user.dbo)}"
                        FIO = "${user.lastName?.takeIf { it.isNotEmpty() }?.let { "${escapeXml(it)} " } ?: ""}${escapeXml(user.firstName)}"
                        PersonType = "физ">
                    <Addresses>
                        <Address
                            CityName = "${escapeXml(city)}"
                            StationName = ""
                            StreetName = ""
                            House = ""
                            Corpus = ""
                            Building = ""
                            Flat = ""
                            Porch = ""
                            Floor = ""
                            DoorCode = ""
                            Room = ""
                            Office = ""
                            Remark =""/>
                    </Addresses>
                    <Phones>
                        <Phone Number = "${escapeXml(user.phone)}" Remark =""/>
                    </Phones>
                </Customer>"""
    }

    // экранирование значения для XML-атрибута
    private fun escapeXml(value: String?): String = value.orEmpty()
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")

    /**
     * Replaces the products listed in each Firebase group with one group product that holds them
     * as variants. It mutates and returns the passed list.
     */
    protected open fun groupProducts(groupedProducts: List<GroupedProducts>, products: MutableList<Product>): List<Product> {
        // With no groups, the same list is returned unchanged.
        if (groupedProducts.isEmpty()) {
            return products
        }
        for (group in groupedProducts) {
            val groupProduct = Product().apply {
                name = group.name
            }
            for ((index, id) in group.products.withIndex()) {
                // Ids in the group that match no product are skipped.
                val product = products.find { it.id == id }
                if (product != null) {

                    // Only the entry at index 0 sets category, photo, price and id, which is "g"
                    // plus its id, so the group [a, b] gets id "ga". If that id is missing, these
                    // fields keep their defaults.
                    if (index == 0) {
                        groupProduct.apply {
                            categoryId = product.categoryId
                            categoryName = product.categoryName
                            photo = product.photo
                            this.id = "g${product.id}"
                            productPrice = product.price
                        }
                    }

                    // The description comes from the first variant whose description fills it, and
                    // later variants do not override it.
                    if (groupProduct.description.isNullOrEmpty()) {
                        groupProduct.description = product.description
                    }
                    val groupModifiers = mutableListOf<ProductGroupModifier>()
                    // When Firebase lists an override with a matching groupId, the group modifier
                    // is rebuilt with its min, max and order values. Otherwise the original group
                    // modifier is kept.
                    product.groupModifiers.forEach { modifier ->
                        group.modificators?.firstOrNull { it.groupId == modifier.modifierId }?.apply {
                            groupModifiers.add(
                                    ProductGroupModifier(
                                            modifierId = modifier.modifierId,
                                            name = modifier.name,
                                            minAmount = minAmount,
                                            maxAmount = maxAmount,
                                            required = modifier.required,
                                            order = order,
                                            modifiers = modifier.modifiers
                                    )
                            )
                        } ?: run {
                            groupModifiers.add(modifier)
                        }
                    }


                    product.groupModifiers.clear()
                    // Sorted by order. sortedBy is stable, so groups with equal order keep their
                    // previous relative order.
                    product.groupModifiers.addAll(groupModifiers.sortedBy { it.order })

                    groupProduct.productVariants.add(product)
                    // The variant leaves the top-level list, and the group product is appended at
                    // the end, after the ungrouped products.
                    products.remove(product)
                }
            }
            // A group with no matching products is not added.
            if (groupProduct.productVariants.isNotEmpty()) {
                products.add(groupProduct)
            }
        }
        return products
    }

    /**
     * Reads the first-order flag for the phone from the Firebase data API.
     */
    override fun isFirstOrderCreated(phone: String): Single<Boolean> {
        return mFirebaseDataApi.isFirstOrderCreated(phone)
    }

    /**
     * Writes the first-order flag through the same API and returns its result.
     */
    override fun setFirstOrderCreated(phone: String, isOrderCreated: Boolean): Single<Boolean> {
        return mFirebaseDataApi.setFirstOrderCreated(phone, isOrderCreated)
    }

    /**
     * Each access creates a new formatter, so no parsing state is shared between the threads that
     * run these chains.
     */
    val fastOperatorDateFormat get() = SimpleDateFormat("dd.MM.yyyy")

    /**
     * Format for the user's birth date: createUser parses with it, and convertCustomer formats
     * with it.
     */
    val dateFormat get() = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Pairs an item with the category it was found in, so modifiers can be grouped by that
     * category.
     */
    private class ItemInfo(
            val item: Item,
            val category: com.galmevio.shifu.data.net.api.fastoperator.v1.entities.menu.Category
    )

    private companion object {
        // Name of the item property whose value overrides product and modifier names.
        @Deprecated(message = "Лучше добавить константу в Remote Config и получение ее через Constants")
        const val PROPS_NAME = "AltName"
    }

}
