/*
 * Implements the app's data repository over a point-of-sale REST API reached through posterApi,
 * turning its catalogue, client, promotion, leftover and order responses into the app's domain
 * models. Menu and product loading fetch products, categories, promotions and storage leftovers in
 * parallel with RxJava. They then mark products hidden for the current spot, convert each product,
 * attach promotions and group the result into categories. Client methods look users up by
 * formatted phone and turn amounts stored in hundredths into whole units. createOrder builds the
 * outgoing order body and its promotion list, and postOrder sends it. State shared across calls
 * lives in the injected Constants object, which several methods both read and write, and in the
 * preferences manager, which getUser updates.
 */
package com.galmevio.shifu.data.repository.impl

import android.content.Context
import android.util.Log

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.BonusLevel
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.entities.CourierInfo
import com.galmevio.shifu.data.entities.Table
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.posterAPI.entities.ClientAddress
import com.galmevio.shifu.data.net.api.posterAPI.entities.IncomingOrdersResponse
import com.galmevio.shifu.data.net.api.posterAPI.entities.LoyaltyRules
import com.galmevio.shifu.data.net.api.posterAPI.entities.order.Modification
import com.galmevio.shifu.data.net.api.posterAPI.entities.reservation.TablesReservationResponse
import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.data.net.api.posterAPI.responses.InvolvedProduct
import com.galmevio.shifu.data.net.api.posterAPI.responses.Payment
import com.galmevio.shifu.data.net.api.posterAPI.responses.Promotion
import com.galmevio.shifu.data.net.api.posterAPI.responses.PromotionProduct
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponcePosterOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponsePostOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.StorageLeftovers
import com.galmevio.shifu.data.net.api.posterAPI.responses.Product as PosterProduct
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.data.utils.MenuUtil
import com.galmevio.shifu.data.utils.TelegramLogger
import com.galmevio.shifu.data.utils.UrlUtil
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko.Address
import com.galmevio.shifu.domain.model.poster.pojo.GroupPosterResponse
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.CategoryPoster
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.Response_
import com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions.Response as PromotionsResponse
import com.galmevio.shifu.domain.model.poster.pojo.TransactionProducts.TransactionProducts
import com.galmevio.shifu.domain.model.poster.pojo.myOrders.ResponseMyOrders
import com.galmevio.shifu.domain.model.shifu.MeasureUnit
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.exceptions.UserNotFoundException
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Every conversion reads brand translations, the spot id and feature flags from the injected
 * constants when it runs, so a change to that object is seen by the next request. The open members
 * let subclasses replace how menus, orders and promotions are built. context is used only to read
 * string resources for unit and address labels, and data supplies the domain prefixed to photo
 * paths.
 */
open class PosterDataRepository(private val data: ApiSettings.PosterData,
                           val constants: Constants,
                           private val posterApi: APIInterfacePoster,
                           private val telegramLogger: TelegramLogger,
                           private val constantsFlowable: Flowable<Constants>,
                           private val mPreferencesManager: IPreferencesManager,
                           private val context: Context,
                            private val mFirebaseDataApi: IFirebaseDataApi
) : IDataRepository {
    /**
     * A getter, so each access builds a new SimpleDateFormat; that class is not thread-safe, and a
     * fresh instance keeps calls on RxJava worker threads from sharing one. Its format(Object)
     * also accepts epoch milliseconds as a Long, which createReservation and getAvailableTables
     * pass directly.
     */
    private val dateFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Two-letter default-locale language code such as "en", used as the key into every translation
     * map; it is fixed when the repository is built.
     */
    private val language: String = Locale.getDefault().language.lowercase(Locale.ROOT)
    private val dboFormatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Today's date as yyyy-MM-dd, computed once at construction, so a long-lived repository keeps
     * using the day it was created; createUser and updateUser send it when no usable birthday is
     * known.
     */
    private val currentDate = dboFormatter.format(Date())

    companion object {
        // Id of the synthetic modifier group that holds a product's modifications;
        // convertProductsPoster creates it, while createOrder and convertMyOrderProducts use it to
        // tell that group apart from real group modifiers.
        const val MODIFICATION_GROUP_ID = "g2457"
    }

    /**
     * Emits products one at a time rather than as a list. storageLeftoversMap starts empty and is
     * filled by the leftovers stream before the product stream is subscribed. This works because
     * singleProductsPromotion is cold and only converts products inside the final flatMap.
     * Converting earlier would see an empty map and give every product the unlimited default
     * stock.
     */
    override fun getProducts(): Observable<Product> {
        val storageLeftoversMap = mutableMapOf<String, StorageLeftovers>()
        val currentSpotId = constants.currentSpotId
        // Categories that fail to load become an empty list, so every product then has no matching
        // category and is never hidden by one.
        val singleProducts = posterApi.getCategories()
            .map {
                if (it.categories != null) {
                    it.categories
                } else {
                    emptyList<CategoryPoster>()
                }
            }
            .onErrorReturn { emptyList() }
            .zipWith(posterApi.getProductList().map { it.response }.firstOrError(),
                BiFunction { categories: List<CategoryPoster>, products: List<Response_> ->
                    products.forEach {
                        val category = categories.firstOrNull { category ->
                            category.categoryId == it.menuCategoryId
                        }
                        // A product is hidden by its category when the category is hidden ("1"),
                        // or when the category's first visibility entry for the current spot is
                        // missing or not "1". A product whose category is unknown is not hidden by
                        // it. For example, a category with categoryHidden "0" and no entry for the
                        // current spot hides all its products.
                        val hiddenCategory = if (category != null) {
                            if (category.categoryHidden != "1") {
                                val isVisible = category.visible.firstOrNull {
                                    it.spotId == currentSpotId }?.visible == "1"
                                !isVisible
                            } else {
                                true
                            }
                        } else {
                            false
                        }
                        // Rewrites the raw "1"/"0" flag as the Boolean text "true"/"false"; the
                        // next pass compares against "true", so this pass must run first.
                        it.hidden = ((it.hidden == "1") || hiddenCategory).toString()
                    }
                    products
                })
            .toObservable()
            .flatMap { Observable.fromIterable(it) }
            .doOnNext { product ->
                // A product is visible if its own spot is visible, otherwise the spot of its first modification decides
                val isVisible = if (product.spots != null && product.spots!!.isNotEmpty() &&
                    product.spots!!.firstOrNull { spot -> spot.spotId == currentSpotId }?.visible == "1") {
                    true
                } else if (product.modifications != null && product.modifications!!.isNotEmpty()) {
                    product.modifications!![0].spots?.firstOrNull { spot -> spot.spotId == currentSpotId }?.visible == "1"
                } else {
                    false
                }
                // Example: raw hidden "0", a visible category, a spot entry for the current spot
                // with visible "0" and no modifications gives "false" after the first pass, then
                // "true" here because isVisible is false. convertProductsPoster later parses this
                // text with Boolean.parseBoolean.
                product.hidden = ((product.hidden == "true") || !isVisible).toString()
            }
            .map { productJson ->
                convertProductsPoster(
                    productJson,
                    storageLeftoversMap
                )
            }


        // With promotions off, an already completed empty list lets the zip below emit without any
        // network call and marks no product as discounted.
        val singlePromotions = if (constants.isPromotion) {
            posterApi.getPromotions().toList()
        } else {
            Single.just(emptyList<PromotionProduct>())
        }

        // Waits for the full product list and the promotion list, then mutates matching products
        // in place; when two promotions list the same product, the later one in promotionsList
        // overwrites the earlier values.
        val singleProductsPromotion = Single.zip(singleProducts.toList(),
            singlePromotions,
            BiFunction { productsList: List<Product>, promotionsList: List<PromotionProduct> ->
                promotionsList.forEach { promotion ->
                    productsList.filter { product ->
                        promotion.productId.contains(product.id)
                    }.forEach { product ->
                        product.isDiscount = true
                        product.promotionId = promotion.promotionId.toInt()
                        product.endDate = promotion.dateEnd
                        // A discount value that is not numeric becomes 0.0, so "abc" gives 0.0
                        // while "15" gives 15.0.
                        product.discountValue = promotion.discountValue.toDoubleOrNull() ?: 0.0
                        product.discountType = promotion.type.toInt()
                        // Holds this product's entry from the promotion's discount price list, or
                        // null when the promotion has none for its id.
                        product.newDiscountPrice = promotion.discountPrice.firstOrNull { product.id == it.id }
                    }
                }
                productsList
            })

        // Leftovers are fetched for each configured storage id, or from the default call when no
        // ids are set, and flattened into one list; toList makes this stream emit exactly once.
        val storageLeftovers = if (constants.storagesIds != null) {
            // The per-storage requests each subscribe on io and are merged by flatMap, so their
            // items can arrive in any order.
            Flowable.fromIterable(constants.storagesIds).flatMap { it ->
                posterApi.getStorageLeftovers(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }.flatMap { Flowable.fromIterable(it.response) }.toList().toObservable()
        } else {
            posterApi.getStorageLeftovers().flatMap { Flowable.fromIterable(it.response) }.toList().toObservable()
        }

        // When leftovers are disabled the leftovers request is never subscribed and the map stays
        // empty; convertProductsPoster then skips setStorageLeftovers because it checks the same
        // flag.
        return if (!constants.isStorageLeftoversEnabled) {
            singleProductsPromotion.toObservable().flatMap { products -> Observable.fromIterable(products) }
        } else storageLeftovers
            .doOnNext {
                // A later entry with the same ingredient_id replaces an earlier one, so for an
                // ingredient held in two storages only one storage's amount is kept.
                it.toList().forEach { product ->
                    storageLeftoversMap[product.ingredient_id] = product
                }
            }
            .flatMap { singleProductsPromotion.toObservable().flatMap { products -> Observable.fromIterable(products) } }
    }

    /**
     * Uses only the first Constants value; if constantsFlowable completes without one,
     * firstOrError fails with NoSuchElementException.
     */
    override fun getMenu(): Single<List<Category>> {
        return constantsFlowable.firstOrError().flatMap {
            createMenuSingle(it)
        }
    }

    /**
     * Builds four requests that Single.zip subscribes together, each on io, and emits once all
     * four succeed. A failure in products, promotions or leftovers fails the whole menu, while a
     * categories failure is turned into an empty list.
     */
    protected open fun createMenuSingle(constants: Constants): Single<List<Category>> {
        val singleProducts = posterApi.getProductList()
            .subscribeOn(Schedulers.io())
            .map {
                it.response
            }.firstOrError()

        val singleCategories = posterApi.getCategories()
            .subscribeOn(Schedulers.io())
            .map { if (it.categories != null) {
                it.categories
            } else {
                emptyList<CategoryPoster>()
            } }
            .onErrorReturn { emptyList() }

        //COMPLETE PROMOTIONS
        val completePromotionsSingle: Single<List<PromotionProduct>> = (if (constants.isPromotion) {
            posterApi.getPromotions().subscribeOn(Schedulers.io()).toList()
        } else {
            // When promotions are off the if yields null and the elvis supplies an empty list, so
            // the zip still receives a value.
            null
        }) ?: Single.just(emptyList())

        // Disabled leftovers give an empty list without a request; otherwise per-storage or
        // default leftovers are flattened into one list.
        val singleProductsPromotionLeftovers: Single<List<StorageLeftovers>> =
            if (!constants.isStorageLeftoversEnabled) {
                Single.just(emptyList())
            } else if (constants.storagesIds != null) {
                Flowable.fromIterable(constants.storagesIds).flatMap { id ->
                    posterApi.getStorageLeftovers(id)
                        .subscribeOn(Schedulers.io())
                }.flatMap { Flowable.fromIterable(it.response) }.toList()
            } else {
                posterApi.getStorageLeftovers().subscribeOn(Schedulers.io()).flatMap { Flowable.fromIterable(it.response) }.toList()
            }

        // Argument order matters here: the zip passes products first, but convertData expects
        // categories before products, so t2 and t1 are swapped in the call.
        return Single.zip(singleProducts, singleCategories, completePromotionsSingle, singleProductsPromotionLeftovers,
                Function4 { t1: List<Response_>,
                            t2: List<CategoryPoster>,
                            t3: List<PromotionProduct>,
                            t4: List<StorageLeftovers> ->
                    convertData(constants, t2, t1, t3, t4)
                })
    }

    /**
     * Runs the same two hiding passes as getProducts, but over a plain list and with the spot id
     * from the constants argument. It then converts every product with the leftovers map, applies
     * promotions in place and groups the result. Both passes mutate the hidden field of the input
     * objects, and the second pass relies on the first having written "true" or "false".
     */
    protected open fun convertData(constants: Constants,
                                   posterCategories: List<CategoryPoster>,
                                   posterProducts: List<Response_>,
                                   promotions: List<PromotionProduct>,
                                   storageLeftovers: List<StorageLeftovers>): List<Category> {
        val currentSpotId = constants.currentSpotId
        posterProducts.forEach {
            val category = posterCategories.firstOrNull { category ->
                category.categoryId == it.menuCategoryId
            }
            val hiddenCategory = if (category != null) {
                if (category.categoryHidden != "1") {
                    val isVisible = category.visible.firstOrNull {
                        it.spotId == currentSpotId }?.visible == "1"
                    !isVisible
                } else {
                    true
                }
            } else {
                false
            }
            it.hidden = ((it.hidden == "1") || hiddenCategory).toString()
        }

        posterProducts.forEach { product ->
            // A product is visible if its own spot is visible, otherwise the spot of its first modification decides
            val isVisible = if (product.spots != null && product.spots!!.isNotEmpty() &&
                product.spots!!.firstOrNull { spot -> spot.spotId == currentSpotId }?.visible == "1") {
                true
            } else if (product.modifications != null && product.modifications!!.isNotEmpty()) {
                product.modifications!![0].spots?.firstOrNull { spot -> spot.spotId == currentSpotId }?.visible == "1"
            } else {
                false
            }
            product.hidden = ((product.hidden == "true") || !isVisible).toString()
        }

        // Built before any product is converted, so convertProductsPoster sees every leftover; an
        // ingredient_id seen twice keeps its last entry.
        val storageLeftoversMap = mutableMapOf<String, StorageLeftovers>()
        storageLeftovers.forEach {
            storageLeftoversMap[it.ingredient_id] = it
        }

        val products = mutableListOf<Product>()
        posterProducts.forEach {
            products.add(convertProductsPoster(it, storageLeftoversMap))
        }

        // Promotions are applied as in getProducts: products listed in promotion.productId are
        // flagged, and a later promotion overwrites an earlier one for the same product.
        promotions.forEach { promotion ->
            products.filter { product ->
                promotion.productId.contains(product.id)
            }.forEach { product ->
                product.isDiscount = true
                product.promotionId = promotion.promotionId.toInt()
                product.endDate = promotion.dateEnd
                product.discountValue = promotion.discountValue.toDoubleOrNull() ?: 0.0
                product.discountType = promotion.type.toInt()
                product.newDiscountPrice = promotion.discountPrice.firstOrNull { product.id == it.id }
            }
        }

        return convertCategories(products, posterCategories)
    }

    /**
     * Groups products into categories through MenuUtil.convertMenu, keyed by categoryId and
     * parentCategory. It appends one extra category with id "-1" named "Lost" that holds every
     * product the builder callback never received.
     */
    protected open fun convertCategories(products: List<Product>, posterCategories: List<CategoryPoster>): List<Category> {
        val posterFullCategories = mutableListOf<CategoryPoster>()
        products.filter { it.categoryId != null && it.categoryName != null }.forEach { product ->
            if (posterFullCategories.none { it.categoryId == product.categoryId }) {
                val category = CategoryPoster()
                val categoryFromPoster = posterCategories.firstOrNull { it.categoryId == product.categoryId }
                val parentCategory = categoryFromPoster?.parentCategory
                category.categoryId = product.categoryId!!
                category.categoryName = constants.currentBrand.translations.poster?.categories?.get(product.categoryId)?.name?.get(language)
                    ?: product.categoryName
                category.parentCategory = parentCategory
                posterFullCategories.add(category)
            }
        }

        posterCategories.forEach { category ->
            if (posterFullCategories.none { it.categoryId == category.categoryId }) {
                posterFullCategories.add(category)
            }
        }

        // Parent id "0" is rewritten to null on the shared category objects before grouping, so
        // the parentCategory key reads null for such categories.
        posterCategories.forEach {
            if (it.parentCategory == "0") it.parentCategory = null
        }

        // Starts as a copy of all products; each product handed to the category callback is
        // removed, so what remains had no place in the tree.
        val allProductsLost = mutableListOf<Product>()
        allProductsLost.addAll(products)
        val allFoundProducts = MenuUtil.convertMenu(products,
                posterCategories,
                { it.categoryId },
                { it.parentCategory },
                { category, categoryProducts, subCategories ->
                    allProductsLost.removeAll(categoryProducts)
                    Category(category.categoryId, category.categoryName.orEmpty(), categoryProducts, subCategories)
                })

        // The remaining products are marked invisible in place; map returns the same instances.
        val lostCategories = allProductsLost
                .map {
                    it.visible = false
                    return@map it
                }

        // The Lost category is appended last in every case, even when it holds no products.
        return allFoundProducts.plus(
                Category(
                        "-1",
                        "Lost",
                        lostCategories,
                        emptyList()))
    }

    /**
     * Network failures are passed on as errors; any other error is reported as false.
     */
    override fun isUserExists(login: String): Single<Boolean> {
        // getUser may first create the client from the stored user, so this check can answer true
        // for a login that had no client a moment earlier.
        return getUser(login).map { true }
                .onErrorResumeNext { if (it is IOException) Single.error<Boolean>(it) else Single.just(false) }
    }

    /**
     * Looks the client up by the formatted phone and requires an exact phone match among the
     * returned contacts. With no match and a stored user id in preferences, it creates a client
     * from the stored user, fetches the list again and takes the match. With no match and no
     * stored id it fails with UserNotFoundException.
     */
    override fun getUser(login: String): Single<User> {
        val phoneNumber = TextHelper.formatPhoneNumber(login)
        return posterApi.getContactList(phoneNumber).flatMap {
            val user = it.response.firstOrNull { it.phoneNumber == phoneNumber }
            return@flatMap if (user == null &&
                    mPreferencesManager.user.id.isNotEmpty()) {
                createUser(mPreferencesManager.user, constants.city.name ?: "")
                        .flatMap {
                            posterApi.getContactList(phoneNumber).map { it.response.firstOrNull { it.phoneNumber == phoneNumber }!! }
                        }
            } else {
                if (user != null) {
                    return@flatMap Single.just(user)
                } else {
                    return@flatMap Single.error(UserNotFoundException())
                }
            }
        }
            .map {
                // Amounts arrive in hundredths: bonus "12345" becomes "123.45" and a non-numeric
                // value becomes "0.0"; totalPayedSum is scaled the same way but kept as a Double.
                val user = User()
                user.id = it.clientId
                user.phone = login
                user.dbo = it.birthday
                user.email = it.email
                // When the first name is empty, the last name moves into firstName and lastName is
                // cleared, so a client with only a last name shows it as the first name.
                user.firstName = if (it.firstname.isNullOrEmpty()) it.lastname else it.firstname
                user.lastName = if (it.firstname.isNullOrEmpty()) "" else it.lastname
                user.bonus = ((it.bonus.toDoubleOrNull() ?: 0.0) / 100).toString()
                user.cardNumber = it.cardNumber
                user.totalPayedSum = ((it.totalPayedSum.toDoubleOrNull() ?: 0.0).div(100))
                user.discountPercent = it.clientGroupsDiscount.toDoubleOrNull() ?: 0.0
                user.comment = it.comment
                // The bonus flag is read from the free-text comment, which updateUser writes as
                // "true"; the value is also copied into preferences, which isFirstOrderCreated
                // later returns.
                user.isBonusReceived = it.comment?.contains("true") == true
                mPreferencesManager.isFirstOrderCreated = user.isBonusReceived
                // Side effect on the shared constants: loyalty type "1" stores 1, and any other
                // value, including null, stores 2.
                if (it.loyaltyType == "1") {
                    /// Накопительная
                    constants.setLoyaltyTypePoster(1)
                } else {
                    /// Скидочная
                    constants.setLoyaltyTypePoster(2)
                }
                return@map user
            }
    }

    /**
     * The balance is sent as Double text, so 50.0 becomes "50.0", with the token from the API
     * settings, which must be present; success means a non-empty response.
     */
    override fun refillUserBalance(user: User, balance: Double): Single<Boolean> {
        return posterApi
                .changeUserBonuses(constants.apiSettings.poster!!.token, user.id, balance.toString())
                .map { !it.response.isNullOrEmpty() }
    }

    /**
     * No street lookup is made; callers receive an empty list for any city id.
     */
    override fun getStreets(cityId: String): Single<List<String>> {
        return Single.just(emptyList())
    }

    /**
     * The name is sent as "last first" when a last name exists, otherwise as the first name alone.
     * newClientGroupId must be set, and an empty birthday is replaced by the construction date.
     * Success means a non-null response.
     */
    override fun createUser(user: User, city: String): Single<Boolean> {
        val groupId = constants.newClientGroupId
        AppLogger.asJson("Poster create user", user)
        val name = if (user.lastName.isNotEmpty()) {
            user.lastName + " " + user.firstName
        } else {
            user.firstName
        }

        return posterApi
            .createClient(
                UrlUtil.posterPostUserUrl(),
                name,
                user.phone,
                clientGroupId = groupId!!,
                email = user.email,
                birthday = user.dbo.ifEmpty { currentDate },
                city = city,
                cardNumber = user.cardNumber,
                registrationFromDifferentCountriesAllow = constants.isRegistrationFromDifferentCountriesAllow()
            )
            .map { it.response != null }
    }

    /**
     * The reservation time is epoch milliseconds formatted as yyyy-MM-dd HH:mm:ss in the default
     * time zone. Only the user's phone and first name are sent. Any response counts as success,
     * and the result is delivered on the Android main thread.
     */
    override fun createReservation(pointId: String, tableId: String, duration: Long, guestsCount: Int, reservationDate: Long, user: User, comment: String): Single<Boolean> {
        return posterApi.createReservation(
            pointId,
            phone = user.phone,
            tableId = tableId,
            duration = duration.toString(),
            guestsCount = guestsCount.toString(),
            datetime = dateFormat.format(reservationDate),
            name = user.firstName)
            .subscribeOn(Schedulers.io())
            .map { true }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * user.id must parse as Int. A birthday containing "0000-00-00" is replaced by the
     * construction date. The comment is "true" only when the bonus was received, which getUser
     * reads back; otherwise null is sent.
     */
    override fun updateUser(user: User, city: String): Single<Boolean> {
        AppLogger.asJson("Poster update user", user)
        val name = if (user.lastName.isNotEmpty()) {
            user.lastName + " " + user.firstName
        } else {
            user.firstName
        }
        return posterApi
                .updateClient(name,
                        user.id.toInt(),
                        user.email,
                        if (!user.dbo.contains("0000-00-00")) user.dbo else currentDate.toString(),
                        city,
                        user.cardNumber,
                        user.bonus,
                        if (user.isBonusReceived) "true" else null)
                .map { it.response != null }
    }

    /**
     * Zips groups, loyalty rules and the user, which all run in parallel. Each rule must reference
     * an existing group, otherwise the lookup throws. The level threshold is the rule value over
     * 100 truncated to Int, so 50050 gives 500.
     */
    override fun getLoyaltyLevelsForUser(login: String): Single<List<BonusLevel>> {
        val groupsSingle = posterApi.getGroups().subscribeOn(Schedulers.io())
        val loyaltyRulesSingle = posterApi.getLoyaltyRules().subscribeOn(Schedulers.io())
        val userSingle = getUser(login)

        return Single.zip(groupsSingle, loyaltyRulesSingle, userSingle, Function3 { g: GroupPosterResponse, r: LoyaltyRules, user: User ->
            val result = mutableListOf<BonusLevel>()
            r.response.forEach {
                g.response!!.firstOrNull { poster -> poster.clientGroupsId == it.groupId.toString() }!!.run {
                    val discount = this.clientGroupsDiscount.toInt()
                    // The fifth argument is true when the user's discount is below this group's
                    // discount, and the sixth when they are equal; a user at 5.0 with a group at
                    // 10 gives true and false.
                    result.add(BonusLevel(this.clientGroupsId, this.clientGroupsName, (it.value / 100).toInt(), discount, user.discountPercent < discount.toDouble(), user.discountPercent == discount.toDouble()))
                }
            }
            return@Function3 result
        })

    }

    override fun isAddressAvailable(user: User, address: Address): Single<Boolean> {
        TODO("Not yet implemented")
    }

    /**
     * Builds the same order body as postOrder from the current promotions but does not send it;
     * the caller receives the ResponsePostOrder typed as Any.
     */
    override fun createOrderForReserveServer(postOrderData: PostOrderData): Single<Any> {
        return posterApi.getPromotionsObservable()
                .subscribeOn(Schedulers.io())
                .map { it.response }
                .map { promotionResponses ->
                    val order = createOrder(postOrderData, promotionResponses)
                    return@map order as Any
                }.firstOrError()
    }

    /**
     * Maps only the free tables. Each must have an id, a number and a spot id or the mapping
     * throws, and the third Table argument is 0 for every table.
     */
    override fun getAvailableTables(pointId: String, duration: Long, guestsCount: Int, reservationDate: Long): Single<List<Table>> {
        return posterApi.getTablesForReservation(pointId, duration.toString(), guestsCount.toString(), dateFormat.format(reservationDate))
            .subscribeOn(Schedulers.io())
            .map { res: TablesReservationResponse ->
                res.response!!.freeTables!!.map {
                    Table(it.tableId!!, it.tableNum!!, 0, it.spotId!!)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Promotions are fetched first because createOrder needs them to order the promotion list.
     * Only the first emission is used; then the order is posted and its incomingOrderId is wrapped
     * with the order's money and input data.
     */
    override fun postOrder(postOrderData: PostOrderData): Single<PostOrderResponse> {
        return posterApi.getPromotionsObservable()
            .subscribeOn(Schedulers.io())
            .map { it.response }
            .map { promotionResponses ->
                val order = createOrder(postOrderData, promotionResponses)
                return@map order
            }
            .firstOrError()
            .flatMap {
                return@flatMap posterApi.postOrder(it)
            }
            .map {
                val incomingOrderId = it.response!!.incomingOrderId
                return@map PostOrderResponse(true, incomingOrderId, postOrderData.money, postOrderData)
            }
    }

    /**
     * Combines closed orders and incoming orders for the stored user into one list, with closed
     * ones first. The user id comes from the preferences resolved through KodeinX rather than the
     * injected manager. Closed orders are read from 60 days ago and incoming orders from 14 days
     * ago, both up to tomorrow.
     */
    override fun getMyOrders(login: String): Single<List<MyOrdersParentModel>> {
        val userId = KodeinX.kodein.instance<IPreferencesManager>().userId
        val deliveryTerminals = constants.activeDeliveryTerminals
        val billDateFormatter = SimpleDateFormat("yyyy-MM-dd")
        val currentDate = Calendar.getInstance()
        // 86,400,000 ms is one day, so dateTo is tomorrow's date and orders placed later today are
        // still in range.
        currentDate.time = Date(Calendar.getInstance().time.time + 86400000)
        val dateTo = billDateFormatter.format(currentDate.timeInMillis)
        currentDate.time = Date(Calendar.getInstance().time.time - 60L * 24 * 60 * 60 * 1000) // 2 mon ago
        val date2MonAgo = billDateFormatter.format(currentDate.timeInMillis)

        val singleOrders = createMyOrdersSingle(userId,
                date2MonAgo,
                dateTo)

        val twoWeeksAgo = Calendar.getInstance().time.time - 14L * 24 * 60 * 60 * 1000
        currentDate.time = Date(twoWeeksAgo)
        val dateFromForIncomingOrders = billDateFormatter.format(currentDate.timeInMillis)

        val singleIncomingOrders = createIncomingOrdersSingle(
                dateFromForIncomingOrders,
                dateTo)
        // The catalogue is converted with an empty leftovers map and without the hiding passes; it
        // serves only to look up units, modifier groups and prices for order lines.
        val singleProducts = posterApi.getProductList().map { it.response }
                .flatMap { products -> Observable.fromIterable(products) }
                .map { productJson ->
                    convertProductsPoster(
                        productJson,
                        mapOf()
                    )
                }
        .toList()

        return Single.zip(singleOrders,
                singleIncomingOrders,
                singleProducts,
                Function3 { t1: ResponseMyOrders, t2: IncomingOrdersResponse, products: List<Product> ->
                    val observableOrders = if (t1.response != null) {
                        Observable.fromIterable(t1.response)
                    } else {
                        Observable.empty()
                    }
                    // Each closed order from an active delivery terminal fetches its own
                    // transaction products; flatMap merges these, so closed orders may come out in
                    // a different order than the response gave them.
                    return@Function3 observableOrders
                            .filter { res -> deliveryTerminals.any { it.id == res.spotId } }
                            .flatMap { res ->
                                return@flatMap posterApi.getTransactionProducts(res.transactionId.toInt())
                                        .map { convertMyOrderProducts(it, products) }
                                        .map {
                                            val model = MyOrdersParentModel()
                                            model.date = dateFormat.parse(res.dateCloseDate)?.time ?: 0L
                                            // Closed order totals are in hundredths, so a sum of
                                            // 45000 gives 450.0.
                                            model.price = res.sum.toDouble() / 100
                                            model.orderId = res.transactionId
                                            model.status = convertStatus(res.status)
                                            model.productList = it
                                            return@map model
                                        }
                            }.toList()
                            .map {
                                // Incoming orders are matched to the user by comparing the order's
                                // client id, converted to Int, with the stored id, both as text.
                                // Their price is summed from the converted lines rather than read
                                // from the response.
                                t2.response?.filter { order -> order.clientId.toInt().toString() == userId.toString() }?.forEach { myOrderResponse ->
                                    val model = MyOrdersParentModel()
                                    val productsConverted = convertIncomingOrderProducts(myOrderResponse.products, products)
                                    model.status = convertStatus(myOrderResponse.status.toInt().toString())
                                    model.date = dateFormat.parse(myOrderResponse.createdAt)?.time ?: 0L
                                    model.price = productsConverted.sumOf { product -> product.priceForQuantity }
                                    model.orderId = myOrderResponse.incomingOrderId
                                    model.productList = productsConverted
                                    it.add(model)
                                }
                                return@map it
                            }
                })
                .subscribeOn(Schedulers.io())
                .flatMap { it }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Override point for fetching incoming orders; the response must be non-null.
     */
    protected open fun createIncomingOrdersSingle(from: String, to: String): Single<IncomingOrdersResponse> {
        return posterApi.getIncomingOrders(from, to).map { it!! }
    }

    /**
     * Override point for closed orders; only the first emission of the request is used.
     */
    protected open fun createMyOrdersSingle(id: Int, from: String, to: String): Single<ResponseMyOrders> {
        return posterApi.getMyOrders(id, from, to).firstOrError()
    }

    /**
     * Builds the request body without sending it. The spot falls back from the delivery terminal
     * to the delivery zone's terminal and then to the city value.
     */
    protected open fun createOrder(postOrderData: PostOrderData, promotionsResponses: List<PromotionsResponse>): ResponsePostOrder {
        val order = ResponsePostOrder()
        order.spotId = postOrderData.deliveryTerminal?.id ?: postOrderData.deliveryZone?.terminalForDelivery ?: postOrderData.city
        order.firstName = postOrderData.user.firstName
        order.lastName = postOrderData.user.lastName
        order.phone = postOrderData.user.phone
        order.comment = postOrderData.comment
        // Delivery orders send service mode "3" and all others "2"; deliveryTime uses yyyy-MM-dd
        // HH:mm:ss.
        order.serviceMode = if (postOrderData.isDelivery) "3" else "2"
        order.deliveryTime = dateFormat.format(postOrderData.date)

        // The address is attached only when the feature flag is on, the order is a delivery and an
        // address exists.
        if (constants.isPosterAddressToOrder) {
            if (postOrderData.isDelivery) {
                postOrderData.address?.let { address ->
                    val street = listOf(
                        address.city,
                        address.street,
                        address.home
                    )

                    val addressDetails = mutableListOf<String>()
                    address.entrance?.let { addressDetails.add("${context.getString(R.string.entrance)}: $it") }
                    address.floor?.let { addressDetails.add("${context.getString(R.string.floor)}: $it") }
                    address.apartment?.let { addressDetails.add("${context.getString(R.string.number_apartment)}: $it") }

                    // List.toString gives "[a, b]", so dropping the first and last characters
                    // yields "a, b". For example city "Town", street "Main" and home "5" become
                    // "Town, Main, 5", with nulls removed first. The third argument joins zone
                    // name, payment method name and pay state as "<zone>, <method> (true)".
                    order.setClientAddress(ClientAddress(
                        street.filterNotNull().toString().drop(1).dropLast(1),
                        addressDetails.toString().drop(1).dropLast(1),
                        if (postOrderData.isDelivery) "${postOrderData.deliveryZone?.name}, ${postOrderData.payMethod.name} (${postOrderData.payState})" else null))
                }
            }
        }

        // Payment is added only for paid orders when the zero-pay-state option is off. Money goes
        // in hundredths, so 12.5 becomes 1250.0, with type 1.
        if (postOrderData.payState && !constants.posterOrderPayStateZero) {
            order.payment = Payment(1, postOrderData.money * 100, postOrderData.currency)
        }

        // Each cart product becomes one order line. The synthetic modification group sets a single
        // modificatorId from the first modifier with a positive amount. Other groups append every
        // positive modifier to modification, and the list is reset to null while it is still empty
        // after a group, so a line with no chosen modifiers sends no list.
        val products = postOrderData.products.map {
            val productPoster = PosterProduct()
            productPoster.productId = it.id
            it.groupModifiers.forEach { group ->
                if (group.modifierId == MODIFICATION_GROUP_ID) {
                    productPoster.modificatorId = group.modifiers.firstOrNull { it.amount > 0 }?.modifierId
                } else {
                    if (productPoster.modification == null) productPoster.modification = mutableListOf()
                    group.modifiers.filter { it.amount > 0 }.forEach { modifier ->
                        productPoster.modification!!.add(Modification().apply {
                            id = modifier.modifierId.toInt()
                            amount = modifier.amount
                        })
                        }
                    if (productPoster.modification!!.isEmpty()) {
                        productPoster.modification = null
                    }
                }
            }
            productPoster.count = it.amount.toString()
            return@map productPoster
        }
        order.products = products

        val promotions = ArrayList<Promotion>()

        val promotedProducts = mutableListOf<Product>()
        // With promo code gifts present, the gift products are collected here and the cart
        // products are added again by the loop further down; without gifts only the cart products
        // are used.
        if (constants.promoCodeGifts.isNotEmpty()) {
            constants.promoCodeGifts.values.forEach {
                promotedProducts.addAll(it.second)
            }

        } else {
            promotedProducts.addAll(postOrderData.products)
        }

        // Each product gives at most one Promotion. A product discounted by value or new price
        // uses its own promotion id; otherwise the order-wide discountPercent text is used when
        // set, and no entry is made when neither applies.
        promotedProducts.forEach {
            if (it.isDiscount && (it.discountValue > 0 || it.newDiscountPrice != null)) {
                promotions.addPromotions(it, it.promotionId.toString())
            } else {
                if (!postOrderData.discountPercent.isNullOrEmpty()) {
                    promotions.addPromotions(it, postOrderData.discountPercent.toString())
                }
            }
        }

        postOrderData.products.takeIf { constants.promoCodeGifts.isNotEmpty() }?.forEach { product ->
            if (product.isDiscount && (product.discountValue > 0 || product.newDiscountPrice != null)) {
                promotions.addPromotions(product, product.promotionId.toString())
            } else if (!postOrderData.discountPercent.isNullOrEmpty()) {
                promotions.addPromotions(product, postOrderData.discountPercent.toString())
            }
        }

        order.promotion = sortPromotions(promotions, promotionsResponses)
        return order
    }

    /**
     * Wraps one product in its own Promotion; entries that share an id are brought together later
     * by sortPromotions.
     */
    private fun ArrayList<Promotion>.addPromotions(product: Product, promotionId: String) {
        val prod = InvolvedProduct.from(product)
        this.add(
            Promotion().apply {
                this.id = promotionId
                this.involvedProducts = arrayListOf(prod)
            }
        )
    }

    /**
     * Groups entries by id and lets sortPromotionProducts reorder a group only when a matching
     * promotion response exists. It then orders the groups by id as text and flattens them. Text
     * order puts "10" before "9", so ids 9, 10, 9 give 10, 9, 9. A null id throws.
     */
    protected open fun sortPromotions(promotions: List<Promotion>, promotionsResponses: List<PromotionsResponse>): List<Promotion> {
        val groupedPromotions = promotions.groupBy { it.id!! }.entries
                .map {
                    val promotionResponse = promotionsResponses.firstOrNull { response ->  response.promotionId == it.key  }
                    return@map if (promotionResponse != null) {
                        it.key to sortPromotionProducts(it.value, promotionResponse)
                    } else {
                        null
                    } ?: Pair(it.key, it.value)
                }
                .sortedBy { it.first }
                .flatMap { it.second }

        return groupedPromotions
    }

    /**
     * sortedBy is stable and every entry in a group shares the same id, so the group's incoming
     * order is kept.
     */
    protected open fun sortPromotionProducts(promotions: List<Promotion>, promotionsResponse: PromotionsResponse): List<Promotion> {
        return promotions.sortedBy { it.id }
    }

    /**
     * Converts one API product into the domain Product, using the shared constants for spot,
     * translations and feature flags; sl supplies storage leftovers keyed by ingredient id. The
     * steps run in a fixed order: the weight block sets measureUnit before setStorageLeftovers,
     * which needs it to convert kilograms.
     */
    protected open fun convertProductsPoster(res: Response_, sl: Map<String, StorageLeftovers>): Product {
        val product = Product()
        val currentSpotId = constants.currentSpotId
        val description = constants.currentBrand.translations.poster
                ?.products?.get(res.productId)?.description?.get(language)
        // Description priority: translated text for the current language, then the production
        // description, then each ingredient's text joined with ", " plus a final period, such as
        // "flour, salt."; with none of these the description is left untouched.
        if (description != null && description.isNotEmpty()) {
            // The replace turns each sequence of two backslashes followed by n stored in the
            // translation into a real line break.
            product.description = arrayListOf(
                constants.currentBrand.translations.poster
                    ?.products?.get(res.productId)?.description?.get(language)
                    ?.replace("\\\\n", "\n").orEmpty()
            )
        } else if (!res.productProductionDescription.isNullOrEmpty()) {
            product.description = arrayListOf(res.productProductionDescription)
        } else {
            if (!res.ingredients.isNullOrEmpty()) {
                product.description = arrayListOf("${res.ingredients.joinToString { "$it" }}.")
            }
        }

        val energyValues = constants.currentBrand.translations.poster
                ?.products?.get(res.productId)?.energyValues
        // Energy values accept a decimal comma, so "12,5" becomes 12.5; a missing field in a
        // present entry throws.
        energyValues?.let {
            product.energyAmount = it.energyAmount?.replace(',', '.')?.toDouble()!!
            product.fatAmount = it.fatAmount?.replace(',', '.')?.toDouble()!!
            product.proteinsAmount = it.proteinsAmount?.replace(',', '.')?.toDouble()!!
            product.carbohydratesAmount = it.carbohydratesAmount?.replace(',', '.')?.toDouble()!!
        }

        // The translated name is preferred, and productName must be present when no translation
        // exists.
        product.name = constants.currentBrand.translations.poster
                ?.products?.get(res.productId)?.name?.get(language) ?: res.productName!!
        product.amount = 0
        product.id = res.productId!!
        // The photo URL is the configured domain followed by the stored path; no path means no
        // photo.
        product.photo = if (res.photoOrigin == null) {
            null
        } else {
            data.domain + res.photoOrigin
        }
        product.orderSort = res.sortOrder.toIntOrNull() ?: 0
        // hidden holds the "true"/"false" text written by the hiding passes; parseBoolean treats
        // anything other than "true", ignoring case, as false, so such products stay visible.
        product.visible = !java.lang.Boolean.parseBoolean(res.hidden!!)

        // Without modifications the price is the current spot's price in hundredths, so "15000"
        // gives 150.0, and a missing spot gives 0.0.
        if (res.modifications.isNullOrEmpty()) {
            product.productPrice = java.lang.Double.parseDouble(res.spots
                .firstOrNull { it.spotId == currentSpotId }?.price ?: "0") / 100
        } else {
            val modifiers = res.modifications.map { modification ->
                val storageProductLeftover = sl.values.firstOrNull { it.ingredient_name == "${product.name} ${modification.modificatorName}" }
                return@map ProductModifier(
                    modifierId = modification.modificatorId!!,
                    name = constants.currentBrand.translations.poster
                        ?.modifications?.get(modification.modificatorId!!)?.name?.get(language)
                        ?: modification.modificatorName!!,
                    price = (modification.spots?.firstOrNull { it.spotId == currentSpotId }?.price?.toDoubleOrNull()
                            ?: 0.0) / 100,
                    storageLeftovers = storageProductLeftover?.ingredient_left?.toDoubleOrNull() ?: Double.MAX_VALUE,
                    storageLeftoversMeasureUnit = when(storageProductLeftover?.ingredient_unit) {
                        "kg" -> context.getString(R.string.kg_unit)
                        "p" -> context.getString(R.string.p_unit)
                        "l" -> context.getString(R.string.l_unit)
                        else -> ""
                    }
                )
            }

            // Out-of-stock modifications are dropped unless the show-out-of-stock option returns
            // true. The group keeps only the rest, and the product's own price becomes 0.0 so the
            // chosen modification carries the price.
            val availableModifiers = modifiers.filter {
                constants.isShowOutOfStockProducts() == true || it.storageLeftovers > 0
            }.toMutableList()
            product.groupModifiers.add(
                ProductGroupModifier(
                        MODIFICATION_GROUP_ID,
                        "",
                        1,
                        1,
                        true,
                        modifiers = availableModifiers))
            product.productPrice = 0.0
        }

        // A new list is assigned, so any modification group added above is replaced when the
        // product also has group modifications. Deleted groups are skipped, modifiers listed in
        // hiddenProductModification are removed, and groups left empty are dropped.
        if (!res.groupModifications.isNullOrEmpty()) {
            product.groupModifiers = ArrayList(res.groupModifications
                .filter { it.isDeleted == 0 }
                .map { ProductGroupModifier(it) }
                    .map {
                        it.copy(modifiers = it.modifiers.filter { modifier -> !constants.hiddenProductModification.contains(modifier.modifierId)
                        }.toMutableList())
                    }
                .filter { it.modifiers.isNotEmpty() })
        }
        product.categoryId = res.menuCategoryId
        product.categoryName = constants.currentBrand.translations.poster
                ?.categories?.get(res.menuCategoryId)?.name?.get(language) ?: res.categoryName
        product.orderSort = res.sortOrder.toInt()
        product.weight = res.out ?: 0.0
        // Weighted products get gram units with prices per 100. Their minimum and step come from
        // the barcode when it starts with the product id, so "42weight:200,50" gives 200 and 50.
        // Any other form falls back to 100 and 100.
        if (res.weightFlag.toInt() == 1) {
            if (res.barcode.startsWith(res.productId)) {
                // The barcode carries "weight:<min>,<step>" for weighted products
                val data = res.barcode.split("weight:").getOrNull(1)?.split(",")
                if (data != null && data.size == 2) {
                    product.minQuantity = data[0].trim().toInt()
                    product.quantityStep = data[1].trim().toInt()
                } else {
                    product.setDefaultQuantity()
                }
            } else {
                product.setDefaultQuantity()
            }
            product.quantityForPrice = 100
            product.measureUnit = MeasureUnit.GRAM
        }
        // Stock is applied to every product when categoriesStock is null, otherwise only to
        // products whose category id is listed.
        if (constants.isStorageLeftoversEnabled) {
            if (constants.categoriesStock ==null) {
                setStorageLeftovers(
                    product,
                    sl,
                    res,
                    this
                )
            }else{
                product.categoryId?.let {
                    if (constants.categoriesStock!!.contains(it)) {
                        setStorageLeftovers(
                            product,
                            sl,
                            res,
                            this
                        )
                    }
                }
            }
        }
        return product
    }

    /**
     * Default minimum and step for weighed products whose barcode gives no usable pair.
     */
    private fun Product.setDefaultQuantity() {
        this.quantityStep = 100
        this.minQuantity = 100
    }

    /**
     * Sets the product's stock from the leftover keyed by its ingredient id, defaulting to
     * Double.MAX_VALUE when none exists, and picks a unit label from the unit code.
     */
    private fun setStorageLeftovers(
        product: Product,
        sl: Map<String, StorageLeftovers>,
        res: Response_,
        posterDataRepository: PosterDataRepository
    ) {
        product.storageLeftovers =
            sl[res.ingredientId]?.ingredient_left?.toDoubleOrNull() ?: Double.MAX_VALUE
        product.storageLeftoversMeasureUnit = ""
        when (sl[res.ingredientId]?.ingredient_unit) {
            "kg" -> if (product.measureUnit == MeasureUnit.GRAM) {
                product.storageLeftovers *= 1000 // To gram
            } else {
                product.storageLeftoversMeasureUnit = posterDataRepository.context.getString(R.string.kg_unit)
            }
            "p" -> product.storageLeftoversMeasureUnit = posterDataRepository.context.getString(R.string.p_unit)
            "l" -> product.storageLeftoversMeasureUnit = posterDataRepository.context.getString(R.string.l_unit)
        }

        // Products with modifiers use the modifiers' stock instead: the product is unlimited
        // unless neither the modifiers list nor the first group has a modifier above zero, in
        // which case it gets 0.0. Only the first group is checked.
        if (product.modifiers.isNotEmpty() || product.groupModifiers.isNotEmpty()) {
            product.storageLeftovers = Double.MAX_VALUE
            val hasInModifiers = product.modifiers.filter { it.storageLeftovers > 0 }.isNotEmpty()
            val hasInFlyVersion = product.groupModifiers.firstOrNull()
                ?.modifiers?.filter { modifier -> modifier.storageLeftovers > 0 }?.isNotEmpty() ?: false
            if (!hasInModifiers && !hasInFlyVersion) {
                product.storageLeftovers = 0.0
            }
        }
    }

    /**
     * Rebuilds the lines of a closed transaction from its products, using the catalogue to find
     * units and modifier groups; a null response gives an empty list.
     */
    protected open fun convertMyOrderProducts(tp: TransactionProducts, products: List<Product>): List<Product> {
        return if (tp.response != null) {
            tp.response.map { res ->
                val product = Product()
                product.id = res.productId
                product.name = constants.currentBrand.translations.poster
                            ?.products?.get(res.productId)?.name?.get(language) ?: res.productName
                // Counts arrive in kilograms for gram-measured catalogue products, so "0.35"
                // becomes 350; other products keep the numeric count truncated to Int.
                product.amount = ((res.num.toDoubleOrNull() ?: 0.0) *
                        if (products.firstOrNull { it.id == res.productId }?.measureUnit == MeasureUnit.GRAM) 1000 else 1).toInt()
                // The unit price is the total in hundredths divided by the count, so "9000" over 3
                // gives 30.0.
                product.productPrice = (res.productSum.toDoubleOrNull() ?: 0.0) / 100 / product.amount
                val productFromList = products.firstOrNull { product1 -> product1.id == product.id }
                if (productFromList != null) {
                    // When the catalogue product uses the synthetic modification group, the line's
                    // single modification becomes one modifier with amount 1 in that group.
                    val productGroupModifier = productFromList.groupModifiers.firstOrNull { group ->
                        group.modifierId == MODIFICATION_GROUP_ID
                    }
                    if (productGroupModifier != null) {
                        val modifier = ProductModifier(
                            modifierId = res.modificationId,
                            name = constants.currentBrand.translations.poster
                                ?.modifications?.get(res.modificationId)?.name?.get(language) ?: res.modificatorName,
                            price = 0.0
                        ).apply {
                            amount = 1
                        }
                        product.groupModifiers.add(
                            ProductGroupModifier(
                                MODIFICATION_GROUP_ID,
                                modifiers = mutableListOf(modifier))
                        )
                    } else {
                        val modifiers = mutableMapOf<String, ArrayList<ProductModifier>>()
                        // Modifier names come as "name1, name2&times3" where "&times" separates the amount
                        res.modificatorName?.split(", ")?.forEach { part ->
                            var name = part.trim()
                            var amount = 1
                            if (part.contains("&times")) {
                                val split = part.split("&times")
                                name = split[0].trim()
                                // "cheese&times3" gives amount 3, and non-numeric text throws. A
                                // name found in several groups is added to each of them.
                                amount = split[1].trim().toInt()
                            }
                            productFromList.groupModifiers.forEach { group ->
                                group.modifiers.forEach { groupModifier ->
                                    if (groupModifier.name.trim() == name) {
                                        val curModifier = ProductModifier(
                                            modifierId = groupModifier.modifierId,
                                            name = constants.currentBrand.translations.poster
                                                ?.modifications?.get(groupModifier.modifierId)?.name?.get(language) ?: groupModifier.name,
                                            price = 0.0
                                        ).apply {
                                            this.amount = amount
                                        }

                                        if (modifiers[group.modifierId] != null) {
                                            modifiers[group.modifierId]?.add(curModifier)
                                        } else {
                                            modifiers[group.modifierId] = arrayListOf(curModifier)
                                        }
                                    }
                                }
                            }
                        }
                        // Makes one group per catalogue group id where a name matched, replacing
                        // any groups already on the new line.
                        val list = modifiers.map {
                            ProductGroupModifier(
                                it.key,
                                modifiers = it.value
                            )
                        }
                        product.groupModifiers = ArrayList(list)
                    }
                }
                return@map product
            }
        } else {
            emptyList()
        }
    }

    /**
     * Maps incoming order lines onto catalogue products, dropping lines whose product id is not in
     * the catalogue. The catalogue instance itself is updated and returned, so it carries this
     * line's amount and modifiers afterwards.
     */
    protected open fun convertIncomingOrderProducts(list: List<ResponcePosterOrder.Product>, products: List<Product>): List<Product> {
        return list.mapNotNull { productOrder ->
            val productFromProducts = products.firstOrNull { productItem ->
                productItem.id == productOrder.productId
            }
            if (productFromProducts != null) {
                // Gram products get their count times 1000, so "1.2" gives 1200; a non-numeric
                // count becomes 0.
                productFromProducts.amount = if (productFromProducts.measureUnit == MeasureUnit.GRAM) {
                    (productOrder.count.toDoubleOrNull() ?: 0.0) * 1000
                } else {
                    productOrder.count.toDoubleOrNull() ?: 0.0
                }.toInt()

                // Keeps only the modifiers present in the order line, each with the line's amount;
                // groups are kept even when no modifier remains in them.
                productFromProducts.groupModifiers = ArrayList(productFromProducts.groupModifiers.map {modifierGroup ->
                    modifierGroup.copy(
                        modifiers = modifierGroup.modifiers.mapNotNull { productModifier ->
                            val modif = productOrder.modification.firstOrNull { it.id.toString() == productModifier.modifierId }
                            if (modif != null) {
                                val result =  productModifier.copy(
                                    amount = modif.amount
                                )
                                return@mapNotNull result
                            } else {
                                return@mapNotNull null
                            }
                        }.toMutableList()
                    )
                })
                // The plain modifiers list is filtered the same way, matching order modification
                // ids against modifierId as text.
                productFromProducts.modifiers = ArrayList(productFromProducts.modifiers.mapNotNull { productModifier ->
                    val modif = productOrder.modification.firstOrNull { it.id.toString() == productModifier.modifierId }
                    if (modif != null) {
                        val result =  productModifier.copy(
                            amount = modif.amount
                        )
                        return@mapNotNull result
                    } else {
                        return@mapNotNull null
                    }
                })
                productFromProducts
            } else {
                null
            }
        }
    }

    /**
     * Answers from the locally stored flag that getUser sets; the phone is not used.
     */
    override fun isFirstOrderCreated(phone: String): Single<Boolean> {
        return Single.just(mPreferencesManager.isFirstOrderCreated)
    }

    /**
     * Marks the client's bonus flag through updateUser, which writes "true" into the comment; any
     * failure, including a missing user, gives false.
     */
    override fun setFirstOrderCreated(phone: String, isOrderCreated: Boolean): Single<Boolean> {
        return getUser(phone)
                .flatMap { it.isBonusReceived = isOrderCreated; updateUser(it, constants.city.name ?: "") }
                .onErrorReturn { false }
    }

    override fun getCourierInfoById(courierId: String): Single<CourierInfo> {
        TODO("Not yet implemented")
    }

    /**
     * Known status codes map to labels, with "3" and "7" both giving CANCELLED; any other code is
     * returned unchanged.
     */
    protected open fun convertStatus(status: String): String {
        return when (status) {
            "0" -> "NEW"
            "1" -> "IN PROGRESS"
            "2" -> "CLOSED"
            "3", "7" -> "CANCELLED"
            else -> status
        }
    }

    /**
     * Wraps the delete request so that disposing the returned Single also disposes the request
     * through setDisposable. Errors are logged and forwarded, and success emits the response
     * value.
     */
    override fun deleteAccount(user: User): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            emitter.setDisposable(posterApi
                .deleteUser(user.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    emitter.onSuccess(it.response)
                }, {
                    Log.e("Error","deleteAccount: ${it.message}")
                    emitter.onError(it)
                }))
        }
    }

}
