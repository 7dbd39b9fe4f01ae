package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galmevio.shifu.R

/**
 * The buy button: an add button (cntAddToBaser) that gives way to minus (butMinus) / amount /
 * plus (buyPlus) once the product is in the basket.
 */
class BuyButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_buy_button, this)
    }

    /** true: the product is in the basket, so the amount controls show instead of the add button. */
    fun setButtonType(inBasket: Boolean) {
        findViewById<View>(R.id.cntAddToBaser)!!.visibility = if (inBasket) View.INVISIBLE else View.VISIBLE
        findViewById<View>(R.id.quantityGroup)!!.visibility = if (inBasket) View.VISIBLE else View.GONE
    }

    fun setBigStyle() {
        findViewById<TextView>(R.id.cntAddToBaser)!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        findViewById<TextView>(R.id.quantity)!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }

    fun setQuantity(quantity: Int) {
        findViewById<TextView>(R.id.quantity)!!.text = quantity.toString()
    }
}
