/*
 * A text view whose only addition is setDiscount, which shows the given string unchanged; the
 * caller builds the percent text.
 */
package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The discount badge of a product ("-20%").
 */
class CustomDiscountLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setDiscount(discount: String) {
        text = discount
    }
}
