/*
 * Renders one product row in a RecyclerView and lets the user change that product's basket
 * quantity from the row. The constructor binds the views once, and bind(p) runs for every
 * (re)binding: it fills the name, stock, photo, tag badges and promotion timer, then attaches
 * listeners to the add, plus and minus controls. Those listeners change the bound Product object
 * directly, save it through BasketUseCase, and then call EventManager so that basket totals
 * elsewhere refresh. Recycled holders can still show an earlier product, so the tag slots are
 * cleared before each refill. layoutResourceId has to be assigned before bind, because bind reads
 * it to decide whether tags are drawn.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.appevents.AppEventsLogger
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.repository.IBasketRepository
import com.galmevio.shifu.data.utils.AwardsUtil
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.glide.GlideApp
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.activity.impl.ProductModifierActivity
import com.galmevio.shifu.view.activity.impl.RegistrationActivity
import com.galmevio.shifu.view.customView.AddToBasketBtnController
import com.galmevio.shifu.view.customView.CustomTimer
import com.galmevio.shifu.view.dialog.ShowAlert
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants

/**
 * Each holder takes its collaborators from the global KodeinX container when it is created, not
 * through the constructor.
 */
class ProductListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val constants: Constants = KodeinX.kodein.instance()
    private val textHelper: TextHelper = KodeinX.kodein.instance()
    private val eventManager: EventManager = KodeinX.kodein.instance()
    private val mBasketUseCase: BasketUseCase = KodeinX.kodein.instance()
    private val appEventsLogger: AppEventsLogger = KodeinX.kodein.instance()
    private val preferencesManager: IPreferencesManager = KodeinX.kodein.instance()
    private val mWishListDataBase: WishListDataBase = KodeinX.kodein.instance()

    @BindView(R.id.product_image)
    lateinit var image: ImageView

    @BindView(R.id.productName)
    lateinit var name: TextView

    @BindView(R.id.storageLeftovers)
    lateinit var storageLeftovers: TextView

    @BindView(R.id.tagsImagePos1)
    lateinit var imageTagPos1: ImageView

    @BindView(R.id.tagsLabelPos1)
    lateinit var textTagPos1: TextView

    @BindView(R.id.tagsImagePos2)
    lateinit var imageTagPos2: ImageView

    @BindView(R.id.tagsLabelPos2)
    lateinit var textTagPos2: TextView

    @BindView(R.id.tagsImagePos3)
    lateinit var imageTagPos3: ImageView

    @BindView(R.id.tagsLabelPos3)
    lateinit var textTagPos3: TextView

    @BindView(R.id.tagsImagePos4)
    lateinit var imageTagPos4: ImageView

    @BindView(R.id.tagsLabelPos4)
    lateinit var textTagPos4: TextView

    /**
     * bind compares this with R.layout.item_additional_sales and skips tag badges on a match; the
     * default 0 matches no layout, so tags are shown.
     */
    var layoutResourceId: Int = 0

    init {
        // Has to run before the first bind; until then every lateinit view field is unset and
        // reading it throws.
        ButterKnife.bind(this, itemView)
    }

    /**
     * Every listener set here captures p, so each click changes that same Product instance, and
     * the next bind replaces all listeners. with(itemView) makes resources and findViewById
     * resolve against the row view.
     */
    fun bind(p: Product, isClickableForDetail: Boolean = true) = with(itemView) {

        // The listener is set even when isClickableForDetail is false, so the row stays clickable
        // but a click has no effect.
        this@ProductListViewHolder.itemView.setOnClickListener {
            if (isClickableForDetail) {
                eventManager.onItemClick(p)
            }
        }
        val view = this@ProductListViewHolder.itemView.findViewById<View>(R.id.buyNew)
        // A new controller wraps the buyNew view on each bind; buttonType copies p.isCheck, the
        // flag the listeners below set and clear as the product enters or leaves the basket.
        val controller = AddToBasketBtnController(view)
        controller.buttonType = p.isCheck
        controller.setQuantityForProduct(p)
        // Double.MAX_VALUE marks a product without a stock limit
        if (p.storageLeftovers != Double.MAX_VALUE) {
            storageLeftovers.visibility = View.VISIBLE
            storageLeftovers.text = textHelper.createStorageLeftoversText(this@ProductListViewHolder.itemView.context, p)
        } else {
            storageLeftovers.visibility = View.GONE
        }
        val btnPlus = controller.btnPlus
        val btnMinus = controller.btnMinus
        val cntAddToBaser = controller.cntAddToBaser

        btnPlus.setOnClickListener {
            // Blocks a step that would go past stock: with leftovers 5, amount 4 and step 2, 5 < 6
            // shows the alert and the amount stays at 4.
            if (p.hasStorageLeftovers() && p.storageLeftovers < p.amount + p.quantityStep) {
                ShowAlert(object : ShowAlert.AlertCallback {
                    override fun onSuccess(mBoolean: Boolean) {}
                }).showAlertOk(this@ProductListViewHolder.itemView.context, this@ProductListViewHolder.itemView.context.getString(R.string.sorry_out_of_stock))
                return@setOnClickListener
            }

            if (p.needAwards && !AwardsUtil.canBuyTheProduct(p, constants, mBasketUseCase as IBasketRepository)) {
                showNotEnoughAwardsMsg(this@ProductListViewHolder.itemView.context)
                return@setOnClickListener
            }

            // Order matters: the amount changes first so the controller shows the new value, then
            // it is saved, then listeners are told about the total before the add.
            p.apply {
                increaseQuantity()
            }
            controller.setQuantityForProduct(p)
            mBasketUseCase.updateProductDB(p)
            EventManager.instance.notifyTotalSumHasChanged()
            EventManager.instance.notifyThatProductAdded()
        }

        btnMinus.setOnClickListener {
            // The amount is lowered before it is checked, so the zero branch sees the value after
            // the decrement.
            p.decreaseQuantity()
            controller.setQuantityForProduct(p)
            if (p.amount == 0) {
                // Ids in defaultProductsZero stay at zero without removal; on that path nothing is
                // saved and no event is sent.
                if (!constants.defaultProductsZero.contains(p.id)) {
                    p.isCheck = false
                    mBasketUseCase.removeOnceProduct(p)
                    controller.buttonType = false
                    EventManager.instance.notifyThatProductAdded()
                    EventManager.instance.notifyTotalSumHasChanged()
                }
            } else {
                // A product listed in defaultProducts that drops to 1 is unchecked, but it is
                // still saved with amount 1.
                if (constants.defaultProducts.contains(p.id) && p.amount == 1) {
                    p.isCheck = false
                    controller.buttonType = false
                }
                mBasketUseCase.updateProductDB(p)
                EventManager.instance.notifyTotalSumHasChanged()
                EventManager.instance.notifyThatProductAdded()
            }
        }

        // The same condition decides below whether the add button opens the modifier screen, so
        // the button label matches what the click does.
        if (!constants.blockModifiers && p.hasModifications()) {
            controller.setChooseBtnText(p)
        } else {
            controller.setWantBtnText(p)
        }

        cntAddToBaser.setOnClickListener {
            // Sums amount over every basket entry with this id, so the stock check counts all of
            // them together.
            val quantityProductInBasket = mBasketUseCase.productList
                    .filter { it.id == p.id }
                    .sumBy { it.amount }

            // Which stored credential counts as logged in depends on the first Constants flag that
            // is set: the iiko user id, the phone number for Firebase and FrontPad, and otherwise
            // a numeric userId that is not 0.
            if (Constants.instance.isIiko) {
                if (preferencesManager.userIdIiko.isEmpty()) {
                    showAlertAuth(this@ProductListViewHolder.itemView.context)
                    return@setOnClickListener
                }
            } else if (Constants.instance.isFirebase) {
                if (preferencesManager.userNumber.isEmpty()) {
                    showAlertAuth(this@ProductListViewHolder.itemView.context)
                    return@setOnClickListener
                }
            } else if (Constants.instance.isFrontPad) {
                if (preferencesManager.userNumber.isEmpty()) {
                    showAlertAuth(this@ProductListViewHolder.itemView.context)
                    return@setOnClickListener
                }
            } else {
                if (preferencesManager.userId == 0) {
                    showAlertAuth(this@ProductListViewHolder.itemView.context)
                    return@setOnClickListener
                }
            }
            // Uses >=, so with leftovers 3 the add is blocked once 3 are already in the basket,
            // and allowed at 2.
            if (p.hasStorageLeftovers() && quantityProductInBasket >= p.storageLeftovers) {
                ShowAlert(object : ShowAlert.AlertCallback {
                    override fun onSuccess(mBoolean: Boolean) {}
                }).showAlertOk(this@ProductListViewHolder.itemView.context, this@ProductListViewHolder.itemView.context.getString(R.string.out_of_stock))
                return@setOnClickListener
            }

            if (p.needAwards && !AwardsUtil.canBuyTheProduct(p, constants, mBasketUseCase as IBasketRepository)) {
                showNotEnoughAwardsMsg(this@ProductListViewHolder.itemView.context)
                return@setOnClickListener
            }

            // Products with modifiers go to ProductModifierActivity instead, and nothing is added
            // to the basket on this path.
            if (!constants.blockModifiers && p.hasModifications()) {
                name.context.startActivity(ProductModifierActivity.newIntent(name.context, p))
                return@setOnClickListener
            }

            p.isCheck = true
            // The net change to amount is whatever increaseQuantity adds, minus one; addProduct
            // receives that value with isCheck already true.
            p.apply {
                increaseQuantity()
                amount -= 1
            }
            mBasketUseCase.addProduct(p, true)
            controller.buttonType = true
            controller.setQuantityForProduct(p)
            EventManager.instance.notifyTotalSumHasChanged()
            EventManager.instance.notifyThatProductAdded()
        }

        name.text = TextHelper.instance.createNameForProduct(itemView.context, p)

        // The photo is requested at full screen width with a 16:9 height, so a width of 1080 gives
        // 1080 * 9 / 16 = 607 after integer division.
        val displaymetrics = resources.displayMetrics
        val width = displaymetrics.widthPixels
        val height = width * 9 / 16

        val circularProgressDrawable = CircularProgressDrawable(itemView.context)
        circularProgressDrawable.apply {
            strokeWidth = 5f
            centerRadius = 30f
            start()
        }

        // With no photo, onPhotoProblem picks the fallback and the tag slots stay empty for this
        // row.
        if (p.photo.isNullOrEmpty()) {
            onPhotoProblem(p)
            clearTag()
        } else {
            image.visibility = View.VISIBLE

            GlideApp.with(itemView.context)
                    .load(p.photo)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(width, height)
                    .error(R.drawable.logo)
                    .placeholder(R.drawable.product_placeholder)
                    .transform(RoundedCorners(25))
                    .thumbnail(0.2f)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false lets Glide go on with its own error handling and show
                        // R.drawable.logo after onPhotoProblem has run.
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            onPhotoProblem(p)
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    })
                    .into(image)

            // Cleared first so a recycled holder does not keep tags from the product it showed
            // before.
            clearTag()
            // The !! on tags and on productsIds throws if either is null once a tag list exists.
            if (constants.productsTagsList != null && layoutResourceId != R.layout.item_additional_sales) {
                for (tag in constants.productsTagsList?.tags!!) {
                    if (tag.isActive == true) {
                        for (s in tag.productsIds!!) {
                            if (p.id == s) {
                                // Position picks slot 1 to 4, and any other value is ignored. An
                                // image takes precedence over text, and a later matching tag with
                                // the same position overwrites an earlier one.
                                when (tag.position) {
                                    1 -> if (tag.image.isNullOrEmpty()) {
                                        loadText(textTagPos1, tag.text)
                                    } else {
                                        loadImage(imageTagPos1, tag.image)
                                    }
                                    2 -> if (tag.image.isNullOrEmpty()) {
                                        loadText(textTagPos2, tag.text)
                                    } else {
                                        loadImage(imageTagPos2, tag.image)
                                    }
                                    3 -> if (tag.image.isNullOrEmpty()) {
                                        loadText(textTagPos3, tag.text)
                                    } else {
                                        loadImage(imageTagPos3, tag.image)
                                    }
                                    4 -> if (tag.image.isNullOrEmpty()) {
                                        loadText(textTagPos4, tag.text)
                                    } else {
                                        loadImage(imageTagPos4, tag.image)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        val currencyName = if (p.needAwards)
            resources.getString(R.string.item_award_awards)
        else
            resources.getString(R.string.currency)

        val price = if (p.needAwards)
            p.needAwardsCount.toString()
        else
            TextHelper.instance.formatDoubleToPriceString(p.price)

        findViewById<CustomTimer>(R.id.promotionsTimer).setTimer(p)
        // The timer is configured even when endDate is null; the view is then just hidden.
        findViewById<CustomTimer>(R.id.promotionsTimer).visibility = if (p.endDate == null) View.GONE else View.VISIBLE
    }

    private fun copyProductToClipboard(product: Product, v: View): Boolean {
        val toCopy = "Product copied to clipboard\n" +
                "id: " + product.id + "\n" +
                "name: " + product.name + "\n" +
                "photo: " + product.photo
        Toast.makeText(v.context, toCopy, Toast.LENGTH_LONG).show()
        val clipboard = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("product", toCopy))
        return true
    }

    /**
     * Shown from both the plus and add paths when AwardsUtil says the product cannot be bought.
     */
    private fun showNotEnoughAwardsMsg(context: Context) {
        val dialog = BottomBaseDialog(context)
        dialog.setMessage(R.string.item_award_not_enough_awards_msg)
        dialog.setPositiveButton(android.R.string.ok, null)
        dialog.show()
    }

    /**
     * Confirming stores fragment id 16 in MainActivity's holder before opening
     * RegistrationActivity; Cancel has no listener of its own.
     */
    private fun showAlertAuth(context: Context) {
        val dialog = BottomBaseDialog(context)
        dialog.setTitle(R.string.please_authorization)
        dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.setPositiveButton(android.R.string.ok) { di, i ->
            MainActivity.FirstFragmentIdHolder.setFirstFragmentId(16)
            context.startActivity(Intent(context, RegistrationActivity::class.java))
        }
        dialog.show()
    }

    /**
     * Any exception here is caught and dropped, so a failed fallback leaves the image as it was.
     */
    private fun onPhotoProblem(product: Product) {
        try {
            // With the switch-type menu enabled, the logo is loaded at the image view's current
            // size; otherwise the image is hidden.
            if (preferencesManager.isSwitchTypeMenuEnabled) {
                GlideApp.with(itemView.context).load(R.drawable.logo).override(image.width, image.height).into(image)
            } else {
                image.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Glide.clear cancels pending loads for each tag image, so a slow load for an earlier product
     * cannot land in this recycled view.
     */
    private fun clearTag() {

        Glide.with(itemView.context).clear(imageTagPos1)
        imageTagPos1.visibility = View.GONE
        textTagPos1.visibility = View.GONE
        Glide.with(itemView.context).clear(imageTagPos2)
        imageTagPos2.visibility = View.GONE
        textTagPos2.visibility = View.GONE
        Glide.with(itemView.context).clear(imageTagPos3)
        imageTagPos3.visibility = View.GONE
        textTagPos3.visibility = View.GONE
        Glide.with(itemView.context).clear(imageTagPos4)
        imageTagPos4.visibility = View.GONE
        textTagPos4.visibility = View.GONE
    }

    private fun loadImage(imageView: ImageView, url: String?) {
        // Made visible before the load starts, so the slot takes its space while the thumbnail and
        // full image arrive.
        imageView.visibility = View.VISIBLE

        Glide.with(itemView.context).load(url).transform(RoundedCorners(10)).thumbnail(0.5f).into(imageView)

    }

    private fun loadText(textView: TextView, text: String?) {
        // A null text clears the label but still leaves the slot visible.
        textView.visibility = View.VISIBLE
        textView.text = text
    }
}
