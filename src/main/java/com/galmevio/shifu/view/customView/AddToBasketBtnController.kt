package com.galmevio.shifu.view.customView

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.TextHelper

/**
 * Drives the add-to-basket block of a product row (the container holds btn_add_to_basket, and
 * btn_minus, tv_amount, btn_plus in group_amount): before the product is in the basket the add
 * button shows, after it the amount stepper.
 */
class AddToBasketBtnController(private val container: View) {

    val btnPlus: View = container.findViewById(R.id.btn_plus)
    val btnMinus: ImageView = container.findViewById(R.id.btn_minus)
    val cntAddToBaser: View = container.findViewById(R.id.btn_add_to_basket)
    private val amount: TextView = container.findViewById(R.id.tv_amount)
    private val groupAmount: Group = container.findViewById(R.id.group_amount)

    /**
     * True once the product is in the basket: the stepper replaces the add button.
     */
    var buttonType: Boolean = false
        set(value) {
            field = value
            groupAmount.visibility = if (value) View.VISIBLE else View.GONE
            cntAddToBaser.visibility = if (value) View.GONE else View.VISIBLE
        }

    fun setProduct(product: Product) {
        buttonType = product.isCheck
        setQuantityForProduct(product)
    }

    fun setQuantityForProduct(product: Product) = setQuantity(product.amount)

    fun setQuantity(quantity: Int) {
        amount.text = quantity.toString()
    }

    /**
     * The add button of a product with modifiers leads to choosing them.
     */
    fun setChooseBtnText(product: Product) {
        (cntAddToBaser as TextView).text = container.context.getString(R.string.choose_btn_text, price(product))
    }

    fun setWantBtnText(product: Product) {
        (cntAddToBaser as TextView).text = price(product)
    }

    private fun price(product: Product): String = if (product.needAwards)
        "${product.needAwardsCount} ${container.context.getString(R.string.item_award_awards)}"
    else
        "${TextHelper.formatDoubleToPriceString(product.price)} ${container.context.getString(R.string.currency)}"

    fun setVisibility(visibility: Int) {
        container.visibility = visibility
    }

    fun setBigStyle() {
        (cntAddToBaser as TextView).textSize = 18f
    }
}
