package com.galmevio.shifu.view.fragment.impl

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.MyOrder
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.impl.MyOrdersPresenter
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.github.salomonbrys.kodein.instance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The user's past orders, newest first; each can be put back into the basket.
 */
class MyOrdersFragment : BaseFragment() {

    @BindView(R.id.myOrderRecycler)
    lateinit var mMyOrderRecycler: RecyclerView

    @BindView(R.id.refresh)
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    @BindView(R.id.emptyOrdersText)
    lateinit var emptyOrdersText: TextView

    private val mPresenter: MyOrdersPresenter = KodeinX.kodein.instance()
    private val adapter = OrdersAdapter()

    override fun setLayoutRes() = R.layout.fragment_my_orders

    override fun inject() {}

    override fun init(v: View) {
        mMyOrderRecycler.layoutManager = LinearLayoutManager(v.context)
        mMyOrderRecycler.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener { mPresenter.onRefresh() }
        mPresenter.progressLiveData.observe(viewLifecycleOwner) { swipeRefreshLayout.isRefreshing = it }
        mPresenter.ordersLiveData.observe(viewLifecycleOwner) { orders ->
            adapter.orders = orders
            adapter.notifyDataSetChanged()
            (emptyOrdersText.parent as View).visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        }
        mPresenter.setView(this)
    }

    fun onBtnToMenuClick() {
        EventManager.instance.navigateToMenu()
    }

    fun showEmptyOrdersText() {
        swipeRefreshLayout.isRefreshing = false
        (emptyOrdersText.parent as View).visibility = View.VISIBLE
    }

    fun showProductIsOutOfStockMsg() {
        Toast.makeText(requireContext(), R.string.product_is_out_of_stock, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.unbindView()
    }

    private inner class OrdersAdapter : RecyclerView.Adapter<OrderHolder>() {
        var orders: List<MyOrder> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            OrderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_order, parent, false))

        override fun onBindViewHolder(holder: OrderHolder, position: Int) = holder.bind(orders[position])

        override fun getItemCount() = orders.size
    }

    private inner class OrderHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: MyOrder) {
            val order = item.order
            itemView.findViewById<TextView>(R.id.date).text =
                SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(order.date))
            itemView.findViewById<TextView>(R.id.productPrice).text =
                getString(R.string.my_order_price, order.price)
            itemView.findViewById<TextView>(R.id.products).text =
                order.productList.joinToString("\n") { "${it.name} × ${it.amount}" }
            itemView.findViewById<View>(R.id.btnRepeat).setOnClickListener { mPresenter.onBtnRepeatClick(order) }
        }
    }
}
