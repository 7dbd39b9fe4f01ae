/*
 * Holds the app's single basket in memory. Matches a product to an existing line when both have
 * the same product id and the same non-zero modifier amounts.
 */
package com.galmevio.shifu.data.repository

import com.galmevio.shifu.domain.model.shifu.Product

/**
 * The app's one basket, in memory. BasketUseCase keeps the stored copy (BasketDataBase) in step.
 */
class Basket private constructor() : IBasketRepository {
    override val productList: MutableList<Product> = mutableListOf()
    override val adds: MutableList<Product> = mutableListOf()

    override val amount: Int
        get() = productList.sumOf { it.amount }

    /**
     * An identical object is tried first. Otherwise the first line that equals it by id and
     * modifiers is returned.
     */
    override fun findSameProduct(product: Product): Product? =
        productList.firstOrNull { it === product } ?: productList.firstOrNull { isSame(it, product) }

    /**
     * Only productList is cleared; adds are kept.
     */
    override fun removeAllPurchases() {
        productList.clear()
    }

    private fun isSame(a: Product, b: Product): Boolean =
        a.id == b.id && modifierAmounts(a) == modifierAmounts(b)

    /**
     * Plain modifiers are keyed by their id and group modifiers by "group/modifier". Zero amounts
     * are dropped, so a modifier set to 0 matches one that is absent, and the order of modifiers
     * does not matter.
     */
    private fun modifierAmounts(p: Product): Map<String, Int> =
        (p.modifiers.map { it.modifierId to it.amount } +
            p.groupModifiers.flatMap { g -> g.modifiers.map { g.modifierId + "/" + it.modifierId to it.amount } })
            .filter { it.second > 0 }.toMap()

    companion object {
        private val instance = Basket()

        @JvmStatic
        fun getInstance(): Basket = instance
    }
}
