package com.galmevio.shifu.view.utils

import android.content.Context
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object TextHelper {
    /**
     * Keeps the digits only, so the result is usable as a database key and formatting twice
     * changes nothing.
     */
    @JvmStatic
    fun formatPhoneNumber(phone: String?): String = phone?.filter { it.isDigit() } ?: ""

    // product details
    private val amountFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))

    @JvmStatic
    fun getInstance(): TextHelper = this

    /** 12.5 → "12.5", 12.0 → "12". */
    fun formatDoubleToPriceString(price: Double): String = amountFormat.format(price)

    fun formatDoubleToBonusesString(bonuses: Double): String = amountFormat.format(bonuses)

    /** The name, with the weight in grams when the product has one. */
    fun createNameForProduct(context: Context, product: Product): String =
        if (product.weight > 0) "${product.name} ${amountFormat.format(product.weight)} ${context.getString(R.string.product_all_gram)}"
        else product.name

    /** "In stock: 5 pcs" from the product's storage leftovers. */
    fun createStorageLeftoversText(context: Context, product: Product): String =
        context.getString(R.string.storage_leftovers, amountFormat.format(product.storageLeftovers), product.storageLeftoversMeasureUnit).trim()

    /** A variant's radio button: its name and price. */
    fun createFullNameForProductVariant(context: Context, product: Product): String =
        "${createNameForProduct(context, product)} (${formatDoubleToPriceString(product.price)} ${context.getString(R.string.currency)})"
}
