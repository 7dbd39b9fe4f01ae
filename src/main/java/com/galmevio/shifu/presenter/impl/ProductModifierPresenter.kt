/*
 * Keeps one product being configured, and a quantity, for a ProductModifierContract view. bindView
 * must run first: it makes the working copy, picks the starting quantity, and either offers the
 * variants or shows the modifiers at once; onProductSelected then swaps in the chosen variant. The
 * click handlers change amount on the modifier objects the view hands back and call updateSum
 * after each change. onBtnAddClick checks group minimums and stock before merging into a matching
 * basket line or adding a new one, then notifies listeners and closes the view.
 */
package com.galmevio.shifu.presenter.impl

import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.presenter.base.IProductModifierPresenter
import com.galmevio.shifu.presenter.contracts.ProductModifierContract
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.utils.constants.Constants

/**
 * Choosing modifiers (and a variant) for a copy of the product, then putting that copy in the
 * basket. A line opened from the basket ("change") is taken out by the basket itself on RESULT_OK.
 * A maxAmount of 0 means no limit.
 */
class ProductModifierPresenter(
    private val basketUseCase: BasketUseCase,
    private val constants: Constants
) : IProductModifierPresenter {
    private var view: ProductModifierContract? = null
    private lateinit var product: Product
    private var quantity = 1

    override fun bindView(view: ProductModifierContract, product: Product) {
        this.view = view
        this.product = Product(product)
        // A product already carrying a count keeps it, and anything else starts at one: amount 3
        // gives 3, while amount 0 or below gives 1.
        quantity = if (product.amount > 0) product.amount else 1
        view.setProductName(this.product.name)
        // With variants, the modifiers wait until onProductSelected; without them they are shown
        // right away.
        if (this.product.productVariants.isNotEmpty()) {
            view.setProductVariants(this.product.productVariants)
        } else {
            showModifiers()
        }
        view.setQuantity(quantity)
    }

    override fun onProductSelected(product: Product) {
        // Stored as given, so later changes and the basket write use this object; quantity is left
        // as it was.
        this.product = product
        showModifiers()
    }

    private fun showModifiers() {
        // A group with a single required option has nothing to choose: it is taken.
        product.groupModifiers.filter { it.hidden }.forEach { g -> g.modifiers.firstOrNull()?.let { if (it.amount == 0) it.amount = 1 } }
        view?.setModifiers(product.modifiers)
        view?.setGroupModifiers(product.groupModifiers)
        updateSum()
    }

    private fun updateSum() {
        // Built from product.price and quantity: price 120 at quantity 3 shows 360.
        view?.setSum(product.price * quantity)
    }

    override fun onBtnPlusClick() {
        quantity += product.quantityStep
        view?.setQuantity(quantity)
        updateSum()
    }

    override fun onBtnMinusClick() {
        // Quantity never goes below 1: at 2 with a step of 2 the press is ignored, and at 3 it
        // drops to 1.
        if (quantity - product.quantityStep < 1) return
        quantity -= product.quantityStep
        view?.setQuantity(quantity)
        updateSum()
    }

    override fun onModifierItemClick(modifier: ProductModifier) {
        // A tap toggles between 0 and 1, except that a selected required modifier stays as it is,
        // so it cannot be cleared this way.
        modifier.amount = if (modifier.amount > 0) (if (modifier.required) modifier.amount else 0) else 1
        updateSum()
    }

    override fun onModifierBtnMinusClick(modifier: ProductModifier) {
        if (modifier.amount > (if (modifier.required) 1 else 0)) modifier.amount--
        updateSum()
    }

    override fun onModifierBtnPlusClick(modifier: ProductModifier) {
        if (modifier.maxAmount == 0 || modifier.amount < modifier.maxAmount) modifier.amount++
        updateSum()
    }

    /**
     * Counts every option's amount in the group: a maximum of 3 with amounts 1 and 2 is full.
     */
    private fun groupIsFull(group: ProductGroupModifier) =
        group.maxAmount != 0 && group.modifiers.sumOf { it.amount } >= group.maxAmount

    override fun onGroupModifierItemClick(group: ProductGroupModifier, modifier: ProductModifier) {
        // A selected option is cleared whatever its count; an unselected one gets 1 only while the
        // group has room.
        if (modifier.amount > 0) modifier.amount = 0
        else if (!groupIsFull(group)) modifier.amount = 1
        updateSum()
    }

    override fun onGroupModifierBtnMinusClick(group: ProductGroupModifier, modifier: ProductModifier) {
        if (modifier.amount > 0) modifier.amount--
        updateSum()
    }

    override fun onGroupModifierBtnPlusClick(group: ProductGroupModifier, modifier: ProductModifier) {
        if (!groupIsFull(group) && (modifier.maxAmount == 0 || modifier.amount < modifier.maxAmount)) modifier.amount++
        updateSum()
    }

    override fun onChildModifierSelected(group: ProductGroupModifier, modifier: ProductModifier) {
        // Single choice: every option in the group is zeroed, then the chosen one is set to 1,
        // without checking the group or option limits.
        group.modifiers.forEach { it.amount = 0 }
        modifier.amount = 1
        updateSum()
    }

    /**
     * Every shown group needs its minimum; the stock must cover the amount. The same product with
     * the same choice already in the basket gets the amount added.
     */
    override fun onBtnAddClick() {
        // The first group not listed in constants.hiddenModifierGroups whose total is below
        // minAmount stops the add; a group with minAmount 2 and one option at 1 reports its name
        // and 2.
        val missing = product.groupModifiers.firstOrNull { g ->
            !constants.hiddenModifierGroups.contains(g.modifierId) && g.modifiers.sumOf { it.amount } < g.minAmount
        }
        if (missing != null) {
            view?.showMinAmountForGroupMsg(missing.name, missing.minAmount)
            return
        }
        val line = basketUseCase.findSameProduct(product)
        // Only products with tracked leftovers are checked, and what the matching line already
        // holds is counted: leftovers 5, with 3 in the basket and 3 more added, gives 6 and is
        // refused.
        if (product.hasStorageLeftovers() && (line?.amount ?: 0) + quantity > product.storageLeftovers) {
            view?.showOutOfStockMsg()
            return
        }
        if (line != null) {
            // The existing line is increased and saved; the configured copy itself is not stored
            // in this branch.
            line.amount += quantity
            basketUseCase.updateProductDB(line)
        } else {
            product.isCheck = true
            product.amount = quantity - 1
            basketUseCase.addProduct(product, true)
        }
        EventManager.instance.notifyTotalSumHasChanged()
        EventManager.instance.notifyThatProductAdded()
        view?.showProductAddedMessage(line ?: product)
        view?.close()
    }
}
