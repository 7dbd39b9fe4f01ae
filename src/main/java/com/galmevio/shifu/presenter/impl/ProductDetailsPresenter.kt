package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.presenter.base.BasePresenter
import com.galmevio.shifu.view.activity.impl.ProductDetailsActivity

/**
 * Product details: the screen changes the product's amount itself; this keeps the basket, its
 * stored copy and the wish list in step.
 */
class ProductDetailsPresenter(
    private val basketUseCase: BasketUseCase,
    private val wishListDataBase: WishListDataBase,
    val preferencesManager: IPreferencesManager
) : BasePresenter<ProductDetailsActivity> {
    private var view: ProductDetailsActivity? = null

    override fun setView(t: ProductDetailsActivity) {
        view = t
    }

    override fun unbindView() {
        view = null
    }

    /** Stores the new amount of a product already in the basket. */
    fun updateProduct(product: Product) {
        basketUseCase.updateProductDB(product)
    }

    fun removeProduct(product: Product) {
        basketUseCase.removeProduct(product)
    }

    /** Puts one unit in the basket: the product comes with the amount it had before. */
    fun toOrder(product: Product) {
        basketUseCase.addProduct(product, true)
    }

    fun addProductToWish(product: Product) {
        product.isWishCheck = true
        wishListDataBase.addProduct(product)
    }

    fun removeProductFromWish(product: Product) {
        product.isWishCheck = false
        wishListDataBase.removeProductFromDB(product)
    }
}
