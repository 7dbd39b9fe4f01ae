/*
 * Holds the SousSalesFragment reference and filters offered products against the current basket by
 * id. Any basket line with the same id hides a product, whatever its modifiers, and with an empty
 * basket every product is returned.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.presenter.base.BasePresenter
import com.galmevio.shifu.view.fragment.impl.factory.SousSalesFragment

/**
 * The sauces offered before checkout (SousSalesFragment).
 */
class SousSalesPresenter(private val basketUseCase: BasketUseCase) : BasePresenter<SousSalesFragment> {
    private var view: SousSalesFragment? = null

    override fun setView(t: SousSalesFragment) {
        view = t
    }

    /** The sauces not yet in the basket. */
    fun getAdditionalProducts(products: List<Product>): List<Product> =
        products.filter { product -> basketUseCase.productList.none { it.id == product.id } }

    override fun unbindView() {
        view = null
    }
}
