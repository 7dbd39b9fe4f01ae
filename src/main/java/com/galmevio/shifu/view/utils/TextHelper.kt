package com.galmevio.shifu.view.utils

import android.content.Context
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.MeasureUnit
import com.galmevio.shifu.domain.model.shifu.Product
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import android.util.Patterns

object TextHelper {
    /** Kotlin callers read it as a property, others call getInstance(). */
    val instance: TextHelper
        @JvmName("instance") get() = this

    @JvmStatic
    fun getInstance(): TextHelper = this

    /**
     * 12.0 gives "12", 12.5 gives "12.5".
     */
    fun formatDoubleToDecimalWithoutZeroFormatString(number: Number): String =
        DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(number)

    /**
     * Keeps the digits only, so the result is usable as a database key and formatting twice
     * changes nothing.
     */
    @JvmStatic
    fun formatPhoneNumber(phone: String?): String = phone?.filter { it.isDigit() } ?: ""

    // basket
    /** Two decimals, "00.00" for an empty basket. */
    fun formatBigDecimalToString(sum: BigDecimal): String = java.text.DecimalFormat("00.00").format(sum.setScale(2, RoundingMode.HALF_UP))

    /** Whole sums without decimals, others with two: 120 gives "120", 12.5 gives "12.50". */
    fun formatDoubleToPriceString(price: Double): String =
        if (price % 1 == 0.0) price.toLong().toString() else String.format(java.util.Locale.US, "%.2f", price)

    /** An order's date and time, e.g. "05.03.2024 18:30". */
    fun createOrderDate(date: Long): String = java.text.SimpleDateFormat("dd.MM.yyyy HH:mm", java.util.Locale.getDefault()).format(date)

    fun formatDoubleToBonusesString(bonuses: Double): String = formatDoubleToPriceString(bonuses)

    fun createNameForProduct(context: Context?, product: Product): String = product.name

    fun createFullNameForProduct(context: Context?, product: Product): String = product.name

    /** The product's line in an order's text: its name and amount. */
    fun createFullNameForProductForComment(context: Context?, product: Product): String = "${product.name} x${product.amount}"

    /**
     * "In stock: 5" (pieces or grams, as the product is sold).
     */
    fun createStorageLeftoversText(context: Context, product: Product): CharSequence =
        context.getString(
            if (product.measureUnit == MeasureUnit.GRAM) R.string.storage_leftovers_gram else R.string.storage_leftovers,
            formatDoubleToPriceString(product.storageLeftovers)
        )
    @JvmStatic
    fun isEmail(text: String?): Boolean = text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /** Whether the number fills the mask: a digit at every placeholder, the mask's own characters elsewhere. */
    @JvmStatic
    fun isNumberValidForMask(number: String, mask: String, placeholder: Char): Boolean =
        number.length == mask.length && number.indices.all {
            if (mask[it] == placeholder) number[it].isDigit() else number[it] == mask[it]
        }

    /** A variant's radio button: its name and price. */
    fun createFullNameForProductVariant(context: Context, product: Product): String =
        "${createNameForProduct(context, product)} (${formatDoubleToPriceString(product.price)} ${context.getString(R.string.currency)})"
}
