/*
 * Lists the user's orders from the presenter's LiveData, with swipe-to-refresh tied to its
 * progress LiveData. Tapping an order adds OrderDetailsFragment in this fragment's container. A
 * result posted under ARG_ORDER comes back here and goes to the presenter's repeat handler. The
 * presenter is bound at the end of init and unbound in onDestroyView.
 */
package com.galmevio.shifu.view.fragment.impl

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.impl.MyOrdersPresenter
import com.galmevio.shifu.view.adapter.expandablesMyOrders.MyOrdersAdapter
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.github.salomonbrys.kodein.instance

/**
 * The user's past orders, newest first; an order opens its details, which can put it back into
 * the basket.
 */
class MyOrdersFragment : BaseFragment() {

    @BindView(R.id.myOrderRecycler)
    lateinit var mMyOrderRecycler: RecyclerView

    @BindView(R.id.refresh)
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    @BindView(R.id.emptyOrdersText)
    lateinit var emptyOrdersText: TextView

    private val mPresenter: MyOrdersPresenter = KodeinX.kodein.instance()
    /**
     * Built with the fragment; the lambda reads id and parentFragmentManager only on a tap. add
     * rather than replace keeps this list beneath the details.
     */
    private val adapter = MyOrdersAdapter(mPresenter.basketUseCase) { order ->
        parentFragmentManager.beginTransaction().add(id, OrderDetailsFragment.newInstance(order))
            .addToBackStack(null).commit()
    }

    override fun setLayoutRes() = R.layout.fragment_my_orders

    override fun inject() {}

    override fun init(v: View) {
        mMyOrderRecycler.layoutManager = LinearLayoutManager(v.context)
        mMyOrderRecycler.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener { mPresenter.onRefresh() }
        mPresenter.progressLiveData.observe(viewLifecycleOwner) { swipeRefreshLayout.isRefreshing = it }
        // Tied to the view lifecycle, so it stops when the view goes; a result without the parcel
        // is passed on as null.
        parentFragmentManager.setFragmentResultListener(OrderDetailsFragment.ARG_ORDER, viewLifecycleOwner) { _, result ->
            mPresenter.onBtnRepeatClick(result.getParcelable<MyOrdersParentModel>(OrderDetailsFragment.ARG_ORDER))
        }
        mPresenter.ordersLiveData.observe(viewLifecycleOwner) { orders ->
            adapter.setOrders(orders)
            (emptyOrdersText.parent as View).visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        }
        // Bound last, after every observer and listener is in place.
        mPresenter.setView(this)
    }

    fun onBtnToMenuClick() {
        EventManager.instance.navigateToMenu()
    }

    fun showEmptyOrdersText() {
        // Also stops the refresh spinner while the empty state shows.
        swipeRefreshLayout.isRefreshing = false
        (emptyOrdersText.parent as View).visibility = View.VISIBLE
    }

    fun showProductIsOutOfStockMsg() {
        Toast.makeText(requireContext(), R.string.product_is_out_of_stock, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is unbound after the base class has released the views.
        mPresenter.unbindView()
    }
}
