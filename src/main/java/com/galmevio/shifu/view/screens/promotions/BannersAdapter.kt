/*
 * Supplies ViewPager pages from a list of banners, one page per banner, choosing the layout and
 * binder per item. Banners without justOneProduct use the banner layout and BannerViewHolder with
 * the shared listener. Banners with one product use the product layout and ProductListViewHolder.
 * Each page's key object is its own view, which isViewFromObject and destroyItem both rely on.
 */
package com.galmevio.shifu.view.screens.promotions

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.view.adapter.viewHolder.ProductListViewHolder

class BannersAdapter(
    private val banners: List<Banner>,
    private val bannerListener: BannerViewHolder.BannerListener
) : PagerAdapter() {
    override fun getCount(): Int = banners.count()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val currentBanner = banners[position]
        var view: View

        // A null justOneProduct selects the generic banner page; any non-null product shows that
        // single product instead.
        if (currentBanner.justOneProduct == null) {
            view =
                View.inflate(
                    container.context,
                    R.layout.item_banner,
                    null
                )

            // Index 0 inserts the page at the front of the container's children rather than
            // appending.
            container.addView(view, 0)

            BannerViewHolder(view)
                .bind(
                    currentBanner,
                    bannerListener
                )
        } else {
            view =
                View.inflate(
                    container.context,
                    R.layout.item_promotion_product,
                    null
                )

            container.addView(view, 0)

            ProductListViewHolder(view)
                .bind(currentBanner.justOneProduct)
        }

        // The view doubles as the page key, so the pager later hands this same object to
        // isViewFromObject and destroyItem.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
        // keeping existing ones.
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
