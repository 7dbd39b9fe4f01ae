package com.galmevio.shifu.view.customView

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.TextHelper

/**
 * The add-to-basket control inside a container (layout view_add_to_basket): an add button showing
 * the price, which gives way to minus / amount / plus once the product is in the basket.
 */
class AddToBasketBtnController(container: View) {
    val cntAddToBaser: View = container.findViewById<View>(R.id.cntAddToBaser)!!
    val btnPlus: View = container.findViewById<View>(R.id.btnPlus)!!
    val btnMinus: View = container.findViewById<View>(R.id.btnMinus)!!
    private val quantity: TextView = container.findViewById<TextView>(R.id.quantity)!!
    private val quantityGroup: View = container.findViewById<View>(R.id.quantityGroup)!!

    /** true: the product is in the basket, so the amount controls show instead of the add button. */
    var buttonType: Boolean = false
        set(value) {
            field = value
            cntAddToBaser.visibility = if (value) View.INVISIBLE else View.VISIBLE
            quantityGroup.visibility = if (value) View.VISIBLE else View.GONE
        }

    fun setQuantityForProduct(product: Product) {
        quantity.text = product.amount.toString()
    }

    /** The product has modifiers to choose before it goes to the basket. */
    fun setChooseBtnText(product: Product) = setBtnText(R.string.add_to_basket_choose, product)

    fun setWantBtnText(product: Product) = setBtnText(R.string.add_to_basket_want, product)

    fun setBigStyle() {
        (cntAddToBaser as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        quantity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    }

    private fun setBtnText(textId: Int, product: Product) {
        val context = cntAddToBaser.context
        val price = if (product.needAwards) "${product.needAwardsCount} ${context.getString(R.string.item_award_awards)}"
        else "${TextHelper.formatDoubleToPriceString(product.price)} ${context.getString(R.string.currency)}"
        (cntAddToBaser as TextView).text = context.getString(textId, price)
    }
}
