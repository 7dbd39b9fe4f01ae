/*
 * Shows a two-column grid of sauce products offered as an add-on, then returns to the basket when
 * the user accepts. `init` reads the list from `ProductListSingleton`, binds itself to
 * `SousSalesPresenter`, and fills the grid with what the presenter's `getAdditionalProducts`
 * returns for that list. When that result is empty, it asks `EventManager` to show the other
 * additional-sales screen instead. The accept button opens the basket with an `isClose` flag.
 * Tearing down the view unbinds the presenter and makes the same `EventManager` call.
 */
package com.galmevio.shifu.view.fragment.impl.factory

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.presenter.impl.SousSalesPresenter
import com.galmevio.shifu.view.activity.base.BaseActivity
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.adapter.adapters.AdditionalSalesGridAdapter
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.fragment.base.BaseFragment

class SousSalesFragment : BaseFragment() {

    @BindView(R.id.additionalProducts)
    lateinit var mGridView: RecyclerView
    @BindView(R.id.tv_sousGalereyaSushi)
    lateinit var tvSous: TextView

    private val mSousSalesPresenter = KodeinX.kodein.instance<SousSalesPresenter>()
    /**
     * Starts empty, so the presenter receives an empty list whenever the singleton holds none.
     */
    private var mSousList: List<Product> = ArrayList()

    override fun setLayoutRes() = R.layout.additional_sales_fragment

    override fun inject() {}


    override fun init(v: View) {
        val list = ProductListSingleton.getInstance().sousProducts
        if (list != null) {
            mSousList = list
        }

        mSousSalesPresenter.setView(this)
        // `getAdditionalProducts` is called once for this test and again to build the adapter,
        // both times with `mSousList`.
        if (!mSousSalesPresenter.getAdditionalProducts(mSousList).isEmpty()) {
            val adapter = AdditionalSalesGridAdapter(mSousSalesPresenter.getAdditionalProducts(mSousList))
            mGridView.layoutManager = GridLayoutManager(requireContext(), 2)
            mGridView.adapter = adapter
        } else {
            EventManager.instance.showAdditionalFragmentGalereya()
        }

        // Set in both branches, after the grid is populated or the other screen is requested.
        tvSous.text = "Мы не включаем соевый соус в цену роллов. В Вашем заказе его совсем нет Сколько соевого соуса Вам добавить?"
    }


    @OnClick(R.id.tv_acceptSousChanges)
    internal fun onClick() {
        val bundle = Bundle()
        // The bundle becomes the arguments of the `OrdersBasketFragment` created below.
        bundle.putBoolean("isClose", true)

        // Skips navigation when the fragment is no longer attached to an activity.
        if (activity != null) {
            // Casts the host to `MainActivity` to read its `containerId`; any other host activity
            // throws `ClassCastException`.
            BaseActivity.showFragment(activity!!, FragmentFactory.instance.createFragment(FragmentId.ORDERS_BASKET_FRAGMENT),
                    (activity as MainActivity).containerId, bundle, false)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter so it no longer refers to this view.
        mSousSalesPresenter.unbindView()
        // Runs on every view teardown, including the one caused by navigating to the basket in
        // `onClick`.
        EventManager.instance.showAdditionalFragmentGalereya()
    }

}
