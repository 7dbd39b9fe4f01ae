package com.galmevio.shifu.view.utils

import android.content.Context
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.MeasureUnit
import com.galmevio.shifu.domain.model.shifu.Product

object TextHelper {
    /**
     * Keeps the digits only, so the result is usable as a database key and formatting twice
     * changes nothing.
     */
    @JvmStatic
    fun formatPhoneNumber(phone: String?): String = phone?.filter { it.isDigit() } ?: ""

    // Product texts for the menu rows
    @JvmStatic
    val instance: TextHelper
        get() = this

    /**
     * Whole sums without decimals ("249"), others with two ("249.50").
     */
    fun formatDoubleToPriceString(price: Double): String =
        if (price % 1.0 == 0.0) price.toLong().toString() else String.format(java.util.Locale.US, "%.2f", price)

    fun createNameForProduct(context: Context, product: Product): String = product.name

    /**
     * "In stock: 5" (pieces or grams, as the product is sold).
     */
    fun createStorageLeftoversText(context: Context, product: Product): CharSequence =
        context.getString(
            if (product.measureUnit == MeasureUnit.GRAM) R.string.storage_leftovers_gram else R.string.storage_leftovers,
            formatDoubleToPriceString(product.storageLeftovers)
        )
}
