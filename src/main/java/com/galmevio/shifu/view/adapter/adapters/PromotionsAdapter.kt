/*
 * Supplies ViewPager pages for a list of products and chooses one of three layouts for each page.
 * instantiateItem inflates the page, adds it to the container and returns the view itself as the
 * page key. isViewFromObject matches that key by identity, and destroyItem removes it. Products
 * with id "-1" become banners, and all others become promotion pages bound with the preferences
 * manager and basket use case that open product details when tapped.
 */
package com.galmevio.shifu.view.adapter.adapters

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galmevio.shifu.R
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.domain.interactor.BasketUseCase
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.galmevio.shifu.view.adapter.viewHolder.BigBannerViewHolder
import com.galmevio.shifu.view.adapter.viewHolder.PromotionsHolder

class PromotionsAdapter(private val mActivity: FragmentActivity,
                        private val mPromotionsList: List<Product>,
                        private val mBasketUseCase: BasketUseCase,
                        private val preferencesManager: IPreferencesManager)
    : PagerAdapter() {

    override fun getCount() = mPromotionsList.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val product = mPromotionsList[position]

        // The cases are checked in order: id "-1" with a non-empty name gives an unbound
        // item_banner view, id "-1" with an empty name gives item_big_banner bound by
        // BigBannerViewHolder, and any other id gives item_promotions.
        return if ("-1" == product.id && product.name.isNotEmpty()) {
            val view = View.inflate(mActivity, R.layout.item_banner, null)
            container.addView(view, 0)
            view
        } else if ("-1" == product.id) {
            val smallBannerView = View.inflate(mActivity, R.layout.item_big_banner, null)
            container.addView(smallBannerView, 0)
            BigBannerViewHolder(smallBannerView).bind(mPromotionsList[position])
            smallBannerView
        } else {
            val view = View.inflate(mActivity, R.layout.item_promotions, null)
            val promotionsHolder = PromotionsHolder(view)

            // Set on promotion click.
            view.setOnClickListener {
                // The tap stores 33 as the first fragment id before showing details; mActivity
                // must be a MainActivity, or the cast throws ClassCastException.
                MainActivity.FirstFragmentIdHolder.setFirstFragmentId(33)
                (mActivity as MainActivity).showProductDetailsFragment(product)
            }
            promotionsHolder.bind(product, preferencesManager, mBasketUseCase)
            (container as ViewPager).addView(view, 0);
            view
        }
    }

    /**
     * The object is the view that instantiateItem returned, so the cast to View holds for every
     * page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
