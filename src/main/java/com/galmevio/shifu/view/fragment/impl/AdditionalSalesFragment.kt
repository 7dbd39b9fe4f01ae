/*
 * Shows extra products from the shared product list singleton in a two-column grid. When there are
 * none, it starts the ordering activity instead. During init the presenter gets this fragment as
 * its view, and it is unbound in onDestroyView. The close button swaps in another fragment built
 * by the factory and passes an isClose flag in its arguments.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.presenter.impl.AdditionalSalesPresenter
import com.galmevio.shifu.view.activity.base.BaseActivity
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.activity.impl.OrderingActivity
import com.galmevio.shifu.view.adapter.adapters.AdditionalSalesGridAdapter
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory

class AdditionalSalesFragment : BaseFragment() {

    @BindView(R.id.additionalProducts)
    lateinit var mGridView: RecyclerView

    private val mAdditionalSalesPresenter: AdditionalSalesPresenter = KodeinX.kodein.instance()

    /**
     * Starts empty, so a null list from the singleton leaves it empty and sends init down the
     * ordering branch.
     */
    private var mProductsList: List<Product> = ArrayList()

    /**
     * Nothing is injected here; the presenter comes from Kodein as a field initializer instead.
     */
    override fun inject() {}

    override fun setLayoutRes(): Int {
        return R.layout.additional_sales_fragment
    }

    override fun init(v: View) {

        // getting products from singleton
        val additionalProductsList = ProductListSingleton.getInstance().additionalProducts

        if (additionalProductsList != null) {
            this.mProductsList = additionalProductsList

        }
        mAdditionalSalesPresenter.view = this


        if (!mProductsList.isEmpty()) {
            val mAdapter = AdditionalSalesGridAdapter(mProductsList)
            mGridView.layoutManager = GridLayoutManager(requireContext(), 2)
            mGridView.adapter = mAdapter
        } else {

            // Launches a separate activity rather than replacing this fragment.
            activity?.startActivity(Intent(activity, OrderingActivity::class.java))
        }
    }

    @OnClick(R.id.closeAdditionalSales)
    internal fun onClick() {

        val bundle = Bundle().apply {
            putBoolean("isClose", true)
        }

        activity?.let {
            // The cast to MainActivity for the container id throws if the host is any other
            // activity.
            BaseActivity.showFragment(
                it,
                FragmentFactory.instance.createFragment(6),
                (activity as MainActivity).containerId,
                bundle,
                false
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAdditionalSalesPresenter.unbindView()
    }
}
