/*
 * Shows the available promotion banners as pages of a ViewPager with a scrolling dots indicator,
 * filled by PromotionsPresenter through showBannersAndPromotions. The presenter is bound when the
 * view is created and on each resume, asked to refresh on resume, and unbound on pause and when
 * the view is destroyed. On pause the pager's saved state goes into a Bundle field, and the next
 * resume restores it from there. setupViewPager builds a new adapter for each non-empty list and
 * swaps in a new page listener, which animates the indicator through Rx subscriptions that are
 * disposed on pause. A banner's details button opens PromotionDetailsActivity with the banner's
 * fields as extras.
 */
package com.galmevio.shifu.view.fragment.impl

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.presenter.impl.PromotionsPresenter
import com.galmevio.shifu.view.fragment.base.BaseFragment
import com.galmevio.shifu.view.screens.promotions.BannerViewHolder
import com.galmevio.shifu.view.screens.promotions.BannersAdapter
import com.galmevio.shifu.view.screens.promotions.details.PromotionDetailsActivity

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import kotlinx.android.synthetic.main.fragment_promotions.*
import kotlinx.android.synthetic.main.fragment_promotions.view.*

import java.util.concurrent.TimeUnit

import kotlin.math.round

class PromotionsFragment : BaseFragment(), BannerViewHolder.BannerListener {

    override fun setLayoutRes() = R.layout.fragment_promotions

    /**
     * Resolved from the Kodein container when the fragment is constructed, so one presenter
     * instance serves every view this fragment creates.
     */
    private val mPromotionsPresenter : PromotionsPresenter = KodeinX.kodein.instance()
    /**
     * Null until the first onPause; after that it holds the pager state until the next onResume
     * reads it.
     */
    private var mBundleViewState: Bundle? = null
    private var viewPagerAdapter: BannersAdapter? = null
    /**
     * Kept so setupViewPager can remove the previous listener before adding a new one; without
     * that, each refresh would stack another listener and start one more animation per page
     * change.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private val keyState = "view_state"

    override fun init(v: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPromotionsPresenter.setView(this)
        // The app bar starts collapsed with no animation, and pull-to-refresh is turned off
        // because loading happens in onResume.
        appBarLayout.setExpanded(false, false)
        refreshPromotions.isRefreshing = false
        refreshPromotions.isEnabled = false
    }

    override fun inject() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPromotionsPresenter.unbindView()
    }

    override fun onResume() {
        super.onResume()
        // The view is bound before onRefresh so that results the presenter delivers go to this
        // fragment.
        mPromotionsPresenter.setView(this)
        mPromotionsPresenter.onRefresh()
        // Restores state only if an onPause has run; any exception during restore is ignored.
        if(mBundleViewState!=null) {
            try {
                val recyclerViewState =
                    mBundleViewState!!.getParcelable<Parcelable>(keyState)
                viewPager.onRestoreInstanceState(recyclerViewState)
            } catch (ignored: Exception) {
            }
        }

        viewPagerAdapter?.notifyDataSetChanged()
    }

    fun showBannersAndPromotions(banners: List<Banner>) {
        // Keeps only banners that are available and have a non-empty large photo; with three
        // banners of which one is unavailable, the pager gets two pages, and if none are left the
        // empty message is shown.
        val banners = banners.filter { it.isAvailable && it.largePhoto.isNotEmpty() }
        setupViewPager(banners)
    }


    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    /**
     * Collects the indicator animation subscriptions from onPageSelected.
     */
    private val disposables = RxCompositeDisposable()

    override fun onPause() {
        super.onPause()
        // Disposing here stops pending animation steps from reaching the view after the fragment
        // is paused.
        disposables.dispose()
        mPromotionsPresenter.unbindView()
        // A fresh Bundle on every pause replaces the state saved on the previous pause.
        mBundleViewState = Bundle()
        try {
            val recyclerViewState: Parcelable? = viewPager.onSaveInstanceState()
            mBundleViewState!!.putParcelable(keyState, recyclerViewState)
        } catch (ignored: Exception) {
        }
    }

    private fun setupViewPager(banners: List<Banner>) {
        // An empty list clears the adapter and shows the empty-promotions view instead.
        if (banners.isNotEmpty()) {
            // The adapter is rebuilt from each non-empty list and attached to the pager.
            viewPagerAdapter = BannersAdapter(banners, this)
            viewPager.adapter = viewPagerAdapter
            mEmptyPromotions.visibility = View.GONE
            dotsIndicator.setViewPager(viewPager)
            if(banners.size >5) {
                // More than five dots gets a fixed indicator width; at density 2.0 this is (1000 +
                // 0.5).toInt() = 1000.
                val newItemRightMargin = (500 * resources.displayMetrics.density + 0.5).toInt()
                val layoutParams = svDotsIndicator.layoutParams
                layoutParams.width = newItemRightMargin
            }

            pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
            val listener = object : ViewPager.OnPageChangeListener {
                private val itemsCount = banners.size
                private val dotWidth = resources.getDimension(R.dimen.size_fragment_promotion_dot)
                private val spacing =
                    resources.getDimension(R.dimen.spacing_fragment_promotion_dot)
                // Width taken by one dot including spacing on both sides; a dot of 8 px with 4 px
                // spacing gives 16 px.
                private val dotItemWidth = dotWidth + spacing * 2
                // center, pos and scroll start at 0, 0 and false and are only updated when an
                // animation completes, so the first page selection never scrolls the indicator.
                private var center = 0
                private var pos = 0
                private var scroll = false
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Scrolls the dots indicator in 30 steps of 20 ms each
                    Observable.range(0, 30)
                        .zipWith(Observable.interval(20, TimeUnit.MILLISECONDS), BiFunction<Int, Long, Int> { integer, _ ->
                            return@BiFunction integer
                        })
                        .subscribe({ integer ->
                            val scrollPos = if(position>pos){
                                ((pos-center) + (1f/(30-integer))) * dotItemWidth
                            } else{
                                ((pos-center) - (1f/(30-integer))) * dotItemWidth
                            }
                            // Uses the scroll flag computed when the previous selection's
                            // animation completed.
                            if(scroll) {
                                val dots = requireView().svDotsIndicator
                                // Interval emits on RxJava's computation scheduler, so the scroll
                                // is posted to the view rather than run on the emitting thread.
                                dots.post { dots.smoothScrollTo(scrollPos.toInt(), 0) }
                            }
                        }, {}, {
                            pos = position
                            // Visible dot count is the indicator width over one dot's width,
                            // rounded: 1000 px over 24 px dots is 41.67, giving 42.
                            val maxItemsByCurrentWidth =
                                round(requireView().svDotsIndicator.width / dotItemWidth).toInt()

                            // With 42 visible dots, center is 20 and scrolling is on only for
                            // pages 20 through itemsCount - 20; if every dot fits, center and
                            // scroll keep their earlier values.
                            if(maxItemsByCurrentWidth<banners.size){
                                center = (maxItemsByCurrentWidth-1)/2
                                scroll = pos>center-1 && pos<(itemsCount - (center-1))

                            }
                        }).also {
                            disposables.add(it)
                        }


                }

                override fun onPageScrollStateChanged(state: Int) {}
            }
            pageChangeListener = listener
            viewPager.addOnPageChangeListener(listener)
        } else {
            viewPager.adapter = null
            mEmptyPromotions.visibility = View.VISIBLE
        }
    }

    override fun onDetailsButtonClick(banner: Banner) {
        val intent = Intent(requireContext(), PromotionDetailsActivity::class.java)

        val bundle = Bundle()
        // putStringArrayList needs an ArrayList, so the product ids are copied into one.
        bundle.putStringArrayList("productsId", ArrayList(banner.productsId))
        bundle.putString("title", banner.title)
        bundle.putString("description", banner.description)
        bundle.putBoolean("isAvailable", banner.isAvailable)
        bundle.putInt("order", banner.order)
        bundle.putString("largePhoto",banner.largePhoto)
        bundle.putString("smallPhoto",banner.smallPhoto)

        intent.putExtras(bundle)
        startActivity(intent)
    }
}
