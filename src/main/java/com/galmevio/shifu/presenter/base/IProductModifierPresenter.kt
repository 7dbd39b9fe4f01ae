/*
 * Drives the product-options screen: bindView takes the view together with the Product being
 * configured, and the other handlers react to quantity changes, adding, choosing a variant, and
 * toggling or counting single modifiers and modifiers inside a group. Group handlers get the group
 * as well as the modifier. Unlike the other presenters here, it declares no unbind method.
 */
package com.galmevio.shifu.presenter.base

import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.presenter.contracts.ProductModifierContract

interface IProductModifierPresenter {
    fun bindView(view: ProductModifierContract, product: Product)
    fun onBtnPlusClick()
    fun onBtnMinusClick()
    fun onBtnAddClick()
    fun onProductSelected(product: Product)
    fun onModifierItemClick(modifier: ProductModifier)
    fun onModifierBtnMinusClick(modifier: ProductModifier)
    fun onModifierBtnPlusClick(modifier: ProductModifier)
    fun onGroupModifierItemClick(group: ProductGroupModifier, modifier: ProductModifier)
    fun onGroupModifierBtnMinusClick(group: ProductGroupModifier, modifier: ProductModifier)
    fun onGroupModifierBtnPlusClick(group: ProductGroupModifier, modifier: ProductModifier)
    fun onChildModifierSelected(group: ProductGroupModifier, modifier: ProductModifier)
}
