/*
 * Runs the splash screen's startup loading. checkCurrentVersion checks whether the app is blocked
 * or needs an update, and whether the user is blacklisted; it then tells the view to load data.
 * getSettingsToProject loads remote settings and the city, and picks a delivery terminal in
 * setUserCity. It then starts getProducts, which restores the user, awards, basket and wish list
 * around the product pipeline built in getProductsSingle. Results are kept in the shared Constants
 * and ProductListSingleton instances. Every subscription is registered in one composite
 * disposable, which unbindView releases.
 */
package com.galmevio.shifu.presenter.impl

import android.content.Intent
import androidx.collection.ArrayMap

import com.github.salomonbrys.kodein.instance
import com.google.firebase.messaging.FirebaseMessaging
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseSettings
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.IAwardsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.blacklist.IBlackListApi
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.City
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.MenuType
import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.AverageReviews
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.impl.APIIikoObservers
import com.galmevio.shifu.data.net.api.pandaAPI.interfaces.IFirebasePanda
import com.galmevio.shifu.data.net.api.posterAPI.deliveryDB.IDatabaseDelivery
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.base.IDataRepository
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.data.utils.AwardsUtil
import com.galmevio.shifu.data.utils.IdlingUtil
import com.galmevio.shifu.data.utils.TelegramLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.interactor.IDataBaseUseCase
import com.galmevio.shifu.domain.model.shifu.Categories
import com.galmevio.shifu.domain.model.shifu.Descriptions.Descriptions
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.SelectedCategories
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.domain.model.shifu.firebaseModel.CitiesAvailable
import com.galmevio.shifu.domain.model.shifu.firebaseModel.Settings
import com.galmevio.shifu.domain.model.shifu.firebaseModel.UpdateControll
import com.galmevio.shifu.exceptions.blacklist.UserBlockedException
import com.galmevio.shifu.exceptions.constants.NoActiveDeliveryTerminal
import com.galmevio.shifu.notification.utils.PushNotificationUtil
import com.galmevio.shifu.presenter.base.BasePresenter
import com.galmevio.shifu.view.activity.impl.PushNotificationActivity
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.event_manager.callback.EventGetProduct
import com.galmevio.shifu.view.fragment.impl.SplashLoading
import com.galmevio.shifu.view.utils.constants.Constants
import com.onesignal.OneSignal

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlin.math.roundToInt

/**
 * Constructor dependencies are supplied by the caller. The remaining collaborators are resolved
 * from KodeinX when the presenter is constructed, and they are open so a subclass can replace
 * them.
 */
open class SplashLoadingPresenter(
    private val mDatabaseUseCase: IDataBaseUseCase,
    val mBasketUseCase: BasketUseCase,
    private val mApiIiko: APIIikoObservers,
    val preferencesManager: IPreferencesManager,
    private val mIDatabaseDelivery: IDatabaseDelivery,
    private val mIFirebasePanda: IFirebasePanda,
    private val mWishListDataBase: WishListDataBase,
    private val mBasketDataBase: BasketDataBase,
    private val mFirebaseSettings: IFirebaseSettings,
) : BasePresenter<SplashLoading> {

    /**
     * Set by setView. It must be assigned before any subscription callback runs, or the lateinit
     * access throws.
     */
    private lateinit var mSplashLoading: SplashLoading
    /**
     * Resolved eagerly while the presenter is being constructed, so the Kodein bindings must
     * already exist at that point.
     */
    protected open val reviewApi: IReviewApi = KodeinX.kodein.instance()
    protected open val awardsApi: IAwardsApi = KodeinX.kodein.instance()
    protected open val mConstants: Constants = KodeinX.kodein.instance()

    protected open val blackListApi: IBlackListApi = KodeinX.kodein.instance()
    protected open val mEventManager: EventManager = KodeinX.kodein.instance()
    protected open val telegramLogger: TelegramLogger = KodeinX.kodein.instance()
    // Taken when first used, once the brand's settings (which choose the back end) are loaded.
    protected open val mDataRepository: IDataRepository by lazy { KodeinX.kodein.instance<IDataRepository>() }
    /**
     * Shared product state that getProductsSingle resets and refills on every product load.
     */
    protected open val mProductListSingleton: ProductListSingleton = KodeinX.kodein.instance()
    protected open val mFirebaseMessaging: FirebaseMessaging = KodeinX.kodein.instance()
    /**
     * Set only by setUserCity when no delivery terminal is available. getProducts then returns
     * without loading, and nothing in this class resets it.
     */
    var isErrorRequiredBlockApp = false

    /**
     * Holds every subscription started here, including the product load under its own key.
     * unbindView disposes all of them at once.
     */
    private val mDisposable = RxCompositeDisposable()
    /**
     * Replaced with a new list at the start of each getProductsSingle. It is filled only with
     * products that pass the visibility, gift and hidden filters. checkInDatabase and the
     * wish-list step search this list.
     */
    var mProductList = ArrayList<Product>()

    private companion object {
        // The key under which the product load is added to mDisposable. getProducts checks it so
        // that a second call is ignored while the first load is registered.
        @Deprecated("")
        private const val PRODUCT_OBSERVABLE_ID = 1

        // Id of a category built locally for products that have positive tracked leftovers. It is
        // not read from the menu.
        @Deprecated("Use special endpoint for actually in stock products")
        private const val CATEGORY_IN_STOCK = "1000"
    }

    /**
     * Must be called before any other method, because every callback reports through this view.
     */
    override fun setView(t: SplashLoading) {
        mSplashLoading = t
    }

    /**
     * Disposes every pending request, including the product load and the settings and language
     * loads.
     */
    override fun unbindView() {
        mDisposable.dispose()
    }

    /**
     * Keeps the selected category valid after a reload. If nothing is selected, or the selected id
     * is not in categoriesList, the first category in categoriesList is selected instead. An empty
     * categoriesList leaves the selection unchanged.
     */
    private fun checkSelectedCategoryNotNull() {

        val selectedCategories = ProductListSingleton.getInstance().selectedCategories
        val categoryModel = mProductListSingleton.categoriesList
            .firstOrNull { selectedCategories != null && it.categoryId == selectedCategories.categoryId }

        // For example, if the selection is "7" but the sorted list holds only "3" and "5", "3"
        // becomes the selection.
        if (categoryModel == null && mProductListSingleton.categoriesList.size > 0) {

            val categories = SelectedCategories(
                mProductListSingleton.categoriesList[0].categoryId,
                mProductListSingleton.categoriesList[0].categoryName,
                true
            )

            ProductListSingleton.getInstance().selectedCategories = categories
        }
    }

    /**
     * Rebuilds the in-memory basket from the stored basket. Stored items whose product can no
     * longer be found are skipped.
     */
    protected open fun checkInDatabase() {
        // Clears the current purchases first, so stored items are not added on top of a basket
        // that is already filled.
        mBasketUseCase.removeAllPurchases()
        val list = mBasketDataBase.productList
        for (item in list) {
            // The search list is rebuilt for each item and covers loaded products followed by
            // promotions. findProduct returns the first match, so an entry in mProductList wins
            // over the same product in the promotions list.
            val fullProductList = ArrayList(mProductList).apply {
                addAll(mProductListSingleton.promotionsList)
            }
            val product = findProduct(item.id, fullProductList) ?: continue
            addProductToBasket(convertItem(item, product))
        }
    }

    /**
     * Searches a product's variants before the product's own id, so a matching variant is returned
     * rather than its parent. It returns null when nothing matches or the list is empty.
     */
    protected open fun findProduct(id: String, products: ArrayList<Product>): Product? {
        for (v in products) {
            val vlist = v.productVariants
            if (vlist != null && vlist.isNotEmpty()) {
                for (vv in vlist) if (vv.id == id) return vv
            }
            if (v.id == id) return v
        }
        return null
    }

    /**
     * Applies a stored basket item to a loaded product. Stored modifiers are reapplied, and the
     * stored count is limited by the stock left.
     */
    protected open fun convertItem(item: BasketDataBase.BasketItem, p: Product): Product {
        var p = p
        val modificationList = item.modifiers
        // Without stored modifiers, or when modifiers are blocked, the loaded product object
        // itself receives the amount.
        if (modificationList.isNotEmpty() && !mConstants.blockModifiers) {
            // A new Product is built from p, all of its modifier amounts are zeroed, and then only
            // the stored ones are applied.
            p = Product(p).apply {
                modifiers.forEach {
                    it.amount = 0
                }
                groupModifiers.forEach { group ->
                    group.modifiers.forEach { modifier ->
                        modifier.amount = 0
                    }
                }
                // A stored modifier with no groupId is matched among the plain modifiers.
                // Otherwise its group is found by comparing the group's modifierId with groupId.
                // Stored modifiers with no match are ignored.
                item.modifiers.forEach { itemModifier ->
                    if (itemModifier.groupId == null) {
                        (modifiers.firstOrNull { it.modifierId == itemModifier.modifierId })?.let {
                            it.amount = itemModifier.amount
                        }
                    } else {
                        groupModifiers.firstOrNull { it.modifierId == itemModifier.groupId }
                            ?.modifiers?.firstOrNull { it.modifierId == itemModifier.modifierId }
                            ?.let {
                                it.amount = itemModifier.amount
                            }
                    }
                }
            }
        }
        // The count is capped by the rounded stock. With count 5 and storageLeftovers 2.6, the
        // amount becomes 3. With count 2 and storageLeftovers 4.0, it stays 2.
        p.amount = if (item.count > p.storageLeftovers) {
            p.storageLeftovers.roundToInt().coerceAtMost(item.count)
        } else {
            item.count
        }
        return p
    }

    /**
     * Only products with a positive amount are added. Products without modifications, or any
     * product while modifiers are blocked, are marked as checked first.
     */
    protected open fun addProductToBasket(product: Product) {
        val amount = product.amount
        if (amount > 0) {
            if (!product.hasModifications() || mConstants.blockModifiers) {
                product.isCheck = true
            }
            // The product goes to addProduct holding its amount minus one. An amount of 3 is
            // therefore passed as 2.
            product.amount = amount - 1
            mBasketUseCase.addProduct(product, false)
            EventManager.instance.notifyThatProductAdded()
        }
    }

    /**
     * Gathers descriptions keyed by product id. The map is published to mConstants only when the
     * stream completes. After an error, the previous descriptionProducts value is kept.
     */
    fun getDescriptionsForProducts() {
        val descrpMap = ArrayMap<String, String>()
        mDisposable.add(mIDatabaseDelivery.getDescriptionForProducts()
            .doOnComplete { mConstants.descriptionProducts = descrpMap }
            .subscribe({ descriptions: Descriptions ->
                descrpMap[descriptions.id] = descriptions.description
            }) { e ->
                AppLogger.e(e)
                AppLogger.toCrashlytics(e)
            })
    }

    /**
     * Runs the checks in order: the remote version record, then the blacklist status, then the
     * update decision on the main thread.
     */
    fun checkCurrentVersion() {
        // If the block text cannot be loaded it becomes an empty string. Either way this source
        // always ends in UserBlockedException carrying the text.
        val textBlockedObs = blackListApi.text
            .onErrorReturn { "" }
            .flatMap { Single.error<Boolean>(UserBlockedException(it)) }
        // Only blacklisted users reach the text request. Everyone else continues with false.
        val testBlockedObs = blackListApi.isUserInBlackList(preferencesManager.userNumber)
            .flatMap {
                if (it) {
                    textBlockedObs
                } else {
                    Single.just(false)
                }
            }
        // Users with no stored number skip the blacklist check entirely.
        val statusObs = Single.just(preferencesManager.userNumber.isNotEmpty()).flatMap {
            if (it) {
                testBlockedObs
            } else {
                Single.just(false)
            }
        }
        // The 40-second timeout covers only the version request, because it sits before the
        // blacklist flatMap. The blacklist result is discarded, and the version record is passed
        // on.
        mDisposable.add(
            mFirebaseSettings.currentVersion()
                .timeout(40, TimeUnit.SECONDS)
                .flatMap { controll ->
                    statusObs.map {
                        controll
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ controll: UpdateControll ->
                    if (controll.blockApp) {
                        // A blocked app stops here, so neither the error message nor the update
                        // check runs.
                        mSplashLoading.showAppBlockedView()
                        return@subscribe
                    }
                    // A non-empty error message also stops the flow before any data is loaded. An
                    // empty one is ignored.
                    controll.androidErrorMessage?.let {
                        if (it.isNotEmpty()) {
                            mSplashLoading.showErrorMsg(it)
                            return@subscribe
                        }
                    }
                    try {
                        // The literal 1.3 is compared with the remote android field parsed as a
                        // number. A remote value of "1.4" shows the update alert, while "1.3" or
                        // "1.2" proceeds to loadData. If the update URL is missing, a fixed store
                        // link is used.
                        if ("1.3".toDouble() < controll.android!!.toDouble()) {
                            val updateUrl = controll.androidUpdateURL
                                ?: "https://play.google.com/store/apps/details?id=com.example.app"
                            mSplashLoading.showAlertUpdateControl(
                                updateUrl,
                                controll.descriptionAndroid
                            )
                        } else {
                            mSplashLoading.loadData()
                        }
                    } catch (e: NumberFormatException) {
                        // A remote field that is not a number does not block startup. It is
                        // reported, and loading continues.
                        AppLogger.toCrashlytics("Wrong android version field in firebase", e)
                        mSplashLoading.loadData()
                    }
                }) { e ->
                    if (e is UserBlockedException) {
                        mSplashLoading.showErrorMsg(e.msg)
                        return@subscribe
                    }
                    AppLogger.e(e)
                    AppLogger.toCrashlytics("Error loading version from firebase", e)
                    // Only a timeout stops startup with an error alert. Any other failure still
                    // proceeds to loadData.
                    if (e is TimeoutException) {
                        mSplashLoading.showErrorAlert()
                    } else {
                        mSplashLoading.loadData()
                    }
                })
    }


    /**
     * Get settings to use in app from Firebase
     */
    fun getSettingsToProject() {
        // Each request takes only the first emission and fails if none arrives within 40 seconds.
        val settingsObs =
            mFirebaseSettings.settings().firstOrError()
                .timeout(40, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        val languageObs =
            mFirebaseSettings.languages().firstOrError()
                .timeout(40, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        // Languages are requested only after settings arrive. The city and product loading run
        // inside this success callback.
        mDisposable.add(settingsObs
            .subscribe({ settings: Settings? ->
                val telegramLogEnabled =
                    settings?.mainSettings?.telegramLogFromInstance
                // The flag is stored even when it is null, which overwrites any earlier value.
                preferencesManager.telegramLogFromInstance = telegramLogEnabled

                settings?.let {
                    mConstants.settings = it
                }

                // A languages failure is only logged and does not stop the rest of startup.
                mDisposable.add(languageObs.subscribe({ languages ->
                    mConstants.languages = languages!!
                }) { e ->
                    AppLogger.e(e)
                    AppLogger.toCrashlytics("Error loading languages from firebase", e)
                })

                // OneSignal is initialised only when the settings carry a non-empty id. It needs
                // the application context of the attached view.
                settings?.mainSettings?.oneSignalId?.takeIf(String::isNotEmpty)?.let { oneSignalId ->
                    OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
                    val oneSingalContext = mSplashLoading.requireContext().applicationContext!!
                    OneSignal.initWithContext(oneSingalContext)
                    OneSignal.setAppId(oneSignalId)
                }

                // A NullPointerException from missing settings, a missing city name or a missing
                // spot_id aborts city and product setup and shows the error alert.
                try {
                    val citiesAvailableList: MutableList<CitiesAvailable> = ArrayList()
                    // The topic of the city currently held in mConstants is dropped before a city
                    // is chosen, and setUserCity then subscribes to the chosen city's topic.
                    mFirebaseMessaging.unsubscribeFromTopic("/topics/city_" + mConstants.city.id)
                    var isCityFound = false
                    // Every city is added to the available list. Each city whose name equals the
                    // saved name is passed to setUserCity, so duplicate names would apply
                    // setUserCity more than once.
                    for (city in settings!!.city) {
                        val name = city?.name!!
                        val available = city.orderAvailable
                        val id = city.spot_id!!
                        citiesAvailableList.add(CitiesAvailable(name, available, id))
                        if (preferencesManager.userCityName == city.name) {
                            setUserCity(city)
                            isCityFound = true
                        }
                    }
                    // Saved city is no longer available: reset preferences and fall back to the first city
                    if (!isCityFound) {
                        // An empty city list makes the index access throw
                        // IndexOutOfBoundsException, which this catch does not handle.
                        preferencesManager.clearAll(mSplashLoading.requireActivity())
                        setUserCity(settings.city[0]!!)
                    }


                    // Every branch calls getProducts, so the back-end flags do not change which
                    // loader runs.
                    if (mConstants.isIiko)
                        getProducts()
                    else if (mConstants.isFirebase)
                        getProducts()
                    else if (mConstants.isFrontPad)
                        getProducts()
                    else
                        getProducts()

                    // Assigned after product loading has been started. getProducts only subscribes
                    // at this point, so its callbacks run later.
                    Constants.getInstance().citiesAvailable = citiesAvailableList
                } catch (e: NullPointerException) {
                    AppLogger.e(e)
                    AppLogger.toCrashlytics("Some important app settings are null", e)
                    mSplashLoading.showErrorAlert()
                }
            }) { e ->
                AppLogger.e(e)
                AppLogger.toCrashlytics("Error loading settings from firebase", e)
                telegramLogger.forceLog("Error loading app settings $e")
                mSplashLoading.showErrorAlert()
            })
    }

    /**
     * Subscribes to the city topic and saves its name, then chooses the terminal list. The list is
     * firstDeliveryTerminals when brandType is 3, and activeDeliveryTerminals otherwise.
     */
    private fun setUserCity(city: City) {
        mFirebaseMessaging.subscribeToTopic("/topics/city_" + city.id)
        try {
            preferencesManager.userCityName = city.name!!
            var ldeliveryTerminals = if (mConstants.brandType == 3) {
                mConstants.firstDeliveryTerminals
            } else {
                mConstants.activeDeliveryTerminals
            }
            // An empty terminal list is raised as NoActiveDeliveryTerminal. The catch below turns
            // it into the blocking message.
            if (ldeliveryTerminals.isEmpty()) {
                throw NoActiveDeliveryTerminal()
            }
            // Terminal choice is shown only with more than one terminal and a brandType above 0.
            // Two terminals and brandType 1 enable it, while a single terminal disables it.
            mConstants.showPointsOnProductsScreen =
                ldeliveryTerminals.size > 1 && mConstants.brandType > 0
            if (mConstants.showPointsOnProductsScreen) {
                mFirebaseMessaging.unsubscribeFromTopic("/topics/brand_" + mConstants.brandId)
                // The saved terminal is reused if it is still in the list, otherwise the first one
                // is taken. Its id is saved, and its parent brand topic replaces the current brand
                // topic.
                val savedDeliveryTerminalId = preferencesManager.deliveryTerminalId
                val selectedDeliveryTerminal =
                    ldeliveryTerminals.firstOrNull { it.uniqueId == savedDeliveryTerminalId }
                        ?: ldeliveryTerminals.first()
                mConstants.selectedDeliveryTerminal = selectedDeliveryTerminal
                preferencesManager.deliveryTerminalId = selectedDeliveryTerminal.uniqueId
                mFirebaseMessaging.subscribeToTopic("/topics/brand_" + selectedDeliveryTerminal.parentBrand.id)
            } else {
                mConstants.selectedDeliveryTerminal = null
                preferencesManager.deliveryTerminalId = null
            }
        } catch (throwable: Throwable) {
            AppLogger.i("throwable")
            // Setting the flag here makes any later getProducts call return before loading.
            if (throwable is NoActiveDeliveryTerminal) {
                AppLogger.i("throwable: NoActiveDeliveryTerminal")
                isErrorRequiredBlockApp = true
                mSplashLoading.showNoAvailableDeliveryTerminalMsg()
            } else if (throwable is NullPointerException) {
                AppLogger.e(throwable)
                AppLogger.toCrashlytics("Some important city settings are null", throwable)
                mSplashLoading.showErrorAlert()
            }
        }
    }

    /**
     * Starts the product load unless one is already registered or the app was blocked for lack of
     * a terminal.
     */
    private fun getProducts() {
        if (mDisposable.contains(PRODUCT_OBSERVABLE_ID)) {
            return
        }
        if (isErrorRequiredBlockApp) return

        var userId = preferencesManager.userNumber

        var awardsEnable = mConstants.awardsEnable
        // The awards, user awards and order history requests fall back to empty values on error.
        // They are skipped when awards are off or there is no user number, so awards never fail
        // the product load.
        var awardsObs: Single<AwardsInfo> = if (awardsEnable && userId.isNotEmpty()) {
            awardsApi.info.onErrorReturn { AwardsInfo() }
        } else {
            Single.just(AwardsInfo())
        }
        var userAwardInfo: Single<UserAwardsInfo> = if (mConstants.awardsEnable && userId.isNotEmpty()) {
            awardsApi.getUserAwardsInfo(userId).onErrorReturn { UserAwardsInfo() }
        } else {
            Single.just(UserAwardsInfo())
        }
        var myOrdersObs = if (mConstants.awardsEnable && userId.isNotEmpty()) {
            mDataRepository.getMyOrders(userId).onErrorReturn { emptyList() }
        } else {
            Single.just(emptyList())
        }

        // Waits for products and all three awards sources. The zip fails only if the product
        // request fails.
        val requests = Single.zip(
            getProductsSingle(),
            awardsObs,
            userAwardInfo,
            myOrdersObs
        ) { products: List<Product>, awardsInfo: AwardsInfo, userAwardsInfo: UserAwardsInfo, myOrders ->
            if (awardsInfo.availableAwards.isNotEmpty() && mConstants.awardsEnable) {
                // The balance is read before calculateAwards replaces userAwardsInfo, so the
                // difference counts newly earned medals.
                val receivedMedals = userAwardsInfo.balance
                mConstants.awardsInfo = awardsInfo
                mConstants.userAwardsInfo = AwardsUtil.calculateAwards(awardsInfo, userAwardsInfo, myOrders)
                awardsApi.setUserAwardsInfo(userId, mConstants.userAwardsInfo!!).subscribe({ }, { AppLogger.e(it) })
                // With an old balance of 4 and a recalculated balance of 6, addReceivedMedals(2)
                // is sent. A zero or negative difference sends nothing. Both writes run outside
                // mDisposable, and their errors are only logged.
                val newReceivedMedalsCount: Int = (mConstants.userAwardsInfo?.balance ?: 0) - receivedMedals
                if (newReceivedMedalsCount > 0) {
                    awardsApi.addReceivedMedals(newReceivedMedalsCount).subscribe({ }, { AppLogger.e(it) })
                }
            }
            products
        }

        // The user is restored before products load. A failed user request clears preferences and
        // the basket database but still continues with products.
        mDisposable.add(Single.just(userId.isNotEmpty())
            .subscribeOn(Schedulers.io())
            .flatMap { hasUserId: Boolean ->
                if (hasUserId) {
                    mDataRepository.getUser(userId)
                        .map { user: User ->
                            preferencesManager.user = user
                            true
                        }
                        .doOnError {
                            preferencesManager.clearAll(mSplashLoading.requireActivity())
                        }
                        .doOnError {
                            mBasketUseCase.clearBasketDB()
                        }
                        .onErrorReturn {
                            true
                        }
                } else {
                    Single.just(true)
                }
            }
            .flatMap { requests }
            .doOnSuccess { checkSelectedCategoryNotNull() }
            .observeOn(Schedulers.io())
            .doOnSuccess { checkInDatabase() }
            .doOnSuccess { products: List<Product> ->
                mConstants.awardsInfo?.productsPrices?.let { productsPrices ->
                    products.forEach {
                        productsPrices[it.id]?.let { needAwardsCount ->
                            it.needAwardsCount = needAwardsCount
                        }
                    }
                }
            }
            .toObservable()
            .flatMap {
                // Each id from the stored wish list marks the matching loaded product. Ids with no
                // matching product are ignored. The collected list is not used by the subscriber.
                Observable.fromIterable(
                    mWishListDataBase.productList
                ).doOnNext { wishProdukt: String ->
                    val product = mProductList.firstOrNull { it.id == wishProdukt }
                    product?.isWishCheck = true
                }
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The products screen is still shown when ordering is unavailable. The message is
                // shown before it.
                if (!mConstants.isOrderAvailable) {
                    mSplashLoading.showOrderNotAvailableMsg()
                }
                IdlingUtil.reset()
                mSplashLoading.showProductList()
                // A product id left from a push notification opens that product once and is then
                // cleared.
                PushNotificationUtil.productId?.let { id ->
                    EventGetProduct.getProduct(id)?.let { product ->
                        mEventManager.onItemClick(product)
                    }
                    PushNotificationUtil.productId = null
                }
                // The notification list opens only once, and only when push notifications are
                // enabled.
                if (PushNotificationUtil.openPushNotificationList && mConstants.enablePushNotifications) {
                    PushNotificationUtil.openPushNotificationList = false
                    mSplashLoading.startActivity(
                        Intent(
                            mSplashLoading.context,
                            PushNotificationActivity::class.java
                        )
                    )
                }
            }) { e ->
                AppLogger.e(e)
                AppLogger.toCrashlytics("Error loading products from server", e)
                telegramLogger.forceLog(e.toString())
                mSplashLoading.showErrorAlert()
            }
        , PRODUCT_OBSERVABLE_ID)
    }

    /**
     * Resets the shared product state and returns a Single. When subscribed, it loads the menu and
     * ratings, sorts products into the shared lists and categories, and yields the visible
     * products.
     */
    protected open fun getProductsSingle(): Single<List<Product>> {
        mProductList = ArrayList()
        mProductListSingleton.banners.clear()
        mProductListSingleton.defaultProducts.clear()
        mProductListSingleton.defaultProductsZero.clear()
        mProductListSingleton.sousProducts.clear()
        mProductListSingleton.productList = ArrayMap()
        mProductListSingleton.additionalProducts.clear()
        mProductListSingleton.promotionsList = mutableListOf()
        mProductListSingleton.categories.clear()
        val allProductList: MutableList<Product> = ArrayList()
        val categoryList: MutableList<Categories> = ArrayList()

        // The saved menu type is used if it exists, otherwise the first one. With no menu types,
        // selectedMenuType is null and no categories are filtered out.
        var menuTypeId = preferencesManager.menuTypeId
        val selectedMenuType: MenuType? = mConstants.menuTypes
            ?.takeIf(List<MenuType>::isNotEmpty)
            ?.run {
                find { it.id != null && it.id == menuTypeId } ?: this[0]
            }

        // The raw category tree is stored in the singleton before being flattened into products.
        val productObserver =
            mDataRepository.getMenu()
                .subscribeOn(Schedulers.io())
                .doOnSuccess { mProductListSingleton.categories.addAll(it) }
                .map { categories: List<Category> ->
                    getProductsFromCategories(categories)
                }
                .toObservable()
        // If ratings fail to load, an empty map is used, so a ratings error never blocks products.
        val reviewObserver =
            if (mConstants.loadRating){
                reviewApi.averageReviews
                    .onErrorReturn { emptyMap() }
                    .toObservable()
            } else {
                Observable.just(emptyMap())
            }
        // Attaches each product's average review by product id. Products with no entry keep their
        // current value.
        val observer = Observable.zip(
            productObserver, reviewObserver,
            { list: List<Product>, map: Map<String, AverageReviews> ->
                list.forEach { product ->
                    map[product.id]?.let {
                        product.averageReviews = it
                    }
                }
                list
            })

        // Cleared when the Single is built, not when it is subscribed.
        mProductListSingleton.allProducts.clear()

        // The steps run in order for each product. Banner products leave the stream first. All
        // remaining products go to allProducts, the default lists and the category promotions, and
        // only then are visibility, gift and hidden filters applied.
        return observer.flatMap { allProductList: List<Product> ->
            Observable.fromIterable(allProductList)
        }.filter { product: Product ->
            // Products of the banners category are moved to the banners list
            val bannersCategoryId = mConstants.bannersCategoryId
            if (!bannersCategoryId.isNullOrEmpty() && bannersCategoryId == product.categoryId) {
                // A product stays in the stream only when the banners add reports no change. When
                // it reports the product was added, the product is removed from the stream.
                !mProductListSingleton.banners.add(product)
            } else {
                true
            }
        }.doOnNext { product: Product ->
            mProductListSingleton.allProducts.add(product)
            // This runs before the visibility filter, so hidden or invisible products can still
            // appear in allProducts and the default lists.
            if (mConstants.defaultProducts.contains(product.id)) {
                mProductListSingleton.defaultProducts.add(product)
            }
            if (mConstants.defaultProductsZero.contains(product.id)) {
                mProductListSingleton.defaultProductsZero.add(product)
            }
        }.doOnNext { product: Product ->
            if (!mConstants.promotionsProductCategoryIds.isNullOrEmpty()
                && product.categoryId == mConstants.promotionsProductCategoryIds
                && !mProductListSingleton.promotionsList.contains(product)) {
                // Promotion membership by category ignores visibility, and each product is added
                // only once.
                mProductListSingleton.promotionsList.add(product)
            }
        }.filter(Product::visible)
            .filter { product: Product ->
                if (product.id == mConstants.giftProductId) {
                    // The gift product is stored aside and kept out of the product list, whatever
                    // its category.
                    mProductListSingleton.giftProduct = product
                }
                mConstants.giftProductId != product.id
            }.filter { product: Product? ->
                !mConstants.hiddenCategories.contains(
                    product!!.categoryId
                )
            }.filter { product: Product? ->
                !mConstants.hiddenProducts.contains(product!!.id)
            }.doOnNext { product: Product ->
                mProductList.add(product)
                // This local list shadows nothing here. It is the outer allProductList, which
                // later feeds setModifireList.
                allProductList.add(product)
                if (mConstants.additionalProducts.contains(product.id)) {
                    mProductListSingleton.additionalProducts.add(product)
                }
                // Discounted products join the promotions without duplicates.
                if (product.isDiscount
                    && !mProductListSingleton.promotionsList.contains(product)) {
                    mProductListSingleton.promotionsList.add(product)
                }
                // A product with a category id but a null categoryName throws on the non-null
                // assertion.
                if (product.categoryId != null) {
                    checkCategory(product,
                        categoryList,
                        product.categoryId!!,
                        product.categoryName!!)
                    // The in-stock category is added only when leftovers are tracked and positive,
                    // the product is not on the stop list and the category is not hidden.
                    if (mConstants.isStorageLeftoversEnabled
                        && !mConstants.stopList.contains(product.id)
                        && product.hasStorageLeftovers()
                        && product.storageLeftovers > 0 && !mConstants.hiddenCategories.contains(CATEGORY_IN_STOCK)
                    ) {
                        checkCategory(product, categoryList, CATEGORY_IN_STOCK, "В наличии")
                    }
                }
            }.doOnNext { product: Product ->
                if (mConstants.stopList.contains(product.id)) {
                    // Stop-listed products get zero stock after categorisation. The explicit
                    // stop-list check above still keeps them out of the in-stock category.
                    product.storageLeftovers = 0.0
                }
            }
            .toList()
            .doOnSuccess {
                // Runs once after every product has passed. categoryList order follows the order
                // in which each category first appeared.
                mProductListSingleton.setModifireList(allProductList)
                mProductListSingleton.categoryList = categoryList

                // Categories outside the selected menu type are dropped. A null menu type keeps
                // them all.
                val menuTypesCategories = categoryList.filter {
                    selectedMenuType == null || selectedMenuType.categoriesIds.contains(it.categoryId)
                }
                val sortedCategories = ArrayList(menuTypesCategories)

                // Each id in categoriesOrder sets its category's order to its index. With order
                // ["b", "a"], b gets 0 and a gets 1. Categories not listed keep their existing
                // order value.
                mConstants.categoriesOrder.forEachIndexed { index, id ->
                    sortedCategories.find { it.categoryId == id }?.let {
                        it.order = index
                    }
                }
                // The sort is stable, so categories with equal order keep their first-appearance
                // order.
                sortedCategories.sortWith(Comparator { categories1: Categories, categories2: Categories ->
                    categories1.order.compareTo(categories2.order)
                })

                mProductListSingleton.categoriesList = sortedCategories
            }
    }

    /**
     * Flattens depth first, with a category's own products before those of its subcategories.
     * A(a1) with sub B(b1), followed by C(c1), yields a1, b1, c1.
     */
    private fun getProductsFromCategories(categories: List<Category>): List<Product> {
        val resultList = mutableListOf<Product>()
        // An empty category list yields an empty result.
        categories.forEach {
            resultList.addAll(it.products)
            if (it.subCategories.isNotEmpty()) {
                resultList.addAll(getProductsFromCategories(it.subCategories))
            }
        }
        return resultList
    }

    /**
     * Groups products by category id in the singleton map. Each new id also adds a Categories
     * entry to categoryList.
     */
    private fun checkCategory(
        product: Product,
        categoryList: MutableList<Categories>,
        id: String,
        name: String,
    ) {
        // Only the first product seen for an id creates the entry, so categories are never
        // duplicated.
        if (!mProductListSingleton.productList.containsKey(id)) {
            // When the new id matches customCategory, it becomes the selected category.
            // checkSelectedCategoryNotNull later keeps it only if it survives the menu-type
            // filter.
            if(mConstants.customCategory == id) {
                val categories = SelectedCategories(id, name, true)
                mProductListSingleton.selectedCategories = categories
            }
            mProductListSingleton.productList[id] = arrayListOf(product)
            categoryList.add(Categories(id, name))
        } else {
            // Later products of the same category are added to the existing list in stream order.
            val dProductsList = mProductListSingleton.productList[id]
            dProductsList?.add(product)
        }
    }

}
