/*
 * Shows the basket lines in a RecyclerView and forwards change clicks to the presenter. The lines
 * come first from the presenter's purchases, then from its products LiveData. The free-delivery
 * progress is recomputed at setup, on each list update and on EventTotalSumHasChanged. EventBus
 * registration lasts from onStart to onStop, so events posted while the fragment is stopped are
 * missed. The sticky promo-code event is the exception: it is delivered on register.
 */
package com.galmevio.shifu.view.fragment.impl

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.callbacks.BasketProductCallback
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.presenter.impl.OrdersBasketPresenter
import com.galmevio.shifu.view.adapter.adapters.BasketProductListAdapter
import com.galmevio.shifu.view.event_manager.callback.EnablePromoCodeInputEvent
import com.galmevio.shifu.view.event_manager.callback.EventTotalSumHasChanged
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The basket's list (fragment 36, inside the basket screen): the free-delivery progress, the promo
 * code row and the basket lines with their amount, change and remove controls.
 */
class BasketProductsRecyclerFragment : BaseFragment(), BasketProductCallback {
    private val presenter: OrdersBasketPresenter = KodeinX.kodein.instance()
    private val constants: Constants = KodeinX.kodein.instance()
    private lateinit var adapter: BasketProductListAdapter

    override fun setLayoutRes(): Int = R.layout.fragment_basket_products_recycler

    override fun inject() {}

    override fun init(v: View) {
        // The adapter gets a copy of the purchases, not the presenter's own list.
        adapter = BasketProductListAdapter(ArrayList(presenter.getPurchases()), presenter.getBasketUseCase())
        adapter.setCallback(this)
        v.findViewById<RecyclerView>(R.id.basketProducts).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The qualifier is needed because, inside apply, adapter means the RecyclerView's own
            // property.
            adapter = this@BasketProductsRecyclerFragment.adapter
        }
        presenter.getProductsLiveData().observe(viewLifecycleOwner) { products ->
            adapter.setItems(ArrayList(products))
            updateFreeDelivery()
        }
        // Sets the progress before the first LiveData delivery, which comes only once the view
        // lifecycle has started.
        updateFreeDelivery()
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so the subscribers below run only
        // while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onBtnChangeClick(product: Product) {
        presenter.onBtnChangeClick(product)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPromoCodeInput(event: EnablePromoCodeInputEvent) {
        // A disabled event reaches the adapter as null; an enabled one is passed as itself.
        adapter.setPromoCodeEnable(if (event.enable) event else null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTotalSumChanged(event: EventTotalSumHasChanged) {
        updateFreeDelivery()
    }

    /** The progress towards free delivery shows when the brand's one delivery zone has a limit. */
    private fun updateFreeDelivery() {
        // With no single delivery zone, or no limit on it, 0.0 is passed as the free limit; a sum
        // of 450 with a limit of 600 reaches the adapter as (450, 600).
        adapter.setCurrentSumAndFree(presenter.getSum(), constants.singleDeliveryZone?.deliveryFreeLimit ?: 0.0)
    }
}
