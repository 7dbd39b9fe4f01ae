/*
 * Joins the ids stored in the wish table with the catalogue held by ProductListSingleton, and
 * clears wishes product by product. The view reference is only stored and released.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.presenter.base.BasePresenter
import com.galmevio.shifu.view.activity.impl.WishListActivity

/**
 * The wish list: the catalogue products whose ids are stored in the wish table, in the order they
 * were added.
 */
class WishListPresenter(
    val basketUseCase: BasketUseCase,
    private val wishListDataBase: WishListDataBase,
    private val productListSingleton: ProductListSingleton,
    val preferencesManager: IPreferencesManager
) : BasePresenter<WishListActivity> {
    private var view: WishListActivity? = null

    override fun setView(t: WishListActivity) {
        view = t
    }

    override fun unbindView() {
        view = null
    }

    fun getDBProductList(): ArrayList<Product> {
        val products = productListSingleton.allProducts
        // Ids with no catalogue product are dropped, the rest keep the table's order, and a
        // repeated id yields the product again.
        return wishListDataBase.productList.mapNotNullTo(ArrayList()) { id -> products.firstOrNull { it.id == id } }
    }

    fun clearWishList(productList: List<Product>) {
        productList.forEach {
            // Both the flag on the product object and its row are cleared, for the given products
            // only.
            it.isWishCheck = false
            wishListDataBase.removeProductFromDB(it)
        }
    }
}
