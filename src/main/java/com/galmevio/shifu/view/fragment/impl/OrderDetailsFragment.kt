/*
 * Shows one past order built from a parcelable order model that is read from saved state or the
 * fragment arguments. The view step fills the header, date and total, hides several detail
 * sections, and then inflates one row per product off the main thread. Those rows are added to the
 * products container on the main thread, and the subscription is tracked so it can be disposed
 * when the view is destroyed. Button clicks either hand the order back through a fragment result
 * or open the review screen with the order as an extra.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import butterknife.BindString
import butterknife.ButterKnife
import butterknife.OnClick
import com.github.salomonbrys.kodein.instance
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.extensions.FragmentExtensions
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.customView.CollapseLayoutCenteredTitleToolbar
import com.galmevio.shifu.view.screens.review.createedit.CreateEditReviewActivity
import com.galmevio.shifu.view.utils.TextHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import androidx.core.os.bundleOf

open class OrderDetailsFragment : Fragment() {

    /**
     * Set in onCreateView, so the view, menu and click methods may only read it after that point.
     */
    private lateinit var order: MyOrdersParentModel
    private val textHelper: TextHelper = KodeinX.kodein.instance()
    private val disposable = RxCompositeDisposable()
    /**
     * Bound by ButterKnife.bind in onCreateView and appended after every price, so rows built
     * later reuse the same value.
     */
    @BindString(R.string.currency)
    lateinit var currency: String

    companion object {
        const val ARG_ORDER = "order"

        /**
         * The order travels in the arguments bundle, so it survives fragment recreation.
         */
        fun newInstance(order: MyOrdersParentModel): OrderDetailsFragment {
            val fragment = OrderDetailsFragment()
            val args = Bundle()
            args.putParcelable(ARG_ORDER, order)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The view is inflated without the container as parent, so layout params declared on the
        // root are not taken from a parent.
        val view = inflater.inflate(R.layout.fragment_order_details, null, false)
        ButterKnife.bind(this, view)
        // Saved state wins over arguments, so a recreated fragment uses the copy written in
        // onSaveInstanceState. If neither bundle holds the order, it throws and the screen is
        // never built.
        order = (savedInstanceState ?: arguments)?.getParcelable(ARG_ORDER)
                ?: throw IllegalArgumentException()

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The order is stored under the same key as the arguments, which is what lets onCreateView
        // read either bundle the same way.
        outState.putParcelable(ARG_ORDER, order)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar)
        with(FragmentExtensions) { showBackButton(toolbar) }

        // The pattern prints the day and the full month name, such as "05 March", in the default
        // locale.
        view.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title =
                SimpleDateFormat("dd MMMM").format(order.date)

        view.findViewById<TextView>(R.id.tvOrderId).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.tvOrderDate).text =
                SimpleDateFormat("dd.MM.yyyy HH:mm")
                        .format(order.date)

        // These sections are hidden for every order, whatever it holds, and only the date, product
        // rows and total remain visible.
        view.findViewById<Group>(R.id.groupDeliveryAddress).visibility = View.GONE
        view.findViewById<Group>(R.id.groupPaymentType).visibility = View.GONE
        view.findViewById<Group>(R.id.groupComment).visibility = View.GONE
        view.findViewById<Group>(R.id.groupBonus).visibility = View.GONE
        view.findViewById<Group>(R.id.groupDelivery).visibility = View.GONE

        // The formatted total is followed by the currency string taken from resources.
        view.findViewById<TextView>(R.id.tvSumAmount).text = "${textHelper.formatDoubleToPriceString(order.price)} $currency"

        createProducts()
    }

    /**
     * Inflation runs on the io scheduler, and only the addView step switches back to the main
     * thread.
     */
    private fun createProducts() {
        val inflater = LayoutInflater.from(context)
        // The 1-based range maps to list indices through position - 1, so three products emit 1,
        // 2, 3 and read indices 0, 1, 2. An empty list gives the range 1..0, which emits nothing,
        // so no rows are added.
        disposable.add(
                Observable
                        .just(1..order.productList.size)
                        .subscribeOn(Schedulers.io())
                        .flatMap { Observable.fromIterable(it) }
                        .map { position -> order.productList[position - 1] }
                        .map { product ->
                            val view = inflater.inflate(R.layout.item_order_details_product, null, false)
                            view.findViewById<TextView>(R.id.tvName).text = "${product.amount}x ${product.name}"
                            view.findViewById<TextView>(R.id.tvPrice).text = "${product.price} $currency"
                            view as View
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The fragment's view may already be gone when a row arrives, in which
                            // case the safe calls skip adding it.
                            view?.findViewById<LinearLayout>(R.id.productsContainer)
                                    ?.addView(it)
                        }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_order_details_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
                return true
            }
            // Consumes the click and only logs it, so no screen is opened from this menu item.
            R.id.menu_item_add_review -> {
                AppLogger.log("add review click")
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops row inflation that is still pending for a view that no longer
        // exists.
        disposable.dispose()
    }

    @OnClick(R.id.btnRepeat)
    fun onBtnRepeatClick() {
        // The key and the bundle entry share the ARG_ORDER name, so a listener registered on the
        // parent fragment manager for "order" receives the order under that key.
        parentFragmentManager.setFragmentResult(ARG_ORDER, bundleOf(ARG_ORDER to order))
    }

    @OnClick(R.id.buttonCreateReview)
    fun onBtnCreateReviewClick() {
        val intent = Intent(requireContext(), CreateEditReviewActivity::class.java)
        // The order goes to the review activity as a parcelable extra under the same key used
        // elsewhere.
        intent.putExtra(ARG_ORDER, order)
        startActivity(intent)
    }
}
