/*
 * Runs the shopping-basket screen: it shows the running total and discount with animated counters,
 * hosts extra-product fragments in a placeholder, and turns presenter callbacks into dialogs,
 * share intents, phone calls and navigation. The presenter, Constants and EventManager are
 * resolved from Kodein when the fragment is built. The presenter is bound in onViewCreated and
 * unbound in onDestroyView. EventBus registration happens in onResume and ends in onDestroyView,
 * and events posted from other screens refresh the views on the main thread. Promotion and
 * first-order gift results are written into Constants, which the basket-clearing path reads back.
 */
package com.galmevio.shifu.view.fragment.impl

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat

import butterknife.BindString
import butterknife.BindView
import butterknife.OnClick

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Gift
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.SystemDiscount
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.extensions.MenuExtensions
import com.galmevio.shifu.presenter.impl.OrdersBasketPresenter
import com.galmevio.shifu.view.activity.base.BaseActivity
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.activity.impl.OrderingActivity
import com.galmevio.shifu.view.activity.impl.ProductModifierActivity
import com.galmevio.shifu.view.activity.impl.RegistrationActivity
import com.galmevio.shifu.view.customView.BonusesViewBonusController
import com.galmevio.shifu.view.customView.CollapseLayoutCenteredTitleToolbar
import com.galmevio.shifu.view.customView.FlexibleToolbar
import com.galmevio.shifu.view.dialog.ShowAlert
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.event_manager.callback.BtnApplyPromoCodeEvent
import com.galmevio.shifu.view.event_manager.callback.BtnDeletePromoCodeEvent
import com.galmevio.shifu.view.event_manager.callback.CheckBasket
import com.galmevio.shifu.view.event_manager.callback.EventPositiveButtonClick
import com.galmevio.shifu.view.event_manager.callback.EventRemoveProduct
import com.galmevio.shifu.view.event_manager.callback.EventTotalSumHasChanged
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory
import com.galmevio.shifu.view.utils.AnimationManager
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrdersBasketFragment : BaseFragment(), FlexibleToolbar.OnToolbarEventObserver {
    /**
     * Assigned both in onViewCreated and in init from the view each receives; whichever runs last
     * is the instance that the visibility rules and the discount animation write to.
     */
    lateinit var mBonusesViewBonus: BonusesViewBonusController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle the flag stays false, and getBoolean also yields false when the
        // "isClose" key is absent.
        arguments?.let {
            mAdditionalClose = it.getBoolean("isClose")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBonusesViewBonus = BonusesViewBonusController(view)

        // Only the clear item is handled here, and it is routed through onToolbarItemClick with
        // event type 2 so that menu taps and the toolbar observer share one path; any other item
        // returns false so it can be dispatched elsewhere.
        requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar).setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_item_clear -> {
                    // 2 = clear basket event
                    onToolbarItemClick(2)
                    return@setOnMenuItemClickListener true
                }
            }
            return@setOnMenuItemClickListener false
        }
        requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar)?.menu?.let {
            with(MenuExtensions) {
                // setItemsColor comes from the MenuExtensions receiver scope opened by with().
                it.setItemsColor(resources.getColor(R.color.grey_1))
            }
        }

        // Binding the presenter last means its callbacks into this fragment only start once the
        // bonus controller and the toolbar are set up.
        presenter.setView(this)
    }

    @BindView(R.id.additionalProductsPlace)
    lateinit var mAdditionalPlace: FrameLayout

    @BindView(R.id.totalSum)
    lateinit var mTotalSum: TextView

    @BindString(R.string.basket_authorization_dialog_title)
    lateinit var mAuthDialogTitle: String

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from ProductModifierActivity, started by showModifierChooser
        // with this request code, makes the presenter reload; a cancelled edit leaves the basket
        // as it is.
        if (requestCode == REQUEST_CODE_CHANGE_PRODUCT && resultCode == Activity.RESULT_OK)
            presenter.onProductChanged()
    }

    /**
     * Set from the "isClose" argument and set back to false when emptyBasket takes the
     * additional-close branch.
     */
    private var mAdditionalClose = false

    @OnClick(R.id.btnToMenu)
    fun onBtnToMenuClick() {
        eventManager.navigateToMenu()
    }

    override fun init(v: View) {
        mBonusesViewBonus = BonusesViewBonusController(v)
        try {
            // Puts the fragment built by factory id 36 into the additional-products placeholder.
            // An IllegalArgumentException from this step is caught, so the rest of init still
            // runs.
            activity?.let { activity ->
                BaseActivity.showFragment(activity, FragmentFactory.instance.createFragment(36), mAdditionalPlace.id, null, false)
            }
        } catch (e: IllegalArgumentException) {

        }
        // Bonus block visibility is decided twice. This first check follows the bonuses flag and
        // the hide setting, and the statement after it assigns visibility again from the discount
        // settings, so the second result is the one that stays.
        if (constants.isBonuses())
            if (constants.getHideBonusesReceived())
                mBonusesViewBonus.visibility = View.GONE
            else
                mBonusesViewBonus.visibility = View.VISIBLE
        else
            mBonusesViewBonus.visibility = View.GONE
        if ((constants.isDiscounts() || presenter.getPreferencesManager().user.discountPercent >= 0) && !constants.getHideBonusesReceived())
            mBonusesViewBonus.visibility = View.VISIBLE
        else
            mBonusesViewBonus.visibility = View.GONE


        // The presenter's price may use a comma as the decimal separator. Swapping it for a dot
        // lets "125,50" parse as 125.5, and anything that cannot be parsed is shown as 0.0.
        val priceString = presenter.getProductsPrice().replace(",", ".").toDoubleOrNull() ?: 0.0
        mTotalSum.text = "${TextHelper.getInstance().formatDoubleToPriceString(priceString)}${" " + getString(R.string.currency)}"

        // A null purchase list counts as empty here, just like a list with no items.
        if (presenter.getPurchases().isNullOrEmpty())
            mEmptyBasket.visibility = View.VISIBLE
        else
            mEmptyBasket.visibility = View.GONE
        try {
            mBonusesViewBonus.setGravityEnd()
            // Starts the animated sum and discount update from the last shown values. Any
            // exception is logged so that init still finishes.
            updateSumAndDiscount(presenter.getSum(), presenter.getDiscount())
        } catch (e: Exception) {
            AppLogger.logErr(e.toString())
        }

        if (constants.isDiscounts()) {
            mBonusesViewBonus.setTitle(activity?.getString(R.string.discount))
        } else {
            mBonusesViewBonus.setTitle(activity?.getString(R.string.bonuses))
        }
    }

    /**
     * The shown totals are recomputed from the presenter's sum and discount, not from the string
     * argument.
     */
    fun setTotalSum(sum: String) {
        updateSumAndDiscount(presenter.getSum(), presenter.getDiscount())
    }

    fun setProductsSum(sum: String) {
        // Only the exact string "00.00" shows the empty placeholder; any other text, such as
        // "0.00", hides it.
        if (sum == "00.00")
            mEmptyBasket.visibility = View.VISIBLE
        else
            mEmptyBasket.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyCheck(checkBasket: CheckBasket) {
        // When another screen posts CheckBasket and no purchases remain, the presenter's basket is
        // cleared as well and a product-change notification goes out.
        if (presenter.getPurchases().size == 0) {
            mEmptyBasket.visibility = View.VISIBLE
            presenter.clearBasket()
            EventManager.instance.notifyThatProductAdded()
        }
    }

    @BindView(R.id.emptyBasket)
    lateinit var mEmptyBasket: View

    /**
     * Takes the fragment explicitly so that the dialog callback in onToolbarItemClick can pass
     * this@OrdersBasketFragment. Order matters: the remove-all event receives the purchases before
     * clearBasket empties them, and only then do the product, total-sum and clear-basket
     * notifications go out.
     */
    private fun emptyBasket(fragment: OrdersBasketFragment) {
        EventRemoveProduct.getInstance().eventRemoveAllProduct(fragment.presenter.getPurchases())
        fragment.presenter.clearBasket()
        if (fragment.presenter.getPurchases().isEmpty()) {
            fragment.mEmptyBasket.visibility = View.VISIBLE
        }
        fragment.eventManager.notifyThatProductAdded()
        fragment.eventManager.notifyTotalSumHasChanged()
        fragment.eventManager.clearBasket()

        // In the presenter's additional-close mode, the flag is reset and factory fragment 6 is
        // shown in MainActivity's container; the cast requires the host to be a MainActivity.
        if (fragment.presenter.isAdditionalClose()) {
            fragment.mAdditionalClose = false
            fragment.activity?.let { activity ->
                BaseActivity.showFragment(activity, FragmentFactory.instance.createFragment(6),
                        (fragment.getActivity() as MainActivity).containerId,
                        null,
                        false)
            }
        }
    }

    override fun onToolbarItemClick(eventType: Int) {
        // Type 2 clears the basket. If the active gift (a stored first-order gift takes priority
        // over the promo-code gift) is a product gift and that product is in the basket, the user
        // is asked first. Confirming deletes the promo gift and then empties the basket, while
        // cancelling keeps both. In every other case the basket is emptied at once.
        if (eventType == 2) {
            val gift = constants.getFirstOrderGift() ?: constants.getPromoCodeGift()
            if (gift != null && gift.type == 1) {
                // For a type 1 gift the parameter holds a product id, which is matched against the
                // ids of the basket products.
                presenter.getPurchases().firstOrNull { it.id == gift.parameter }?.let { product ->
                    BottomBaseDialog(requireContext()).apply {
                        setMessage(R.string.fragment_order_basket_delete_promo_code_text)
                        setNegativeButton(android.R.string.cancel, null)
                        setPositiveButton(android.R.string.ok) { di, i ->
                            presenter.onBtnDeletePromoCodeGiftClick()
                            emptyBasket(this@OrdersBasketFragment)
                        }
                    }.show()
                    // Returning here keeps the emptyBasket call below from running before the user
                    // answers the dialog.
                    return
                }
            }
            emptyBasket(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventListening(event: EventPositiveButtonClick) {
        // On a positive-button event, this clears the cached product list, stores 16 as
        // MainActivity's first fragment id and opens RegistrationActivity; the host must be a
        // MainActivity.
        ProductListSingleton.getInstance().setProductList(null)
        MainActivity.FirstFragmentIdHolder.setFirstFragmentId(16)
        (getActivity() as MainActivity).runActivity(RegistrationActivity::class.java, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdditionalProductSelected(event: EventTotalSumHasChanged) {
        val sum = presenter.getBasketUseCase().productsPrice.toString()
        setTotalSum(sum)
        val isEmpty = presenter.getPurchases().isEmpty()
        mEmptyBasket.visibility = if (isEmpty) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.bottom_container).visibility = if (isEmpty) View.GONE else View.VISIBLE
        requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar)
                .menu.findItem(R.id.menu_item_clear).isVisible = !isEmpty
    }


    @OnClick(R.id.btnCheckout)
    internal fun onClick() {
        presenter.onBtnCheckoutClick()
    }

    /**
     * These are resolved from Kodein when the fragment object is constructed, so the container
     * must be ready before any instance is created.
     */
    private val constants: Constants = KodeinX.kodein.instance()
    private val eventManager: EventManager = KodeinX.kodein.instance()
    private val presenter: OrdersBasketPresenter = KodeinX.kodein.instance()


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBtnApplyPromoCodeClick(event: BtnApplyPromoCodeEvent) {
        presenter.onBtnApplyPromoCodeClick(event.promoCode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBtnDeletePromoCodeGiftClick(event: BtnDeletePromoCodeEvent) {
        BottomBaseDialog(requireContext()).apply {
            setMessage(R.string.fragment_order_basket_delete_promo_code_text)
            setNegativeButton(android.R.string.cancel, null)
            setPositiveButton(android.R.string.ok) { di, i ->
                presenter.onBtnDeletePromoCodeGiftClick()
            }
        }.show()
    }

    @Suppress("DEPRECATION")
    fun showShareGiftMsg(gift: Gift, product: Product?) {
        // gift types: 1 - product, 2 - discount percent, 3 - money
        if (gift.type == 1 && product == null) {
            // A product gift cannot be shown without its product, because both the message and the
            // share text need the product's name.
            throw IllegalArgumentException("Product must be not null")
        }
        // The minimum-order note is added only for a positive limit, and the limit is truncated to
        // an integer, so 499.9 shows as 499.
        val orderLimit = if (gift.orderLimit > 0)
            "\n${requireContext().getString(R.string.min_promo_order_msg, gift.orderLimit.toInt().toString(), getString(R.string.currency_code))}"
        else ""
        BottomBaseDialog(requireContext()).apply {
            // Types 2 and 3 put the parameter into the image text and the gift id into the title.
            // Type 1 shows the product's photo, when it is non-empty, together with its name. Any
            // other type gets no body, but the share button is still added.
            when (gift.type) {
                2 -> {
                    val shareStr = requireContext().getString(R.string.dialog_gift_sale_text, gift.parameter)
                    setTextIntoImage(shareStr)
                    setTitle(requireContext().getString(R.string.gift_static_title, gift.id))
                    setMessage(requireContext().getString(R.string.dialog_gift_sale_description, gift.parameter) + orderLimit)
                }
                3 -> {
                    val currencyCode = requireContext().getString(R.string.currency)
                    setTextIntoImage(requireContext().getString(R.string.dialog_gift_sum_text,
                            gift.parameter, currencyCode))
                    setTitle(requireContext().getString(R.string.gift_static_title, gift.id))
                    setMessage(requireContext().getString(R.string.dialog_gift_sum_description,
                            gift.parameter, currencyCode) + orderLimit)
                }
                1 -> {
                    product?.photo?.let { imageUrl ->
                        if (imageUrl.isNotEmpty()) {
                            setImage(imageUrl)
                        }
                    }
                    setMessage(requireContext().getString(R.string.dialog_gift_product_description, product?.name))
                }
            }
            // The share text is built only when the button is pressed, so an unknown gift type
            // throws at click time rather than when the dialog opens.
            setPositiveButton(R.string.btn_share) { di, i ->
                val branchLink = constants.getBranchLink()
                val shareText = when (gift.type) {
                    2 -> getString(R.string.dialog_gift_share_promo_code_discount,
                            gift.id, gift.parameter, branchLink)
                    3 -> {
                        val currency = getString(R.string.currency)
                        getString(R.string.dialog_gift_share_promo_code_sum,
                                gift.id, gift.parameter, currency, branchLink)
                    }
                    1 -> getString(R.string.dialog_gift_share_promo_code_product,
                            gift.id, product!!.name, branchLink)
                    else -> throw IllegalStateException("Unknown gift type ${gift.type}")
                }
                // A plain-text ACTION_SEND intent leaves the user to choose the receiving app.
                startActivity(Intent()
                        .setAction(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, shareText)
                        .setType("text/plain")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            hideKeyboard()
        }.show()
    }

    fun showGift(gift: Gift) {
        val purchases = presenter.getBasketUseCase().productList
        // The panel appears only if at least one basket product is outside both the gift's
        // excluded product ids and its excluded category ids. With an empty basket any() is false,
        // so the gift is hidden.
        val hasProductsForPromo = purchases.any { product ->
            product.id !in gift.noPromocodeForProductsIds
                    && product.categoryId !in gift.noPromoCodeForCategoriesIds
        }
        if (hasProductsForPromo) {
            requireView().findViewById<Group>(R.id.currentGiftContainer).visibility = View.VISIBLE
            val tempList = StringBuilder()
            // The title resource depends on whether neither a first-order gift nor a promo-code
            // gift is currently stored.
            var title = getString(if (constants.getFirstOrderGift() == null && constants.getPromoCodeGift() == null) R.string.fragment_order_basket_promo_code_title else R.string.fragment_order_basket_promo_code_title_fo)
            val tvCurrentGift = requireView().findViewById<TextView>(R.id.tvCurrentPromoCode)
            tvCurrentGift.text =
                    if (constants.getPromoCodeGifts().isNotEmpty()) {
                        constants.getPromoCodeGifts().forEach {
                            if (tempList.isEmpty()) {
                                tempList.append(it.value.first.id)
                            } else {
                                tempList.append(", ${it.value.first.id}")
                            }
                        }
                        title += " ($tempList)"
                        title
                    } else {
                        "$title (${if (gift.id.isEmpty() && constants.getFirstOrderGift() != null) getString(R.string.first_order) else gift.id})"
                    }
            // Percent sign for type 2, currency for type 3, and empty text for product gifts and
            // any other type.
            requireView().findViewById<TextView>(R.id.tvCurrentGift).text = when (gift.type) {
                2 -> "${gift.parameter}%"
                3 -> "${gift.parameter} ${getString(R.string.currency)}"
                1 -> ""
                else -> "" }
        } else {
            hideGift()
        }
    }

    fun hideGift() {
        requireView().findViewById<Group>(R.id.currentGiftContainer).visibility = View.GONE
    }

    fun showPromCodeAlreadyUsedMsg() {
        // If the fragment is detached there is no context, and nothing is shown.
        context?.let {
            AlertDialog.Builder(it)
                    .setMessage(R.string.fragment_order_basket_promo_code_already_used_text)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    private fun showAlertAvailable() {
        // Shows the closed-spot description with a single OK button and no callback.
        ShowAlert(null).apply {
            activity?.let {
                showCustomAlert(it, constants.getClosedSpotAlertDescription(), "", getString(android.R.string.ok))
            }
        }
    }

    fun showMinSumWithBonusesNsg(sum: Double) {
        activity?.let {
            BottomBaseDialog(it).apply {
                setMessage(getString(R.string.fragment_order_min_sum_with_gift, sum))
                setPositiveButton(android.R.string.ok)
            }.show()
        }
    }

    /**
     * When orders below the limit may be placed by phone, the alert offers a call. On confirmation
     * it dials the first configured number if CALL_PHONE is already granted; otherwise it requests
     * the permission and onRequestPermissionsResult places the call. Without that option the alert
     * only states the minimum delivery sum.
     */
    fun showAlertMinSum(minSum: String) {
        val alert = ShowAlert(object : ShowAlert.AlertCallback {
            override fun onSuccess(mBoolean: Boolean) {
                if (mBoolean && constants.isOrderBelowLimitAvailableToOrderWithPhone()) {
                    // A null activity also takes the request branch, because the permission cannot
                    // be checked without one.
                    if (activity == null || ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), MY_PERMISSIONS_REQUEST_PHONE)
                    } else {
                        // Index 0 is read, so at least one phone number must be configured.
                        val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + constants.getPhones()[0]))
                        callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(callIntent)
                    }
                }
            }
        })
        if (constants.isOrderBelowLimitAvailableToOrderWithPhone()) {
            activity?.let {
                alert.showCustomAlert(it, getString(R.string.order_less_then) + minSum + " " + getString(R.string.currency) + getString(R.string.only_by_phone),
                        getString(R.string.call), getString(R.string.cancel))
            }
        } else {
            activity?.let {
                alert.showAlertOk(it, getString(R.string.min_delivery_sum)
                        + " " + minSum + " " + getString(R.string.currency))
            }
        }
    }

    /**
     * Only the phone request code is handled. The call goes out only when the first result is
     * granted, and an empty result array, as from a cancelled request, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == MY_PERMISSIONS_REQUEST_PHONE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + constants.getPhones()[0]))
                callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(callIntent)
            }
        }
    }

    override fun setLayoutRes(): Int {
        return R.layout.fragment_orders_bucket
    }

    fun openOrderingFragment() {
        activity?.let {
            // Ordering is opened as a separate activity started from the host.
            it.startActivity(Intent(it, OrderingActivity::class.java))
        }
    }

    fun showAuthDialog() {
        BottomBaseDialog(requireContext()).apply {
            setTitle(mAuthDialogTitle)
            setNegativeButton(android.R.string.cancel, null)
            // The positive button is not handled here; it is forwarded as an event through the
            // event manager.
            setPositiveButton(android.R.string.ok) { _, _ ->
                eventManager.sendPositiveButtonClickEvent()
            }
        }.show()
    }

    override fun onResume() {
        super.onResume()
        // The guard matters because onResume can run many times while the view lives, and EventBus
        // throws on a second registration. The presenter then reloads products on every return to
        // the screen.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        presenter.onProductsChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
        // Pairs with the registration in onResume. Afterwards the subscribers, which call
        // requireView, receive no more events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Left empty because dependencies come from the property initialisers.
     */
    override fun inject() {

    }


    fun showOrderUnavailableMsg() {
        ShowAlert(object : ShowAlert.AlertCallback {
            override fun onSuccess(mBoolean: Boolean) {
                // the alert is informational only
            }
        }).apply {
            // The callback ignores the answer, so this alert only informs.
            showCustomAlert(requireActivity(), constants.getClosedSpotAlertDescription())
        }
    }

    fun showBasketIsEmptyMsg() {
        // The snackbar is skipped when the fragment has no view.
        view?.let {
            showSnackBar(it, getString(R.string.basket_is_empty))
        }
    }

    fun showAdditionalProducts() {
        activity?.let {
            // Factory fragments 35 and 38 go into the same placeholder that init fills with
            // fragment 36.
            BaseActivity.showFragment(it, FragmentFactory.instance.createFragment(35), mAdditionalPlace.id, null, false)
        }
    }

    fun showSousProducts() {
        activity?.let {
            BaseActivity.showFragment(it, FragmentFactory.instance.createFragment(38), mAdditionalPlace.id, null, false)
        }
    }

    fun showModifierChooser(product: Product) {
        // activity!! requires the fragment to be attached, and the result comes back through
        // onActivityResult.
        startActivityForResult(ProductModifierActivity.newIntent(activity!!, product), REQUEST_CODE_CHANGE_PRODUCT)
    }

    /**
     * The values shown when the last animation ended, used as the start of the next one. Both
     * begin at 0.0, so the first update counts up from zero.
     */
    private var lastSum = 0.0
    private var lastDiscount = 0.0
    private var animDisposable = RxCompositeDisposable()

    private fun updateSumAndDiscount(sum: Double, discount: Double) {
        // An unchanged sum skips the whole update, even if the discount changed.
        if (lastSum == sum)
            return
        val currency = activity?.getString(R.string.currency) ?: ""
        // Running animations are disposed first so that old and new counters never write to the
        // same views.
        animDisposable.dispose()
        animDisposable.add(
                AnimationManager.runSumAnimation(lastSum, sum) {
                    mTotalSum.text = TextHelper.getInstance().formatDoubleToPriceString(it) + " " + currency
                }
        )
        animDisposable.add(
                AnimationManager.runSumAnimation(lastDiscount, discount) {
                    mBonusesViewBonus.setAmount(TextHelper.getInstance().formatDoubleToBonusesString(it) + " " + currency)
                }
        )
        // The targets are stored at once, so the next call starts from them rather than from an
        // intermediate animated value.
        lastSum = sum
        lastDiscount = discount
    }

    fun showDiscounts(items: List<SystemDiscount>) {
        TODO()
    }

    fun hideDiscounts() {
        TODO()
    }

    fun showPromo() {
        // Rebuilds the promo gifts from scratch. For each active sale, the basket products in its
        // categories are expanded into one entry per unit and sorted by price, and the cheapest
        // units become gift items. Each sale that qualifies is stored under its index and also
        // overwrites the current promo-code gift, so the last qualifying sale wins.
        constants.getPromoCodeGifts().clear()
        var isGiftShown = false
        var discount = 0.0
        constants.getSalesSystem().forEachIndexed { index, sale ->
            if (!sale.isActive)
                return@forEachIndexed
            val productsForGift = mutableListOf<Product>()
            val productsMap = mutableMapOf<Product, Int>()
            sale.categoriesId.forEach { category ->
                val products = presenter.getBasketUseCase().productList
                        .filter { it.categoryId == category }
                productsForGift.addAll(products)
            }
            // Sorting by ascending price makes take() below pick the cheapest units.
            productsForGift.sortBy { it.price }
            var productsCount = 0
            productsForGift.forEach { productsCount += it.amount }
            // one entry per unit of each product
            val productUnits = mutableListOf<Product>()
            productsForGift.forEach { product ->
                for (i in 1..product.amount) {
                    productUnits.add(product)
                }
            }
            if (productsForGift.isNotEmpty() && productsCount % sale.itemsCount.toInt() == 0
                    || productsCount >= sale.itemsCount.toInt()) {

                // For example, itemsCount 3, itemsGiftCount 1 and 7 units give (7 / 3) * 1 = 2
                // gift units, using integer division.
                val giftsCount = (productsCount / sale.itemsCount.toInt()) * sale.itemsGiftCount.toInt()

                val list = productUnits.take(giftsCount)
                val finalList = mutableListOf<Product>()

                // Counts the taken units per product; Product acts as the map key, so the counting
                // relies on its equals and hashCode.
                list.forEach { product ->
                    productsMap[product] = productsMap.getOrDefault(product, 0) + 1
                }
                // Creates one copy per distinct product, with its amount set to the taken count
                // and marked as a discount with the sale's promotion id (0 when empty) and
                // percent. Removing the key stops later units of the same product from adding
                // duplicates.
                list.forEach { it ->
                    if (productsMap.contains(it)) {
                        val count = productsMap[it] ?: 0
                        val newProduct = Product(it)
                        newProduct.amount = count
                        newProduct.promotionId = if (sale.discountId.isNotEmpty()) sale.discountId.toInt() else 0
                        newProduct.isDiscount = true
                        newProduct.discountValue = sale.discountPercent?.toDouble() ?: 0.0

                        finalList.add(newProduct)
                        productsMap.remove(it)
                    }
                }

                val discountGift: String

                // Types 1 and 3 sum the full prices of the gift units. Type 2 sums price times
                // percent over 100, so two units at 200.0 with 25 percent give 100.0. Any other
                // type gives no text and a zero discount.
                when (sale.type) {
                    1 -> {
                        discount = 0.0
                        list.forEach { discount += it.price }
                        discountGift = "-${discount} ${getString(R.string.currency)}"
                    }
                    2 -> {
                        discount = 0.0
                        list.forEach { discount += it.price * sale.discountPercent!! / 100 }
                        discountGift = "-${discount} ${getString(R.string.currency)}"
                    }
                    3 -> {
                        // the value is unused; fails when the sale has no discount percent
                        list.forEach { it.price * sale.discountPercent!! }
                        discount = 0.0
                        list.forEach { discount += it.price }
                        discountGift = "-${discount} ${getString(R.string.currency)}"
                    }
                    else -> {
                        discountGift = ""
                        discount = 0.0
                    }
                }

                // The map keeps a reference to this same Gift object, so clearing discountId
                // afterwards is also visible through the map entry.
                val gift = Gift(sale, discount)
                constants.getPromoCodeGifts()[index] = Pair(gift, finalList)
                gift.discountId = null
                constants.setPromoCodeGift(gift)
                requireView().findViewById<TextView>(R.id.tvCurrentGift).text = discountGift
                isGiftShown = true

            } else if (!isGiftShown) {
                hideGift()
                constants.setPromoCodeGift(null)
            }
        }

        // An empty basket clears any gift set during the loop.
        if (presenter.getBasketUseCase().amount == 0) {
            hideGift()
            constants.setPromoCodeGift(null)
        }
    }

    fun firstOrderGift() {
        // Acts only when the first-order sale has a positive limit and no first order has been
        // created yet. The undiscounted price is truncated before the comparison, so 999.9 against
        // a limit of 1000 does not qualify.
        if (constants.getSaleFirstOrder().orderLimit > 0 && !presenter.getPreferencesManager().isFirstOrderCreated) {
            val firstGift = constants.getSaleFirstOrder()
            val limitReached = presenter.getBasketUseCase().productsPriceWithOutDiscount.toInt() >= firstGift.orderLimit
            if (limitReached) {
                constants.setFirstOrderGift(firstGift)
                showGift(constants.getFirstOrderGift()!!)
                // giftIsAlreadyAdded makes repeated calls above the limit add the gift product
                // only once.
                if (!giftIsAlreadyAdded)
                    addGiftProduct()
                giftIsAlreadyAdded = true
            } else {
                if (constants.getFirstOrderGift() != null)
                    // The product is removed before the gift is cleared, because removeGiftProduct
                    // reads the product id from the stored gift.
                    removeGiftProduct()
                constants.setFirstOrderGift(null)
                giftIsAlreadyAdded = false
                hideGift()
            }
        }
    }

    private fun addGiftProduct() {
        // The gift product's id comes from the stored first-order gift's parameter, so that gift
        // must be set before this is called.
        presenter.getBasketUseCase().addProduct(findProduct(constants.getFirstOrderGift()!!.parameter), false)
    }

    private fun removeGiftProduct() {
        presenter.getBasketUseCase().removeProduct(findProduct(constants.getFirstOrderGift()!!.parameter))
    }

    /**
     * Linear search through all products. It returns the first match, or null when the id is not
     * listed.
     */
    private fun findProduct(id: String): Product? {
        presenter.getmProductListSingleton().allProducts.forEach {
            if (it.id == id)
                return it
        }
        return null
    }

    companion object {
        /**
         * The two codes differ, so activity results and permission results are told apart.
         */
        private const val REQUEST_CODE_CHANGE_PRODUCT = 1
        private const val MY_PERMISSIONS_REQUEST_PHONE = 1000
    }

    /**
     * Set to true once the first-order gift product is added, and reset when the total drops below
     * the limit.
     */
    private var giftIsAlreadyAdded = false
}
