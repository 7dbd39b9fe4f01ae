package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.view.fragment.impl.AdditionalSalesFragment

/**
 * The up-sell offer at checkout (AdditionalSalesFragment); the offer itself is the catalogue's
 * additional products.
 */
class AdditionalSalesPresenter {
    var view: AdditionalSalesFragment? = null

    fun unbindView() {
        view = null
    }
}
