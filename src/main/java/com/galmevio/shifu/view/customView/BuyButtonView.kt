/*
 * Inflates view_buy_button into itself and keeps the add button, the stepper and the amount text.
 * setButtonType shows exactly one of the first two. The amount shows a product's count. The owner
 * attaches the click actions, e.g. by finding R.id.toBasket.
 */
package com.galmevio.shifu.view.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product

/**
 * The buy button of a promotion or wish-list row: "toBasket" until the product is in the basket,
 * then the butMinus / amount / buyPlus stepper.
 */
class BuyButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val toBasket: TextView
    private val stepper: View
    private val amount: TextView

    init {
        // With attachToRoot set to true, the layout's views become children of this frame, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_buy_button, this, true)
        toBasket = findViewById(R.id.toBasket)
        stepper = findViewById(R.id.buy_stepper)
        amount = findViewById(R.id.tv_amount)
    }

    fun setButtonType(inBasket: Boolean) {
        stepper.visibility = if (inBasket) View.VISIBLE else View.GONE
        toBasket.visibility = if (inBasket) View.GONE else View.VISIBLE
    }

    fun setQuantityForProduct(product: Product) = setQuantity(product.amount)

    fun setQuantity(quantity: Int) {
        amount.text = quantity.toString()
    }

    fun setChooseBtnText() {
        // The choose and want texts replace whatever label the add button had.
        toBasket.setText(R.string.choose)
    }

    fun setWantBtnText() {
        toBasket.setText(R.string.want)
    }

    fun setBigStyle() {
        toBasket.textSize = 18f
    }
}
