/*
 * Presenter for the menu screen: it binds a MenuContract, reads the first Constants emission to
 * set the spinner title, show phones or show delivery spots, and builds the category tree that the
 * view displays. Search and refresh take the categories held by ProductListSingleton and hand them
 * to filterCategories. That method orders and hides categories, filters products by saved
 * ingredients, search text and stock, and sorts them by the saved SortType. Subscriptions go into
 * one composite that unbindView disposes. bindView must run first, because contract is lateinit
 * and lastConstants is cached there.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductsFilters
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.presenter.base.IMenuPresenter
import com.galmevio.shifu.presenter.contracts.MenuContract
import com.galmevio.shifu.view.screens.filters.entities.SortType
import com.galmevio.shifu.view.utils.constants.Constants

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

/**
 * Open, with protected open filterCategories, getBanners and setCategory, so that subclasses can
 * change how the menu is built and shown.
 */
open class MenuPresenter(
        private val pref: IPreferencesManager,
        private val constants: Flowable<Constants>,
        private val promotionsApi: IPromotionsApi,
        private val productListSingleton: ProductListSingleton
) : IMenuPresenter {

    /**
     * Set only by bindView; any callback that reads it before bindView has run fails with an
     * uninitialized-property error.
     */
    private lateinit var contract: MenuContract
    /**
     * Cached by bindView and read by the stock filter in filterProducts; while it is null,
     * out-of-stock products are shown.
     */
    private var lastConstants: Constants? = null
    /**
     * Holds the current filter subscription so the next filterCategories call can cancel it;
     * unlike the other chains it does not use firstOrError, so each new Constants emission re-runs
     * the filtering.
     */
    private var filterDisposable: Disposable? = null

    private val disposable = RxCompositeDisposable()


    override fun bindView(contract: MenuContract) {
        this.contract = contract

        // Only the first Constants emission is used; the empty error handler leaves the title
        // unset if constants fail.
        disposable.add(constants
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ constants ->
                    when {
                        // Points mode takes priority over menu types; the title is the selected
                        // terminal's name, falling back to the current terminal.
                        constants.showPointsOnProductsScreen -> {
                            val terminal = constants.selectedDeliveryTerminal?.name ?: run {
                                constants.currentDeliveryTerminal.name
                            }
                            contract.showSpinnerTitle(terminal)
                        }
                        // Shows the name of the menu type whose id matches the one saved in
                        // preferences; if none matches, the title is left unchanged.
                        constants.menuTypes != null -> {
                            constants.menuTypes?.find {
                                it.id == pref.menuTypeId
                            }?.let {
                                contract.showSpinnerTitle(it.name)
                            }
                        }
                    }

                    // Cached whichever branch ran, including when neither did.
                    lastConstants = constants

                }, {}))
    }

    override fun unbindView() {
        // This also cancels the filter subscription, since filterCategories adds it to the same
        // composite.
        disposable.dispose()
    }


    override fun onBtnCallClick() {
        disposable.add(constants
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ constants ->
                    contract.showPhones(constants.phones)
                }, {}))
    }

    override fun onPointSpinnerClick() {
        disposable.add(constants
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ constants ->
                    when {
                        constants.showPointsOnProductsScreen -> {
                            // The spinner opens on the selected terminal, or on the current one
                            // when none is selected.
                            contract.showSpots(
                                    selectedDeliveryTerminal = constants.selectedDeliveryTerminal
                                            ?: constants.currentDeliveryTerminal,
                                    deliveryTerminalsList = when (constants.brandType) {
                                        // For brandType 3 the list comes from
                                        // firstDeliveryTerminals; any other brand uses
                                        // activeDeliveryTerminals.
                                        3 -> constants.firstDeliveryTerminals
                                        else -> constants.activeDeliveryTerminals
                                    }
                            )
                        }
                        constants.menuTypes != null -> TODO()
                    }
                }, {}))
    }

    override fun onSearchTextChanged(text: String) {
        // Single.just reads the categories at call time on the calling thread. Empty text becomes
        // a null predicate, which disables name search.
        disposable.add(Single.just(productListSingleton.categories)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ filterCategories(it, predicate = if (text.isEmpty()) null else text) }, {}))
    }

    /**
     * Sort and filter categories and products
     */
    protected open fun filterCategories(categories: List<Category>, predicate: String? = null) {
        // Lowercased with Locale.ROOT so the key into the filters' localized name maps does not
        // depend on the default locale's case rules.
        val userLanguage = Locale.getDefault().language.toLowerCase(Locale.ROOT)

        filterDisposable?.dispose()
        filterDisposable = constants
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ constants ->
                    val categoriesCopy = categories.toMutableList()
                    val sortedCategories = mutableListOf<Category>()

                    // Categories named in categoriesOrder come first, in that order, and unknown
                    // ids are skipped. Example: categories A, B, C with order [C, X, A] and hidden
                    // [A] give C, A here, then C after hiding, then C, B after the remaining ones
                    // are appended.
                    constants.categoriesOrder.forEach { orderId ->
                        val category = categories.find { it.id == orderId }
                        if (category != null) {
                            sortedCategories.add(category)
                            categoriesCopy.remove(category)
                        }
                    }

                    constants.hiddenCategories.forEach { hiddenId ->
                        val category = categories.find { it.id == hiddenId }
                        if (category != null) {
                            sortedCategories.remove(category)
                            categoriesCopy.remove(category)
                        }
                    }

                    sortedCategories += categoriesCopy

                    // With iikoTransport set, the list is re-sorted by orderIiko, replacing the
                    // categoriesOrder placement; sortBy is stable, so ties keep the order built
                    // above.
                    if (constants.apiSettings.iikoTransport != null && sortedCategories.size > 1) {
                        sortedCategories.sortBy { it.orderIiko }
                    }

                    contract.showMenu(filterProducts(userLanguage, predicate, sortedCategories, constants))

                    // Banners and the custom category are requested again on every Constants
                    // emission.
                    getBanners()

                    setCategory(constants.customCategory)

                }, { AppLogger.e(it) })
        // Added so that unbindView also cancels it.
        filterDisposable?.let { disposable.add(it) }
    }

    /**
     * A product passes when it is in the data source and, if any saved ingredient matches a
     * filter, in the intersection of those filters' product ids. Example: selected filters with
     * ids {1,2,3} and {2,4} allow only product 2; with no matching filter the set stays null and
     * every product passes.
     */
    private fun checkProduct(language: String, product: Product, filters: List<ProductsFilters.Filter>): Boolean {
        var allowedProductIds: Set<String>? = null

        filters.forEach { filter ->
            val ingredient = filter.name[language]
            if (pref.ingredientsList.contains(ingredient)) {
                allowedProductIds?.let { allowed ->
                    allowedProductIds = allowed intersect filter.productsIds.toSet()
                } ?: run {
                    allowedProductIds = filter.productsIds.toSet()
                }
            }
        }

        val containsInFiltered = allowedProductIds?.contains(product.id) ?: true

        val dataSource = productListSingleton.productList
        // Matched with Product equality against every collection in productList.
        val containsInDataSource = dataSource.values.any { it.contains(product) }

        return containsInDataSource && containsInFiltered
    }

    /**
     * Recurses into subCategories with the same filters and search text, then drops categories
     * that have no products and no surviving subcategories.
     */
    private fun filterProducts(
            language: String,
            searchText: String? = null,
            categories: List<Category>,
            constants: Constants
    ): List<Category> {

        // Runs again at every recursion level; with the same constants, later passes leave the
        // preferences unchanged.
        checkProductFilters(constants)

        val filters = constants.productsFilters?.ingredients ?: emptyList()

        return categories.map { category ->
            Category(
                    category.id,
                    category.name,
                    category.products
                            .filter { product -> checkProduct(language, product, filters) }
                            .filter {
                                // Case-insensitive substring match on the product name.
                                if (searchText == null) true else {
                                    it.name.contains(searchText, true)
                                }
                            }
                            .filter {
                                // Reads the cached lastConstants rather than the constants
                                // parameter: when the flag is true or null every product stays,
                                // otherwise only products with storageLeftovers above zero remain.
                                lastConstants?.isShowOutOfStockProducts != false || it.storageLeftovers > 0
                            }.let { products ->
                                when (pref.sortType) {
                                    // The saved sort type may already have been reset to DEFAULT
                                    // by checkProductFilters above.
                                    SortType.DEFAULT -> {
                                        products.sortedBy { it.orderSort }
                                    }
                                    SortType.ASCENDING -> {
                                        products.sortedBy { it.price }
                                    }
                                    SortType.DESCENDING -> {
                                        products.sortedByDescending { it.price }
                                    }
                                }
                            },
                    subCategories = filterProducts(
                            language,
                            searchText,
                            category.subCategories,
                            constants
                    )
            )
        }.filter { category ->
            category.products.isNotEmpty() //only not empty categories
                    || category.subCategories.isNotEmpty()
        }
    }

    private fun checkProductFilters(constants: Constants) {
        val userLanguage = Locale.getDefault().language.toLowerCase(Locale.ROOT)

        if (constants.isFiltersAvailable) {
            // Keeps only saved ingredients that equal the user-language name of an active filter;
            // if productsFilters is null, every saved ingredient is dropped.
            pref.ingredientsList = pref.ingredientsList.filter { ingredient ->
                constants.productsFilters?.ingredients?.filter {
                            it.isActive
                        }?.map { it.name[userLanguage] }
                        ?.contains(ingredient) ?: false
            }
        } else {
            pref.ingredientsList = emptyList()
        }

        // A null productsFilters counts as sorting not being available, so the saved sort falls
        // back to DEFAULT.
        if (constants.productsFilters?.isSortAvailable != true) {
            pref.sortType = SortType.DEFAULT
        }
    }

    protected open fun getBanners() {
        // Empty banner lists are dropped in the stream; otherwise the available banners are sorted
        // by order and shown only if any remain, and errors are ignored.
        disposable.add(promotionsApi
                .getBanners()
                .subscribeOn(Schedulers.io())
                .filter { it.isNotEmpty() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ banners ->
                    banners.filter { it.isAvailable }
                            .sortedBy { it.order }
                            .takeIf { it.isNotEmpty() }
                            ?.let { contract.showBanners(it) }
                }, {}))
    }

    protected open fun setCategory(categoryId: String) {
        contract.showCustomCategory(categoryId)
    }


    /**
     * Same as a search, but with no predicate, so the menu is rebuilt without any name filter.
     */
    override fun refreshMenu() {
        disposable.add(Single.just(productListSingleton.categories)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ filterCategories(it) }, {}))
    }
}
