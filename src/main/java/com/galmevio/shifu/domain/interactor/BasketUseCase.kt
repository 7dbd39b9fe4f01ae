package com.galmevio.shifu.domain.interactor

import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase
import com.galmevio.shifu.data.repository.IBasketRepository
import com.galmevio.shifu.domain.model.shifu.Product
import java.math.BigDecimal

/**
 * Basket jobs: adding and removing lines with the stored basket kept in step, and the sums.
 */
class BasketUseCase(private val basket: IBasketRepository, private val dataBase: BasketDataBase) : IBasketRepository by basket {

    /**
     * Adds one unit: callers pass the product with the amount it had before. A product already in
     * the basket (the same object) only gets the unit. With saveToDB the line is stored; lines
     * restored from the store, gifts, the package and discount lines are added with false.
     */
    fun addProduct(product: Product?, saveToDB: Boolean) {
        if (product == null) return
        product.amount += 1
        if (productList.none { it === product }) productList.add(product)
        if (saveToDB) dataBase.saveProduct(product)
    }

    /** Stores the line's current amount. */
    fun updateProductDB(product: Product) {
        dataBase.saveProduct(product)
    }

    /** Removes the line (the same object, else the same product and modifiers) and its stored copy. */
    fun removeProduct(product: Product?) {
        if (product == null) return
        findSameProduct(product)?.let { productList.remove(it) }
        dataBase.deleteProduct(product)
    }

    fun removeOnceProduct(product: Product) = removeProduct(product)

    fun clearBasketDB() = dataBase.clear()

    /** All lines at their (discounted) prices. */
    val productsPrice: BigDecimal
        get() = sum(productList) { it.priceForQuantity }

    val productsPriceWithOutDiscount: BigDecimal
        get() = sum(productList) { it.getOldPrice() * it.amount / it.quantityForPrice }

    /** The lines paid with money: lines bought with awards are left out. */
    val totalSum: BigDecimal
        get() = sum(productList.filter { it.needAwardsCount == 0 }) { it.priceForQuantity }

    val totalSumForOrdering: BigDecimal
        get() = totalSum + sum(adds) { it.priceForQuantity }

    private fun sum(products: List<Product>, price: (Product) -> Double): BigDecimal =
        products.fold(BigDecimal.ZERO) { acc, p -> acc + BigDecimal.valueOf(price(p)) }
}
