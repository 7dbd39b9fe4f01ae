package com.galmevio.shifu.data.repository

import com.galmevio.shifu.domain.model.shifu.Product

/**
 * What is in the basket: its lines and the lines added at checkout (adds).
 */
interface IBasketRepository {
    val productList: MutableList<Product>
    val adds: MutableList<Product>

    /** The number of units in the basket. */
    val amount: Int

    /** The line with the same product and the same modifier amounts, or null. */
    fun findSameProduct(product: Product): Product?

    fun removeAllPurchases()
}
