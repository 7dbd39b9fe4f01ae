/*
 * Fills one promotion item view from a Product and wires its basket controls. bind sets the name,
 * discount badge, old and new price, image, stock label and button label. It then installs click
 * listeners that change the product's quantity, save it through BasketUseCase and broadcast the
 * change via EventManager. While the discount is running, a countdown is started whose finish
 * handler restores the undiscounted price and posts EventReloadPromotions on the default EventBus.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.glide.GlideApp
import com.galmevio.shifu.view.activity.impl.ProductModifierActivity
import com.galmevio.shifu.view.customView.BuyButtonView
import com.galmevio.shifu.view.customView.CustomTimer
import com.galmevio.shifu.view.dialog.ShowAlert
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.event_manager.callback.EventReloadPromotions
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.TimeParser
import com.galmevio.shifu.view.utils.constants.Constants

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus

class PromotionsHolder(private val itemView: View) {

    @BindView(R.id.timer)                   lateinit var mCustomTimer: CustomTimer
    @BindView(R.id.discount)                lateinit var mDiscountValue: TextView
    @BindView(R.id.oldPrice)                lateinit var mOldPrice: TextView
    @BindView(R.id.productName)             lateinit var mProductName: TextView
    @BindView(R.id.photoPromotions)         lateinit var productImage: ImageView
    @BindView(R.id.newPrice)                lateinit var mNewPrice: TextView
    @BindView(R.id.storageLeftovers)        lateinit var storageLeftovers: TextView
    @BindView(R.id.buyPromotionsNew)        lateinit var buyButtonNew: BuyButtonView

    /**
     * Resolved from the Kodein container once per holder; its blockModifiers flag decides both the
     * button label and whether the basket tap opens the modifier screen.
     */
    private val constants: Constants = KodeinX.kodein.instance()

    /**
     * Must run before bind, since every lateinit view field is only assigned by this ButterKnife
     * call.
     */
    init {
        ButterKnife.bind(this, itemView)
    }

    /**
     * Can be called again on the same holder; each call replaces the click listeners, so they
     * always act on the product passed last. preferencesManager and mBasketUseCase are used only
     * inside those listeners.
     */
    fun bind(product: Product, preferencesManager: IPreferencesManager,
            mBasketUseCase: BasketUseCase) {

        mProductName.text = TextHelper.getInstance().createNameForProduct(
                itemView.context,
                product)

        mDiscountValue.text = if (product.isDiscount) "-" + product
                .discountValue.roundToInt() + "%" else ""
        mOldPrice.paintFlags = mOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        val price = if (product.isDiscount)
            100 - product.discountValue
        else
            100.0
        // Recovers the pre-discount price from the share still charged: price 80 with
        // discountValue 20 gives 80 / (100 - 20) * 100 = 100, and without a discount it equals
        // price. The timer's finish handler also captures this value.
        val oldPriceDouble = product.price / price * 100

        mOldPrice.text = TextHelper.getInstance().formatDoubleToPriceString(oldPriceDouble) + " " +
                itemView.context.getString(R.string.currency)
        mNewPrice.setTextColor(ContextCompat.getColor(itemView.context,
                R.color.red))
        mNewPrice.text = TextHelper.getInstance().formatDoubleToPriceString(product.price) + " " +
                itemView.context.getString(R.string.currency)
        // For discounted products the old-price text set above is overwritten with getOldPrice();
        // otherwise the struck-through label is hidden.
        if (product.isDiscount) {
            mOldPrice.text = TextHelper.getInstance().formatDoubleToPriceString(
                    product.getOldPrice()) + " " + itemView.context.getString(R.string.currency)
        } else {
            mOldPrice.visibility = View.GONE
        }


        // Shows a 20% thumbnail while the full photo loads, caches on disk, and falls back to the
        // no_image drawable on failure.
        GlideApp
                .with(itemView.context)
                .load(product.photo)
                .thumbnail(0.2f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(itemView.context.getDrawable(R.drawable.no_image))
                .into(productImage)

        buyButtonNew.setButtonType(product.isCheck)

        buyButtonNew.setQuantityForProduct(product)

        val buyPlus = buyButtonNew.rootView.findViewById<View>(R.id.buyPlus)
        val butMinus = buyButtonNew.rootView.findViewById<View>(R.id.butMinus)
        val toBasket = buyButtonNew.rootView.findViewById<View>(R.id.toBasket)

        // Double.MAX_VALUE marks a product whose stock is not shown; otherwise the label is
        // displayed and negative stock is printed as 0.
        if (product.storageLeftovers != Double.MAX_VALUE) {
            storageLeftovers.visibility = View.VISIBLE
            if (product.storageLeftovers < 0) {
                storageLeftovers.text = "${itemView.context.getString(R.string.amount_of_product)} " + "0"
            } else {
                storageLeftovers.text = "${itemView.context.getString(R.string.amount_of_product)} " + "${product.storageLeftovers}"
            }

        } else {
            storageLeftovers.visibility = View.GONE
        }

        // Uses the same condition as the basket tap below, so setChooseBtnText is chosen exactly
        // when a tap opens the modifier screen.
        if (!(constants.blockModifiers) && product.hasModifications()) {
            buyButtonNew.setChooseBtnText()
        } else {
            buyButtonNew.setWantBtnText()
        }

        buyPlus.setOnClickListener {
            // Blocks the increment when stock is tracked and one more step would exceed it; for
            // example, leftovers 5, amount 4 and quantityStep 2 give 5 < 6, so an alert is shown
            // and nothing changes.
            if (product.hasStorageLeftovers() && product.storageLeftovers < product.amount + product.quantityStep) {
                val alert = ShowAlert(object : ShowAlert.AlertCallback {
                    override fun onSuccess(mBoolean: Boolean) {}
                })
                alert.showAlertOk(itemView.context,itemView.context.getString(R.string.sorry_out_of_stock))
                return@setOnClickListener
            }

            product.increaseQuantity()

            buyButtonNew.setQuantityForProduct(product)

            mBasketUseCase.updateProductDB(product)
            EventManager.instance.notifyTotalSumHasChanged()
            EventManager.instance.notifyThatProductAdded()
        }

        butMinus.setOnClickListener {
            product.decreaseQuantity()

            buyButtonNew.setQuantityForProduct(product)

            // Reaching zero removes the product from the basket and switches the button back to
            // its unchecked type; any other amount is saved with updateProductDB.
            if (product.amount == 0) {
                product.isCheck = false
                mBasketUseCase.removeOnceProduct(product)
                buyButtonNew.setButtonType(false)

                EventManager.instance.notifyThatProductAdded()
            } else {
                mBasketUseCase.updateProductDB(product)
                EventManager.instance.notifyTotalSumHasChanged()
                EventManager.instance.notifyThatProductAdded()
            }
        }

        toBasket.setOnClickListener {
            // Here stock of zero or below blocks adding, unlike the plus button, which compares
            // against the amount after one more step.
            if (product.hasStorageLeftovers() && product.storageLeftovers <= 0) {
                val alert = ShowAlert(object : ShowAlert.AlertCallback {
                    override fun onSuccess(mBoolean: Boolean) {}
                })
                alert.showAlertOk(itemView.context,itemView.context.getString(R.string.out_of_stock))
                return@setOnClickListener
            }
            // An empty userNumber stops the add and asks EventManager to show an alert instead.
            if (preferencesManager.userNumber.isEmpty()){
                EventManager.instance.showAlert(false)
                return@setOnClickListener
            }

            if (!(constants.blockModifiers) && product.hasModifications()) {

                // Products with modifiers are not added here; the modifier screen is started with
                // this product instead.
                mProductName.context.startActivity(ProductModifierActivity.newIntent(mProductName.context, product))

                return@setOnClickListener
            }

            EventManager.instance.eventToFabric()

            // isCheck is set before addProduct, and the amount is lowered by one right after
            // increaseQuantity, so addProduct receives that adjusted amount.
            product.isCheck = true
            product.increaseQuantity()
            product.amount = product.amount - 1
            mBasketUseCase.addProduct(product, true)
            EventManager.instance.notifyThatProductAdded()


            buyButtonNew.setButtonType(true)

            buyButtonNew.setQuantityForProduct(product)
        }

        // The countdown starts only while the discount's endDate is still in the future; expired
        // or undiscounted products hide the timer.
        if (product.isDiscount && TimeParser.getMillisecondsBetween(product.endDate) > 0L) {
            mCustomTimer.setTimer(product)
            // When the promotion ends, restore the full price and reload the list
            mCustomTimer.onFinish = {
                product.isDiscount = false
                product.price = oldPriceDouble
                EventBus.getDefault().post(EventReloadPromotions())
            }

        } else {
            mCustomTimer.visibility = View.GONE

        }
    }
}
