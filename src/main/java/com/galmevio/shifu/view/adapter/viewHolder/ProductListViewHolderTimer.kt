/*
 * Fills a discounted product's row on each bind and wires its clicks. Row and all-reviews taps go
 * to the EventManager singleton. The basket button adds the product through BasketUseCase. Both
 * prices are formatted by TextHelper with the currency string, and the discount percent comes from
 * the ratio of the two prices. Adding first checks the stored user number. After adding, the
 * button turns into the stepper and listeners hear that the total and the basket changed.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.galmevio.shifu.R
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.extensions.PicassoExtensions.safetyLoad
import com.galmevio.shifu.view.customView.BuyButtonView
import com.galmevio.shifu.view.customView.CustomDiscountLabel
import com.galmevio.shifu.view.customView.CustomTimer
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.utils.TextHelper
import com.squareup.picasso.Picasso
import kotlin.math.roundToInt

/**
 * A discounted product's row: old and new price, the discount badge, the promotion's countdown,
 * the rating and the buy button.
 */
class ProductListViewHolderTimer(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.product_image) lateinit var image: ImageView
    @BindView(R.id.productName) lateinit var name: TextView
    @BindView(R.id.productPriceDiscount) lateinit var productPriceDiscount: TextView
    @BindView(R.id.storageLeftovers) lateinit var storageLeftovers: TextView
    @BindView(R.id.buyNew) lateinit var buyButtonNew: BuyButtonView
    @BindView(R.id.productPrice) lateinit var productPrice: TextView
    @BindView(R.id.wish_add) lateinit var wishAddButton: AppCompatCheckBox
    @BindView(R.id.promotionsTimer) lateinit var mTimer: CustomTimer
    @BindView(R.id.discountLabel) lateinit var mDiscountLabel: CustomDiscountLabel
    @BindView(R.id.rating_bar) lateinit var mVgRatingBar: android.view.ViewGroup
    @BindView(R.id.tv_rating) lateinit var tvRating: TextView
    @BindView(R.id.tv_reviews_count) lateinit var tvReviewsCount: TextView
    @BindView(R.id.btn_all_reviews) lateinit var btnAllReviews: View

    init {
        // The lateinit @BindView fields stay unset until ButterKnife.bind fills them from
        // itemView, so bind depends on this having run.
        ButterKnife.bind(this, itemView)
    }

    fun bind(p: Product, prefs: IPreferencesManager, basketUseCase: BasketUseCase) {
        val context = itemView.context
        val currency = context.getString(R.string.currency)
        itemView.setOnClickListener { EventManager.instance.onItemClick(p) }
        name.text = TextHelper.createNameForProduct(context, p)
        productPrice.text = "${TextHelper.formatDoubleToPriceString(p.getOldPrice())} $currency"
        // OR-ing the flag keeps the view's other paint flags, and applying it again on a recycled
        // row changes nothing.
        productPrice.paintFlags = productPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        productPriceDiscount.text = "${TextHelper.formatDoubleToPriceString(p.price)} $currency"
        // The check avoids dividing by a zero old price. Example: price 80 and old price 100 give
        // (1 - 0.8) * 100 = 20, shown as "-20%". With no positive old price the label is left
        // unchanged.
        if (p.getOldPrice() > 0) {
            mDiscountLabel.setDiscount("-${((1 - p.price / p.getOldPrice()) * 100).roundToInt()}%")
        }
        // The text is only filled when leftovers exist; otherwise the view is hidden, so its old
        // text is not seen.
        storageLeftovers.visibility = if (p.hasStorageLeftovers()) View.VISIBLE else View.GONE
        if (p.hasStorageLeftovers()) storageLeftovers.text = TextHelper.createStorageLeftoversText(context, p)
        Picasso.get().safetyLoad(p.photo).into(image)
        // setTimer cancels the countdown of the row's previous product before handling p. With no
        // endDate the timer view is also hidden on the next line.
        mTimer.setTimer(p)
        mTimer.visibility = if (p.endDate == null) View.GONE else View.VISIBLE
        wishAddButton.isChecked = p.isWishCheck
        // Rounds to one decimal in the default locale, e.g. 4.26 shows as "4.3", with a comma in
        // locales that use one.
        tvRating.text = String.format("%.1f", p.averageReviews.value)
        tvReviewsCount.text = "(${p.averageReviews.count})"
        btnAllReviews.setOnClickListener { EventManager.instance.onBtnAllReviewsClick(p) }
        buyButtonNew.setButtonType(p.isCheck)
        buyButtonNew.setQuantityForProduct(p)
        buyButtonNew.findViewById<View>(R.id.toBasket).setOnClickListener {
            // Without a stored user number nothing is added, and EventManager shows an alert
            // instead.
            if (prefs.userNumber.isEmpty()) {
                EventManager.instance.showAlert(false)
                return@setOnClickListener
            }
            // Setting isCheck on the model keeps a later rebind showing the stepper that is
            // switched on just below.
            p.isCheck = true
            basketUseCase.addProduct(p, true)
            buyButtonNew.setButtonType(true)
            buyButtonNew.setQuantityForProduct(p)
            // The total and the added product are announced only after addProduct returns.
            EventManager.instance.notifyTotalSumHasChanged()
            EventManager.instance.notifyThatProductAdded()
        }
    }
}
