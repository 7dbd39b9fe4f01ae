/*
 * Shows a menu as one flattened vertical list of category headers, subcategory headers, products
 * and an optional row of promotion banners, with a horizontal strip of category names above it
 * that tracks the scroll position. The presenter pushes data in through showMenu and showBanners,
 * which rebuild recyclerItems; both adapters and the main list's decoration read that list
 * directly by position. Each emission of the constants Flowable runs updateUi, which sets toolbar
 * items and rebuilds the products recycler for list or two-column grid mode. Scrolling maps the
 * first visible row to a category index, selectedCategoryPos, and tapping the strip works the
 * other way. The presenter is bound before refreshMenu is first called and unbound in
 * onDestroyView.
 */
package com.galmevio.shifu.view.fragment.impl

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.Category
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.utils.analytics.Analytic
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.extensions.PicassoExtensions.safetyLoad
import com.galmevio.shifu.extensions.ViewExtensions.visible
import com.galmevio.shifu.presenter.base.IMenuPresenter
import com.galmevio.shifu.presenter.contracts.MenuContract
import com.galmevio.shifu.view.activity.impl.VerboxChatActivity
import com.galmevio.shifu.view.adapter.viewHolder.ProductListViewHolder
import com.galmevio.shifu.view.dialog.SelectCategoryDialog
import com.galmevio.shifu.view.dialog.base.BottomListDialog
import com.galmevio.shifu.view.screens.filters.entities.SortType
import com.galmevio.shifu.view.screens.promotions.details.PromotionDetailsActivity
import com.galmevio.shifu.view.utils.constants.Constants
import com.squareup.picasso.Picasso
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_menu.*
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Acts as the MenuContract view for the presenter and receives picks from SelectCategoryDialog;
 * open so that subclasses can override updateUi, updateProductsRecycler, onMenuItemClick and
 * setSearchEnable.
 */
open class MenuFragment : MainDrawerFragment(), MenuContract, SelectCategoryDialog.CategorySelectedListener {

    /**
     * Ordinals double as RecyclerView view types: getItemViewType returns the ordinal and
     * getByOrdinal maps it back, so reordering the constants changes the numbers but keeps both
     * directions consistent.
     */
    private enum class ItemType {
        PRODUCT,
        CATEGORY,
        SUBCATEGORY,
        PROMOTIONS;

        /**
         * Subcategories count as categories, so they get their own entries in the navigation strip
         * and in scroll tracking.
         */
        fun isCategory(): Boolean {
            return this == CATEGORY || this == SUBCATEGORY
        }

        fun isMainCategory(): Boolean {
            return this == CATEGORY
        }

        fun isSubCategory(): Boolean {
            return this == SUBCATEGORY
        }

        fun isProduct(): Boolean {
            return this == PRODUCT
        }

        fun isPromotions(): Boolean {
            return this == PROMOTIONS
        }

        companion object {
            /**
             * first with a predicate throws NoSuchElementException when no constant has the given
             * ordinal, so only values 0 to 3 are accepted.
             */
            fun getByOrdinal(ordinal: Int): ItemType {
                return values().first { it.ordinal == ordinal }
            }
        }
    }

    /**
     * One row of the main list. item is a Category for CATEGORY and SUBCATEGORY, a Product for
     * PRODUCT and the whole List<Banner> for PROMOTIONS. Data-class equality is what showBanners
     * uses to drop duplicate rows.
     */
    private data class RecyclerItem(
        val type: ItemType,
        val item: Any
    )

    /**
     * Resolved from KodeinX.kodein when the fragment is constructed, before any view exists.
     */
    private val analytic: Analytic = KodeinX.kodein.instance()
    private val presenter: IMenuPresenter = KodeinX.kodein.instance()
    private val pref: IPreferencesManager = KodeinX.kodein.instance()
    /**
     * Every emission reruns updateUi, so toolbar visibility and list mode follow the latest
     * constants.
     */
    private val constants: Flowable<Constants> = KodeinX.kodein.instance()

    /**
     * Top-level categories exactly as the presenter sent them, unflattened; they are what
     * SelectCategoryDialog is given.
     */
    private var items: List<Category> = emptyList()
    /**
     * The flattened rows. MenuAdapter positions index this list directly, and the navigation strip
     * is derived from it, so it must be replaced and then followed by notifyDataSetChanged on both
     * lists.
     */
    private var recyclerItems: List<RecyclerItem> = emptyList()

    /**
     * While true, setTitle clears the toolbar title so the spinner has the space.
     */
    private var isSpinnerOnScreen: Boolean = false

    /**
     * Grid mode when true, single column otherwise. It is copied from the preference in updateUi
     * and also selects the product layout and the horizontal margins.
     */
    private var menuSmallItemsEnable: Boolean = false

    /**
     * Kept so the previous listener can be removed before a new one is added. Otherwise every
     * updateUi call would stack one more listener on recycler_view.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Categories and subcategories in flattened order. An index into this list is a navigation
     * strip position and a selectedCategoryPos value. For example, A with subcategory A1 followed
     * by B gives [A, A1, B], so B is at 2.
     */
    private fun getRecyclerCategories(): List<Category> {
        return recyclerItems.filter { it.type.isCategory() }.map { it.item as Category }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_menu, container, false)
        // Binding wires the @OnClick and @OnTextChanged handlers below to views in the inflated
        // layout.
        ButterKnife.bind(this, root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lm = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        menu_recycler_view.layoutManager = lm

        menu_recycler_view.adapter = NavCategoryAdapter()
        menu_recycler_view.addItemDecoration(NavCategoryItemDecoration())

        init(view)

        // Constants are received on the io scheduler but delivered on the main thread, because
        // updateUi touches views.
        disposable.add(
            constants
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUi)
        )

        // The view is bound before refreshMenu so that the presenter has a target for showMenu and
        // the other callbacks it delivers.
        presenter.bindView(this)
        recycler_view.adapter?.notifyDataSetChanged()
        presenter.refreshMenu()
    }

    /**
     * Refreshes again on every return to the foreground and reapplies the toolbar state from
     * mConstants.
     */
    override fun onResume() {
        super.onResume()
        recycler_view.adapter?.notifyDataSetChanged()
        presenter.refreshMenu()
        updateUi(mConstants)
    }

    protected open fun updateUi(const: Constants) {
        // Traced: if mConstants.isSwitchTypeMenuEnabled is false the result is false. If it is
        // true and typeMenuEnabled is null or blank, the result is true. Otherwise the stored flag
        // is kept as it is.
        pref.isSwitchTypeMenuEnabled =
            if (!mConstants.isSwitchTypeMenuEnabled) false else if (pref.typeMenuEnabled.isNullOrBlank()) mConstants.isSwitchTypeMenuEnabled else pref.isSwitchTypeMenuEnabled
        menuSmallItemsEnable = pref.isSwitchTypeMenuEnabled

        // The listener is rebound on each call so that clicks always see the latest const.
        toolbar.setOnMenuItemClickListener {
            onMenuItemClick(it, const)
        }
        toolbar.menu.findItem(R.id.menu_item_call).isVisible =
            const.isShowCallButton && const.phones.isNotEmpty()
        toolbar.menu.findItem(R.id.menu_item_search).isVisible = const.isSearch
        toolbar.menu.findItem(R.id.menu_item_awards).isVisible = const.userAwardsInfo != null
        toolbar.menu.findItem(R.id.menu_item_wish_list).isVisible = const.isWishList
        toolbar.menu.findItem(R.id.menu_item_prediction).isVisible = const.prediction
        toolbar.menu.findItem(R.id.menu_item_filter).isVisible = const.isFiltersAvailable
        // Shows the plain sort icon only when the sort is DEFAULT and the ingredients list is
        // empty; any other combination shows the active icon.
        toolbar.menu.findItem(R.id.menu_item_filter).setIcon(
            if (pref.sortType == SortType.DEFAULT && !pref.ingredientsList.isNotEmpty())
                R.drawable.ic_sort
            else
                R.drawable.ic_sort_active
        )
        toolbar.menu.findItem(R.id.menu_item_referral).isVisible =
            const.referralConditions.isReferralSystemActive &&
                    const.referralConditions.isIconOnTopBarEnabled
        // Notification and table reservation stay hidden here whatever the constants say.
        toolbar.menu.findItem(R.id.menu_item_notification).isVisible = false
        toolbar.menu.findItem(R.id.menu_item_table_reservation).isVisible = false
        toolbar.menu.findItem(R.id.menu_item_master_classes).isVisible =
            const.showMasterClasses && const.masterClasses.isNotEmpty()
        toolbar.menu.findItem(R.id.menu_item_video_stream).isVisible =
            const.videoStreams.isNotEmpty()
        toolbar.menu.findItem(R.id.menu_item_qr_code).isVisible =
            const.qrCodeEnable && pref.userNumber.isNotEmpty()
        // The city switcher needs more than one available city; with one or none there is nothing
        // to switch to.
        toolbar.menu.findItem(R.id.menu_item_cities).isVisible =
            const.citySwitcher && const.citiesAvailable.size > 1
        // Shown only when there are no delivery zones (none given or an empty list).
        toolbar.menu.findItem(R.id.menu_item_delivery_info).isVisible =
            const.isDeliveryInfoButtonEnabled && const.deliveryZones.isNullOrEmpty()
        // The chat button needs an active chat and a non-empty userNumber.
        openChatView.visible =
            const.verboxChat.active && pref.userNumber.isNotEmpty()
        openChatView.setOnClickListener {
            startActivity(Intent(context, VerboxChatActivity::class.java))
        }
        // Always ends by rebuilding the products recycler, so the layout manager, adapter and
        // scroll listener match the current grid flag.
        updateProductsRecycler()
    }

    /**
     * Each call installs a new layout manager and a new MenuAdapter. The decoration is added only
     * once because it reads the grid flag at layout time anyway.
     */
    protected open fun updateProductsRecycler() {
        recycler_view.layoutManager = if (menuSmallItemsEnable) {
            GridLayoutManager(requireView().context, 2).apply {
                // In grid mode, products take one of the two spans and every other row takes the
                // full width. For example, a category followed by three products lays out as the
                // header, a row of two, then a row of one.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int) = if (recyclerItems[position].type.isProduct()) 1 else 2
                }
            }
        } else {
            LinearLayoutManager(requireView().context)
        }

        recycler_view.adapter = MenuAdapter()

        if (recycler_view.itemDecorationCount == 0) {
            recycler_view.addItemDecoration(MenuItemDecoration())
        }

        scrollListener?.let { recycler_view.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Tracking is turned back on only when scrolling settles. A tap on the strip turns
                // it off, so the programmatic scroll it starts does not move the highlight while
                // it runs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    needScrollNav = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val pos = if (menuSmallItemsEnable) (recyclerView.layoutManager as GridLayoutManager).findFirstVisibleItemPosition() else (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Example: with rows [PROMOTIONS, A, p1, p2, B] and p2 first visible at 3, the
                // last category above is A, so catPos is 0. With the banner row first visible
                // there is no category above, which also gives 0.
                if (needScrollNav && pos != RecyclerView.NO_POSITION) {
                    val item = recyclerItems[pos]
                    val category = if (item.type.isCategory()) {
                        item.item as Category
                    } else {
                        // Find the last category above the first visible item
                        recyclerItems
                            .withIndex()
                            .filter { it.index < pos }
                            .findLast { it.value.type.isCategory() }
                            ?.value
                            ?.let { it.item as Category }
                    }

                    // Without a category above, the first one is selected
                    val catPos = if (category == null) 0 else getRecyclerCategories()
                        .indexOfFirst { it.id == category.id }

                    // Work happens only when the category index changes, so ordinary scrolling
                    // within one section leaves the strip untouched.
                    if (catPos != selectedCategoryPos) {
                        selectedCategoryPos = catPos
                        requireView().findViewById<RecyclerView>(R.id.menu_recycler_view).adapter!!.notifyDataSetChanged()
                        scrollNavToPos(selectedCategoryPos)
                    }
                }
            }
        }.also { recycler_view.addOnScrollListener(it) }

    }

    /**
     * Most ids are forwarded to onToolbarItemClick with a fixed code. Call goes to the presenter,
     * and search logs an analytics event before opening the search bar. Always returns true, so
     * every click counts as handled, including ids with no branch here.
     */
    protected open fun onMenuItemClick(item: MenuItem, const: Constants): Boolean {
        when (item.itemId) {
            R.id.menu_item_video_stream -> {
                onToolbarItemClick(10)
            }
            R.id.menu_item_call -> presenter.onBtnCallClick()
            R.id.menu_item_awards -> {
                onToolbarItemClick(13)
            }
            R.id.menu_item_wish_list -> {
                onToolbarItemClick(5)
            }
            R.id.menu_item_cities -> {
                onToolbarItemClick(12)
            }
            R.id.menu_item_prediction -> {
                onToolbarItemClick(14)
            }
            R.id.menu_item_delivery_info -> {
                onToolbarItemClick(17)
            }
            R.id.menu_item_qr_code -> {
                onToolbarItemClick(11)
            }
            R.id.menu_item_master_classes -> {
                onToolbarItemClick(16)
            }
            R.id.menu_item_filter -> {
                onToolbarItemClick(4)
            }
            R.id.menu_item_referral -> onToolbarItemClick(18)
            R.id.menu_item_search -> {
                analytic.logBtnSearchClick()
                setSearchEnable(true)
            }
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with bindView in onViewCreated so the presenter does not deliver to a destroyed
        // view.
        presenter.unbindView()
    }

    /**
     * Replaces the whole row list, so a banner row added earlier by showBanners is not kept. Both
     * lists are notified, and the title becomes the first category's name when any category
     * exists.
     */
    override fun showMenu(items: List<Category>) {
        this.items = items
        recyclerItems = items.flatMap { convertCategory(it, ItemType.CATEGORY) }
        recycler_view.adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.menu_recycler_view).adapter?.notifyDataSetChanged()

        if (getRecyclerCategories().isNotEmpty())
            setTitle(getRecyclerCategories().first().name)
    }

    /**
     * Depth-first flattening: the category row, then its products, then each subcategory expanded
     * the same way. Subcategories are typed SUBCATEGORY at every depth. For example, A with
     * products p1 and p2 and subcategory S with p3 gives [A, p1, p2, S, p3].
     */
    private fun convertCategory(category: Category, type: ItemType): List<RecyclerItem> {
        val items = mutableListOf<RecyclerItem>()
        items.add(RecyclerItem(type, category))
        items.addAll(category.products.map { RecyclerItem(ItemType.PRODUCT, it) })
        items.addAll(category.subCategories.flatMap { convertCategory(it, ItemType.SUBCATEGORY) })
        return items
    }

    /**
     * Puts one PROMOTIONS row holding the whole banner list in front. toSet().toList() keeps first
     * occurrences in order and drops later rows that are equal by data-class equality. Two calls
     * with equal lists therefore leave one banner row, while a different list adds a second row.
     */
    override fun showBanners(items: List<Banner>) {
        val ei = mutableListOf(RecyclerItem(ItemType.PROMOTIONS, items))
        ei.addAll(recyclerItems)
        recyclerItems = ei.toSet().toList()
        recycler_view.adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.menu_recycler_view).adapter?.notifyDataSetChanged()
    }

    /**
     * Tapping an entry passes that number string to callNumber; cancel only closes the dialog.
     */
    override fun showPhones(items: List<String>) {
        BottomListDialog(requireContext())
                .apply {
                    setItems(items) { _, position -> callNumber(items[position]) }
                    setNegativeButton(android.R.string.cancel, null)
                }
                .show()
    }

    /**
     * A null title hides the spinner and lets the toolbar title show again. The size check falls
     * back to an empty title when selectedCategoryPos is past the end, for example before any menu
     * has arrived.
     */
    override fun showSpinnerTitle(title: String?) {
        spinner_points.text = title
        isSpinnerOnScreen = title != null
        spinner_points.visibility = (if (title == null) View.GONE else View.VISIBLE)
        setTitle(if (selectedCategoryPos < getRecyclerCategories().size) getRecyclerCategories()[selectedCategoryPos].name else "")
    }

    /**
     * findLast picks the last category or subcategory with the given id. When none matches,
     * nothing scrolls.
     */
    override fun showCustomCategory(customCategoryId: String) {
        val categories = getRecyclerCategories()
        categories.findLast { it.id == customCategoryId }?.let { scrollToCategory(it) }
    }

    /**
     * The views are swapped before the input-method lookup, so the bar still toggles when the
     * activity or the service is unavailable; only the keyboard step is skipped.
     */
    protected open fun setSearchEnable(toEnable: Boolean) {
        toolbar.visibility = if (toEnable) View.GONE else View.VISIBLE
        search_bar_group.visibility = if (toEnable) View.VISIBLE else View.GONE
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            ?: return
        if (toEnable) {
            et_search.requestFocus()
            // The keyboard is requested 100 ms after focus rather than at once. Any error from the
            // timer is ignored.
            Single.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT) }, {})
        } else {
            imm.hideSoftInputFromWindow(et_search.windowToken, 0)
        }
    }

    //Listeners

    @OnClick(R.id.spinner_points)
    fun onPointSpinnerClick() {
        // The presenter decides what the spinner click does.
        presenter.onPointSpinnerClick()
    }

    @OnClick(R.id.menu_button)
    fun onBtnMenuClick() {
        // The dialog gets the top-level categories; its choice comes back through
        // onCategorySelected.
        SelectCategoryDialog.newInstance(this, items)
            .show(parentFragmentManager, null)
    }

    @OnClick(R.id.button_close)
    fun onBtnCancelSearchClick() {
        // Clearing the text also fires onSearchTextChanged with an empty string, so the presenter
        // sees the search reset before the bar is hidden.
        et_search.setText("")
        setSearchEnable(false)
    }

    @OnTextChanged(R.id.et_search)
    fun onSearchTextChanged(text: CharSequence) {
        presenter.onSearchTextChanged(text.toString())
    }

    override fun onCategorySelected(category: Category, pos: Int) {
        scrollToCategory(category)
    }

    /**
     * Used for every title change so that a visible spinner always wins over a category name.
     */
    private fun setTitle(text: String?) {
        toolbar.title = if (isSpinnerOnScreen) null else text
    }

    /**
     * selectedCategoryPos is an index into getRecyclerCategories and drives the strip highlight.
     * needScrollNav lets the scroll listener update that index.
     */
    private var selectedCategoryPos = 0
    private var needScrollNav = true

    private fun scrollToCategory(category: Category) {
        // The target is the first category or subcategory row with a matching id.
        val index = recyclerItems
                .indexOfFirst { it.type.isCategory() && (it.item as Category).id == category.id }
        val firstViewIndex = if (menuSmallItemsEnable) (recycler_view.layoutManager as GridLayoutManager).findFirstVisibleItemPosition() else (recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // Jumps of 20 rows or more skip the animation and land directly with the header at the
        // top. Shorter ones animate, faster the longer the jump: index 5 with row 2 first visible
        // gives a range of 3, so the time per pixel is divided by 4.
        val scrollRange = abs(index - firstViewIndex)
        if (scrollRange < 20) {
            val smoothScroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int = SNAP_TO_START

                // Scrolls faster the more items it has to pass
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                    super.calculateSpeedPerPixel(displayMetrics) / (scrollRange + 1)
            }
            smoothScroller.targetPosition = index
            recycler_view.layoutManager?.startSmoothScroll(smoothScroller)
        } else {
            if (menuSmallItemsEnable) (recycler_view.layoutManager as GridLayoutManager).scrollToPositionWithOffset(index, 0) else (recycler_view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        }
        // The title is set at once, not when the scroll ends.
        setTitle(category.name)
    }

    /**
     * Same scheme as scrollToCategory for the horizontal strip, with a threshold of 10 positions
     * and snapping to the left edge. The title is then taken from selectedCategoryPos, so callers
     * set that before calling.
     */
    private fun scrollNavToPos(index: Int) {
        val firstViewIndex = (menu_recycler_view.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val scrollRange = abs(index - firstViewIndex)
        if (scrollRange < 10) {
            val smoothScroller = object : LinearSmoothScroller(context) {
                override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

                // Scrolls faster the more items it has to pass
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                    super.calculateSpeedPerPixel(displayMetrics) / (scrollRange + 1)
            }
            smoothScroller.targetPosition = index
            menu_recycler_view.layoutManager?.startSmoothScroll(smoothScroller)
        } else {
            (menu_recycler_view.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        }
        setTitle(getRecyclerCategories()[selectedCategoryPos].name)
    }

    /**
     * Reads rows from recyclerItems rather than from a submitted list, so notifyDataSetChanged
     * after replacing recyclerItems is what refreshes it. The grid flag is read when holders are
     * created, which is why updateProductsRecycler builds a new adapter on each call.
     */
    inner class MenuAdapter : ListAdapter<Product, RecyclerView.ViewHolder>(ProductItemDiffCallback()) {
        override fun getItemViewType(position: Int): Int = recyclerItems[position].type.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val type = ItemType.getByOrdinal(viewType)

            val res: Int = when (type) {
                ItemType.PRODUCT -> if (menuSmallItemsEnable) R.layout.item_product_small else R.layout.product_list_item
                ItemType.CATEGORY -> R.layout.item_category
                ItemType.SUBCATEGORY -> R.layout.item_subcategory
                ItemType.PROMOTIONS -> R.layout.item_promotion_list
            }
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(res, parent, false)

            return when (type) {
                ItemType.PRODUCT -> ProductListViewHolder(itemView)
                ItemType.CATEGORY -> CategoryHolder(itemView)
                // Subcategories reuse CategoryHolder, with the item_subcategory layout.
                ItemType.SUBCATEGORY -> CategoryHolder(itemView)
                ItemType.PROMOTIONS -> PromotionListHolder(itemView)
            }
        }

        override fun getItemCount() = recyclerItems.size

        override fun getItemId(position: Int): Long = getItemViewType(position).toLong()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
            val type = ItemType.getByOrdinal(getItemViewType(pos))
            when (type) {
                ItemType.PRODUCT -> (holder as ProductListViewHolder).bind(recyclerItems[pos].item as Product)
                ItemType.CATEGORY -> (holder as CategoryHolder).bind(recyclerItems[pos].item as Category)
                ItemType.SUBCATEGORY -> (holder as CategoryHolder).bind(recyclerItems[pos].item as Category)
                // Banners are ordered by ascending order on each bind. sortedBy returns a new list
                // and leaves the stored one unchanged.
                ItemType.PROMOTIONS -> (holder as PromotionListHolder).bind((recyclerItems[pos].item as List<Banner>).sortedBy { it.order })
            }
        }
    }

    /**
     * Views are looked up through findViewById on each property access rather than cached.
     */
    private inner class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val name: TextView
            get() = itemView.findViewById(R.id.name)

        fun bind(item: Category) {
            name.text = item.name
        }

        private fun copyCategoryToClipboard(item: Category, v: View): Boolean {
            val text = "Category copied to clipboard\nid: ${item.id}\nname: ${item.name}"
            Toast.makeText(v.context, text, Toast.LENGTH_LONG).show()
            val cmb = (v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            cmb.setPrimaryClip(ClipData.newPlainText("category id", text))
            return true
        }
    }

    /**
     * Each bind installs a fresh layout manager and adapter for the banner strip. The decoration
     * is guarded by a count check so repeated binds do not stack margins.
     */
    private inner class PromotionListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recyclerView: RecyclerView
            get() = itemView.findViewById(R.id.recycler_view)

        fun bind(item: List<Banner>) {
            val lm = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.layoutManager = lm
            recyclerView.adapter = PromotionsAdapter(item)
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(PromotionItemDecoration())
            }
        }
    }

    /**
     * The margin is read from resources on first use. With margin m the first banner gets (m, 0,
     * m, 0) and the others (0, 0, m, 0), so the gaps between banners and at both ends all equal m.
     */
    private class PromotionItemDecoration : RecyclerView.ItemDecoration() {

        private var itemMargin: Int? = null

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            if (itemMargin == null)
                itemMargin = view.context.resources.getDimension(R.dimen.margin_item_menu_item).toInt()

            // The first banner also gets a margin on its left side
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.set(itemMargin!!, 0, itemMargin!!, 0)
            else
                outRect.set(0, 0, itemMargin!!, 0)
        }
    }

    /**
     * A fixed banner list handed over at construction; it changes only when PromotionListHolder
     * builds a new adapter.
     */
    private inner class PromotionsAdapter(val item: List<Banner>) : RecyclerView.Adapter<PromotionHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.product_small_banner, parent, false)
            return PromotionHolder(itemView)
        }

        override fun onBindViewHolder(holder: PromotionHolder, pos: Int) {
            holder.bind(item[pos])
        }

        override fun getItemCount() = item.size
    }

    private inner class PromotionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val image: ImageView
            get() = itemView.findViewById(R.id.image)
        private val clickView: View
            get() = itemView.findViewById(R.id.clickView)
        private val placeholder: ImageView
            get() = itemView.findViewById(R.id.placeholder)

        fun bind(item: Banner) {
            // The placeholder pulses from 0.2 to full alpha and back. Five repeats in REVERSE mode
            // make six passes of 800 ms, 4.8 s in all.
            val scene = ObjectAnimator.ofFloat(placeholder, View.ALPHA, 0.2F, 1F)
            scene.duration = 800
            scene.repeatCount = 5
            scene.repeatMode = ValueAnimator.REVERSE
            scene.start()

            item.smallPhoto.let { url -> Picasso.get().safetyLoad(url).into(image) }
            // A click target is set only when there is a large photo and either a description or
            // linked product ids. The bundle copies the banner fields for PromotionDetailsActivity
            // under the keys it is given.
            if (item.largePhoto.isNotEmpty() && (item.description.isNotEmpty() || item.productsId.isNotEmpty())) {
                clickView.setOnClickListener {
                    val b = Bundle()
                    b.putStringArrayList("productsId", ArrayList(item.productsId))
                    b.putString("title", item.title)
                    b.putString("description", item.description)
                    b.putBoolean("isAvailable", item.isAvailable)
                    b.putInt("order", item.order)
                    b.putString("largePhoto", item.largePhoto)
                    b.putString("smallPhoto", item.smallPhoto)
                    val intent = Intent(requireContext(), PromotionDetailsActivity::class.java).putExtras(b)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * An inner class because it reads recyclerItems and the grid flag. Sizes are read lazily on
     * first layout. For rows [PROMOTIONS, CATEGORY, SUBCATEGORY, PRODUCT, CATEGORY], the tops are
     * item, item, category, item and section margins, and only the last row gets a bottom margin.
     */
    private inner class MenuItemDecoration : RecyclerView.ItemDecoration() {

        private var itemMargin: Int? = null
        private var categoryMargin: Int? = null
        private var sectionMargin: Int? = null

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)

            val itemType = parent.adapter!!.itemType(pos)

            if (itemMargin == null) {
                val resources = view.context.resources
                itemMargin = resources.getDimension(R.dimen.margin_item_menu_item).toInt()
                sectionMargin = resources.getDimension(R.dimen.margin_item_menu_item_section).toInt()
                categoryMargin = resources.getDimension(R.dimen.margin_item_menu_item_category).toInt()
            }
            val top = if (pos > 0) {
                val prevItemType = parent.adapter!!.itemType(pos - 1)
                when {
                    // Add margins between categories and subcategories
                    itemType.isSubCategory() && prevItemType.isMainCategory() -> categoryMargin!!
                    // Add margins between any categories and products
                    (itemType.isSubCategory() || itemType.isMainCategory()) && prevItemType.isProduct() -> sectionMargin!!
                    else -> itemMargin!!
                }
            } else {
                itemMargin!!
            }
            val bot = if (pos == recyclerItems.size - 1)
                itemMargin!!
            else
                0
            // Banners run edge to edge. In grid mode each cell gets half a margin on both sides,
            // so two neighbours sit a full margin apart; in list mode each row gets a full margin
            // on each side.
            val x = if (itemType.isPromotions())
                0
            else if (menuSmallItemsEnable)
                itemMargin!! / 2
            else
                itemMargin!!

            outRect.set(x, top, x, bot)
        }

        /**
         * Maps the adapter's view type back to ItemType, the same round trip MenuAdapter uses.
         */
        private fun RecyclerView.Adapter<*>.itemType(pos: Int): ItemType =
            ItemType.getByOrdinal(getItemViewType(pos))

    }

    /**
     * Adds only a right-hand gap after each strip entry, using a size read once from resources.
     */
    class NavCategoryItemDecoration : RecyclerView.ItemDecoration() {

        private var itemMargin: Int? = null

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            if (itemMargin == null)
                itemMargin = view.context.resources.getDimension(R.dimen.margin_item_nav_category).toInt()

            outRect.set(0, 0, itemMargin!!, 0)
        }
    }

    /**
     * The count and items are recomputed from recyclerItems on every call, so notifyDataSetChanged
     * after recyclerItems changes is enough to resync the strip.
     */
    private inner class NavCategoryAdapter : RecyclerView.Adapter<NavCategoryHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavCategoryHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_navigation_category, parent, false)
            return NavCategoryHolder(itemView)
        }

        override fun getItemCount() = getRecyclerCategories().size

        override fun onBindViewHolder(holder: NavCategoryHolder, pos: Int) {
            holder.bind(getRecyclerCategories()[pos], pos)
        }
    }

    inner class NavCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The selected state marks the current category. A tap records the position and turns off
         * scroll tracking until the list goes idle, so the programmatic scroll does not override
         * the highlight before it finishes.
         */
        fun bind(item: Category, pos: Int) {

            (itemView as TextView).text = item.name
            itemView.isSelected = pos == selectedCategoryPos
            itemView.setOnClickListener {
                selectedCategoryPos = pos
                needScrollNav = false
                requireView().findViewById<RecyclerView>(R.id.menu_recycler_view).adapter!!.notifyDataSetChanged()
                scrollToCategory(item)
            }
        }
    }

    /**
     * Products match by id for identity and by equals for contents.
     */
    private class ProductItemDiffCallback : DiffUtil.ItemCallback<Product>() {

        override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean {
            return oldItem == newItem
        }
    }
}
