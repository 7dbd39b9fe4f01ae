/*
 * Inflates view_quantity_picker into itself and keeps only the quantity text. setProduct and
 * setQuantity write a count there, and setNormalStyle sets its size to 14 sp.
 */
package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product

/**
 * minus, the amount, plus (view_quantity_picker); the owner sets the buttons' actions.
 */
class QuantityPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val amount: TextView

    init {
        // With attachToRoot set to true, R.id.quantity becomes a child of this view and can be
        // found on the next line.
        LayoutInflater.from(context).inflate(R.layout.view_quantity_picker, this, true)
        amount = findViewById(R.id.quantity)
    }

    fun setNormalStyle() {
        amount.textSize = 14f
    }

    fun setProduct(product: Product) {
        setQuantity(product.amount)
    }

    fun setQuantity(quantity: Int) {
        amount.text = quantity.toString()
    }
}
