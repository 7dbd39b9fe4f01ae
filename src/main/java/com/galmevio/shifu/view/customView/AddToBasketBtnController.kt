package com.galmevio.shifu.view.customView

import android.view.View
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.TextHelper

/**
 * Drives a BuyButtonView for one product: the add button shows the price.
 */
class AddToBasketBtnController(container: View) {
    private val button = container as BuyButtonView
    val cntAddToBaser: View = container.findViewById<View>(R.id.cntAddToBaser)!!
    val btnPlus: View = container.findViewById<View>(R.id.buyPlus)!!
    val btnMinus: View = container.findViewById<View>(R.id.butMinus)!!

    /** true: the product is in the basket, so the amount controls show instead of the add button. */
    var buttonType: Boolean = false
        set(value) {
            field = value
            button.setButtonType(value)
        }

    fun setQuantityForProduct(product: Product) = button.setQuantity(product.amount)

    /** The product has modifiers to choose before it goes to the basket. */
    fun setChooseBtnText(product: Product) = setBtnText(R.string.add_to_basket_choose, product)

    fun setWantBtnText(product: Product) = setBtnText(R.string.add_to_basket_want, product)

    fun setBigStyle() = button.setBigStyle()

    private fun setBtnText(textId: Int, product: Product) {
        val context = cntAddToBaser.context
        val price = if (product.needAwards) "${product.needAwardsCount} ${context.getString(R.string.item_award_awards)}"
        else "${TextHelper.formatDoubleToPriceString(product.price)} ${context.getString(R.string.currency)}"
        (cntAddToBaser as TextView).text = context.getString(textId, price)
    }
}
