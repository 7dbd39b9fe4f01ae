/*
 * Serves menu, product, user and order data from a Firebase admin API and a Firebase data API,
 * turning raw Firebase entities into the app's domain models. Product and menu loads zip the first
 * Constants emission with the brand's product and category lists, and groupProducts then keeps
 * only what the current spot shows and localizes the names. groupProducts also refills the shared
 * categoriesDrawable map inside Constants, so category icons are there only after a product or
 * menu load. Order history reuses the product stream to rebuild each ordered item with its count
 * and modifier amounts.
 */
package com.galmevio.shifu.data.repository.impl

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.entities.CourierInfo
import com.galmevio.shifu.data.entities.Table
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.IFirebaseAdminApi
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseCategory
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseOrder
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseProduct
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.extensions.TranslationExtensions.getTranslationOrNull
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.utils.constants.Constants

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Every dependency below is an open property resolved from Kodein when the object is built, so a
 * subclass can override any of them.
 */
open class FirebaseDataRepository : IDataRepository {

    protected open val constants: Flowable<Constants> = KodeinX.kodein.instance<Flowable<Constants>>()
    protected open val mConstants: Constants = KodeinX.kodein.instance<Constants>()
    protected open val preferencesManager: IPreferencesManager = KodeinX.kodein.instance<IPreferencesManager>()
    protected open val firebaseAdminApi: IFirebaseAdminApi = KodeinX.kodein.instance<IFirebaseAdminApi>()
    protected open val mFirebaseDataApi: IFirebaseDataApi = KodeinX.kodein.instance<IFirebaseDataApi>()

    override fun getProducts(): Observable<Product> {
        // zip emits only when all three sources have an item; the product and category Singles
        // give one value each, so at most one list is produced and the stream then completes.
        return Flowable.zip(
            constants,
            firebaseAdminApi.getProducts(mConstants.brandId ?: "").toFlowable(),
            firebaseAdminApi.getCategories(mConstants.brandId ?: "").toFlowable(),
            Function3 { t1, t2, t3 -> groupProducts(t1, t2, t3) }
        )
            .toObservable()
            .flatMap {
                // Flattens the grouped list so that each visible product arrives as its own
                // emission, observed on the main thread.
                Observable.fromIterable(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getMenu(): Single<List<Category>> {
        // Both requests run on the io scheduler; firstOrError takes only the first Constants value
        // and fails if the Flowable completes without one.
        val products = firebaseAdminApi.getProducts(mConstants.brandId)
            .subscribeOn(Schedulers.io())
        val categories = firebaseAdminApi.getCategories(mConstants.brandId)
            .subscribeOn(Schedulers.io())

        return Single.zip(
            constants.firstOrError(),
            products,
            categories,
            Function3 { t1, t2, t3 -> convertMenu(t1, t2, t3) }
        )
    }

    protected open fun convertMenu(
        constants: Constants, productList: List<FirebaseProduct>,
        categoryList: List<FirebaseCategory>
    ): List<Category> {
        val products = groupProducts(constants, productList, categoryList)
        // Only root categories, those with a null or empty parentCategoryId, sit at the top level;
        // convertCategory nests their children below them.
        return categoryList
            .filter { it.parentCategoryId.isNullOrEmpty() }
            .map { convertCategory(products, categoryList, it) }
    }

    private fun convertCategory(
        products: List<Product>, categories: List<FirebaseCategory>,
        category: FirebaseCategory
    ): Category {
        // Recurses through child categories by parentCategoryId. A product appears under a
        // category only if its categoryId matches, so a product whose categoryId groupProducts set
        // to null shows up in no category.
        return Category(
            category.categoryId,
            category.name.getTranslationOrNull() ?: "Name not found",
            products.filter { it.categoryId == category.categoryId },
            categories
                .filter { it.parentCategoryId == category.categoryId }
                .map { convertCategory(products, categories, it) }
        )
    }

    override fun isUserExists(login: String): Single<Boolean> {
        return firebaseAdminApi.isUserExists(login);
    }

    override fun getUser(login: String): Single<User> {
        return firebaseAdminApi.getUser(login);
    }

    override fun refillUserBalance(user: User, balance: Double): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun getStreets(cityId: String): Single<List<String>> {
        return Single.just(mutableListOf())
    }

    override fun createUser(user: User, city: String): Single<Boolean> {
        return firebaseAdminApi.addUser(user, city);
    }

    override fun createReservation(
        pointId: String,
        tableId: String,
        duration: Long,
        guestsCount: Int,
        reservationDate: Long,
        user: User,
        comment: String
    ): Single<Boolean> {
        TODO("not implemented")
    }

    override fun updateUser(user: User, city: String): Single<Boolean> {
        // Updating goes through the same addUser call as creating.
        return createUser(user, city)
    }

    override fun getLoyaltyLevelsForUser(login: String): Single<List<BonusLevel>> {
        TODO("not implemented")
    }

    override fun isAddressAvailable(user: User, address: Address): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any> {
        return Single.just("")
    }

    override fun getAvailableTables(
        pointId: String,
        duration: Long,
        guestsCount: Int,
        reservationDate: Long
    ): Single<List<Table>> {
        // The Firebase backend keeps no tables: the lookup fails, shown as "no free table".
        return Single.error(NotImplementedError("Firebase backend has no tables"))
    }

    override fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse> {
        // Stored among the brand's orders under the client's phone; the order id is the current
        // time in milliseconds.
        return firebaseAdminApi.postOrder(postOrderData, mConstants.brandId).map {
            PostOrderResponse(it, System.currentTimeMillis().toString(), postOrderData.money, postOrderData)
        }
    }

    override fun getMyOrders(login: String): Single<List<MyOrdersParentModel>> {
        // toList gathers the whole product stream into one Single list, which completes because
        // getProducts emits a single round.
        val products = getProducts().toList()
        val orders = firebaseAdminApi.getOrders(login, mConstants.brandId)
            .subscribeOn(Schedulers.io())

        return Single.zip(
            products,
            orders,
            BiFunction { t1, t2 -> convertHistory(t1, t2) }
        )
    }

    open fun groupProducts(
        constants: Constants, productsList: List<FirebaseProduct>,
        categoriesList: List<FirebaseCategory>
    ): List<Product> {
        // The device language, for example "en", is tried first for names; then the brand's
        // default language, then the first stored translation, then an empty string.
        val phoneLang = Locale.getDefault().language.toLowerCase()
        val defaultLang = constants.defaultLanguage
        AppLogger.log("Phone language : $phoneLang")
        AppLogger.log("Default language : $defaultLang")
        // Mutates the Constants instance passed in, which is the one emitted by the Flowable, so
        // the icon map is shared with any other holder of it.
        constants.categoriesDrawable.clear()
        categoriesList.forEach {
            constants.categoriesDrawable[it.categoryId] = it.icon
        }
        val currentSpotId = constants.currentSpotId
        // A product is kept only if its entry for the current spot has visible equal to "1"; a
        // product with no spots or no entry for that spot is dropped.
        return productsList.filter {
            val spotInfo = it.spots?.firstOrNull { it.spotId == currentSpotId }
            spotInfo?.visible == "1"
        }.map { firebaseProduct ->
            Product().apply {
                id = firebaseProduct.productId
                photo = firebaseProduct.photo
                categoryId = firebaseProduct.categoryId
                // A product without an order value sorts after all ordered ones.
                orderSort = firebaseProduct.order ?: Int.MAX_VALUE
                name = firebaseProduct.name[phoneLang] ?: firebaseProduct.name[defaultLang] ?: if (firebaseProduct.name.isNotEmpty()) firebaseProduct.name.values.elementAt(
                    0
                ) else ""
                // The description uses the phone language only; otherwise it takes the first
                // stored translation, and the default language is not consulted.
                description = ArrayList<String>().apply {
                    firebaseProduct.description?.get(phoneLang)?.run { add(this) }
                    if (isEmpty() && !firebaseProduct.description.isNullOrEmpty()) {
                        add(firebaseProduct.description.values.elementAt(0))
                    }
                }
                // Prices come in hundredths of the currency unit
                val price =
                    firebaseProduct.spots?.firstOrNull { it.spotId == currentSpotId }?.price
                        ?: "0"
                // For example, a price of "12550" becomes 125.5.
                productPrice = price.toDouble() / 100
                val oldPrice = firebaseProduct.spots?.firstOrNull { it.spotId == currentSpotId }?.oldPrice?.toDoubleOrNull()
                if (oldPrice != null) {
                    // discountValue is a percentage: price "8000" with oldPrice 10000 gives 100 -
                    // 80 = 20, and productPrice is then reset to the old price, 100.0.
                    discountValue = 100 - ((price.toDouble() * 100) / oldPrice)
                    isDiscount = true
                    productPrice = oldPrice / 100
                }

                // If no category matches, categoryName is not set here, and the final filter
                // removes the product when its categoryName is null.
                categoriesList.firstOrNull { it.categoryId == firebaseProduct.categoryId }?.run {
                    categoryName = name[phoneLang] ?: name[defaultLang] ?: if (name.isNotEmpty()) name.values.elementAt(
                        0
                    ) else ""
                    // Products of a category hidden at the current spot lose their category
                    spots?.firstOrNull { it.spotId == currentSpotId }?.let { spot ->
                        if (spot.visible != "1") {
                            // this@apply names the Product, because inside run the receiver is the
                            // category.
                            this@apply.categoryId = null
                        }
                    }
                }
                firebaseProduct.baseModifications?.apply {
                    // The modifiers take the spot id from the injected mConstants rather than from
                    // the constants parameter, with an empty string when it is null.
                    modifiers = ArrayList<ProductModifier>(this.map {
                        ProductModifier(
                            it,
                            phoneLang,
                            mConstants.currentSpotId ?: ""
                        )
                    })
                }
                firebaseProduct.groupModifications?.apply {
                    groupModifiers = ArrayList<ProductGroupModifier>(this.map {
                        ProductGroupModifier(
                            it,
                            phoneLang,
                            mConstants.currentSpotId ?: ""
                        )
                    })
                }
            }
        }.filter {
            // Drops products whose category name was never resolved.
            it.categoryName != null
        }
    }

    private fun historyToEAppProduct(
        products: List<Product>,
        it: FirebaseOrder.Product
    ): Product? {
        // Returns a copy of the product from products with the order's amount.
        return products.firstOrNull { p -> p.id == it.productId }?.let(::Product)?.apply {
            amount = it.count
            // Each group modifier is copied with modifier amounts taken from the order's
            // modification list, matched by modifierId; a modifier missing from the order gets 0.
            // Base modifiers keep their values.
            groupModifiers = ArrayList(groupModifiers.map { gm ->
                gm.copy(modifiers = gm.modifiers.map { m ->
                    m.copy(
                        amount = it.modification?.firstOrNull { fm -> fm.id == m.modifierId }?.count
                            ?: 0
                    )
                }.toMutableList())
            })
        }
    }

    open fun convertHistory(
        products: List<Product>,
        history: Map<String, FirebaseOrder>
    ): List<MyOrdersParentModel> {
        return history.entries.map {
            // mapNotNull drops ordered products that are not in the current product list, for
            // example items that are now hidden at this spot.
            val list = it.value.products.mapNotNull { historyToEAppProduct(products, it) }
            // createdAt is read with this pattern in the default time zone and locale; a string
            // that does not fit makes parse throw a ParseException, which ends the history load
            // with an error.
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it.value.createdAt)?.time ?: 0L
            return@map MyOrdersParentModel().apply {
                orderId = it.value.orderId
                this.date = date
                // totalSum is in hundredths, so 12550 becomes 125.5.
                price = it.value.totalSum / 100.0
                status = convertStatus(it.value.status)
                productList = list
            }
        }
    }

    /**
     * Any code outside 0 to 2, such as 3 or -1, is reported as CANCELLED.
     */
    private fun convertStatus(it: Int): String = when (it) {
        0 -> "NEW"
        1 -> "IN PROGRESS"
        2 -> "CLOSED"
        else -> "CANCELLED"
    }

    override fun isFirstOrderCreated(phone: String): Single<Boolean> {
        // The flag for the first order is kept per phone number in the data API.
        return mFirebaseDataApi.isFirstOrderCreated(phone)
    }

    override fun setFirstOrderCreated(
        phone: String,
        isOrderCreated: Boolean
    ): Single<Boolean> {
        return mFirebaseDataApi.setFirstOrderCreated(phone, isOrderCreated)
    }

    override fun getCourierInfoById(courierId: String): Single<CourierInfo> {
        TODO("Not yet implemented")
    }

    override fun deleteAccount(user: User): Single<Boolean> {
        return Single.just(true)
    }
}
