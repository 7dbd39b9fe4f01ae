/*
 * Callback with one method, which receives the Product of a basket line's change action.
 */
package com.galmevio.shifu.callbacks

import com.galmevio.shifu.domain.model.shifu.Product

interface BasketProductCallback {
    fun onBtnChangeClick(product: Product)
}
