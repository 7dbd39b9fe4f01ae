package com.galmevio.shifu.view.customView

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product

/**
 * The amount picker inside a container view: btn_minus, tv_amount and btn_plus.
 */
class AddToBasketBtnController(private val container: View) {
    val btnPlus: View = container.findViewById(R.id.btn_plus)
    val btnMinus: ImageView = container.findViewById(R.id.btn_minus)
    private val amount: TextView = container.findViewById(R.id.tv_amount)

    fun setProduct(product: Product) {
        setQuantity(product.amount)
    }

    fun setQuantity(quantity: Int) {
        amount.text = quantity.toString()
    }

    fun setVisibility(visibility: Int) {
        container.visibility = visibility
    }
}
