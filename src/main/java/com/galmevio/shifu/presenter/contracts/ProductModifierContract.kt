/*
 * Options screen view: name, variants, quantity and sum, modifier and group-modifier lists, and
 * messages for out of stock, a product added, and a group below its minimum, given its category
 * name and that minimum.
 */
package com.galmevio.shifu.presenter.contracts

import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier
import com.galmevio.shifu.domain.model.shifu.ProductModifier

interface ProductModifierContract {
    fun setProductName(name: String)
    fun setProductVariants(productVariants: List<Product>)
    fun setQuantity(quantity: Int)
    fun setSum(sum: Double)
    fun showMinAmountForGroupMsg(categoryName: String, minAmount: Int)
    fun showOutOfStockMsg()
    fun close()
    fun setModifiers(productModifiers: List<ProductModifier>)
    fun setGroupModifiers(productGroupModifiers: List<ProductGroupModifier>)
    fun showProductAddedMessage(product: Product)
}
