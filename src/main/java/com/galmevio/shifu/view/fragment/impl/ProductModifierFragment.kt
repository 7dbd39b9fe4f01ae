/*
 * Shows a product's options and lets the user pick them: variants as radio buttons, standalone
 * modifiers as checkbox rows, and modifier groups as radio lists, checkbox lists or three-column
 * grids. onCreateView reads the Product from saved state or arguments and hands it to the
 * presenter through bindView. The presenter then drives the screen through the contract methods
 * (variants, modifiers, groups, quantity, dialogs, close). Every click goes to the presenter
 * first, and the row is then redrawn from the same ProductModifier object, so any change the
 * presenter makes to that object shows up at once. Rows are built on the IO scheduler and attached
 * on the main thread, and two disposables let a new list or view destruction cancel work still
 * pending.
 */
package com.galmevio.shifu.view.fragment.impl

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife
import com.github.salomonbrys.kodein.instance
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ithinkers.konteynerbeer.R
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import com.galmevio.shifu.extensions.ViewGroupExtensions
import com.galmevio.shifu.presenter.base.IProductModifierPresenter
import com.galmevio.shifu.presenter.contracts.ProductModifierContract
import com.galmevio.shifu.view.adapter.adapters.ProductModifierGridAdapter
import com.galmevio.shifu.view.adapter.viewHolder.ProductModifierGridViewHolder
import com.galmevio.shifu.view.customView.BuyButtonView
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Implements ProductModifierContract so the presenter can push data and messages back. All view
 * fields are lateinit and only filled by ButterKnife in onCreateView, so no contract method may
 * run before that.
 */
class ProductModifierFragment : Fragment(), ProductModifierContract {

    companion object {
        /**
         * The same key is used for the fragment arguments and for the saved instance state, so a
         * recreated fragment finds the product under the name it was first given.
         */
        private const val ARG_PRODUCT = "product"

        /**
         * Use this factory: onCreateView throws IllegalArgumentException when the fragment has no
         * arguments bundle, and the product must be Parcelable to go into it.
         */
        fun newInstance(product: Product): ProductModifierFragment {
            val args = Bundle()
            args.putParcelable(ARG_PRODUCT, product)
            val fragment = ProductModifierFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Resolved from the Kodein container when the fragment is constructed. setGroupModifiers reads
     * hiddenModifierGroups from it to drop groups before they are inflated.
     */
    protected open val settings: Constants = KodeinX.kodein.instance()

    /**
     * Resolved at construction. It receives bindView and every click the screen produces.
     */
    protected open val presenter: IProductModifierPresenter = KodeinX.kodein.instance()

    /**
     * Kept so onSaveInstanceState can write it back. After onCreateView it is non-null, because
     * requireNotNull throws otherwise.
     */
    private var product: Product? = null

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.collapsing_toolbar)
    lateinit var collapsingToolbar: CollapsingToolbarLayout

    @BindView(R.id.btn_add_to_basket)
    lateinit var buyButton: BuyButtonView

    /**
     * Appended after the formatted price in modifier labels. A modifier "Cheese" with price 15.0
     * becomes "Cheese (" + formatted 15.0 + currency + ")".
     */
    @BindString(R.string.currency)
    lateinit var currency: String

    @BindView(R.id.product_image)
    lateinit var productImg: ImageView

    @BindView(R.id.lv_group_modifiers_container)
    lateinit var lvGroupModifiersContainer: ViewGroup

    @BindView(R.id.lv_modifiers_container)
    lateinit var lvModifiersContainer: ViewGroup

    @BindView(R.id.rg_product_variants)
    lateinit var rgProductVariants: RadioGroup

    /**
     * Shows the stock left for the radio-group modifier clicked last. Only onRadioItemClick
     * changes it.
     */
    @BindView(R.id.storageLeftovers)
    lateinit var storageLeftovers: TextView

    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(
            R.layout.fragment_product_modifiers, container,
            false
        )
        // Must come before any lateinit view field is read. Otherwise Kotlin throws
        // UninitializedPropertyAccessException.
        ButterKnife.bind(this, view)
        // Saved state wins over the arguments, so after recreation the product written by
        // onSaveInstanceState is the one restored.
        product = if (savedInstanceState != null) {
            savedInstanceState.getParcelable(ARG_PRODUCT)
        } else {
            if (arguments == null) throw IllegalArgumentException()
            arguments!!.getParcelable(ARG_PRODUCT)
        }
        // A missing key gives null from getParcelable, and this turns that into an
        // IllegalArgumentException, the same failure as missing arguments.
        requireNotNull(product)

        buyButton.setButtonType(true)
        buyButton.setBigStyle()
        // The view was inflated with attachToRoot false, so rootView is the fragment layout's
        // root. The lookups therefore search the whole layout, not just the buy button.
        val btnPlus = buyButton.rootView.findViewById<View>(R.id.buyPlus)
        val btnMinus = buyButton.rootView.findViewById<View>(R.id.butMinus)

        btnPlus.setOnClickListener { presenter.onBtnPlusClick() }
        btnMinus.setOnClickListener { presenter.onBtnMinusClick() }

        // Returning true consumes the close item. Returning false for other items leaves them to
        // any other handler.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.menu_item_close) {
                // Finishing here sets no result, so the caller sees the default cancelled result.
                // close() sets RESULT_OK instead.
                activity?.finish()
                return@setOnMenuItemClickListener true
            }
            return@setOnMenuItemClickListener false
        }

        collapsingToolbar.title = product?.name
        // The image is loaded only when photo is non-null and non-empty. Otherwise productImg
        // keeps whatever the layout gives it.
        if (product?.photo?.isNotEmpty() == true) {
            Picasso.get().load(product?.photo).into(productImg)
        }
        // Called after every view above is bound and set up, so any call the presenter makes back
        // from bindView finds working views.
        presenter.bindView(this, product!!)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView throws if the fragment has no view. That cannot happen here, since
        // onViewCreated follows a non-null onCreateView.
        requireView().findViewById<TextView>(R.id.btnAdd).setOnClickListener { presenter.onBtnAddClick() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the same product so onCreateView can restore it without relying on the arguments.
        outState.putParcelable(ARG_PRODUCT, product)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops pipelines that are still running from adding rows to containers of a
        // destroyed view.
        modifiersDisposable?.dispose()
        groupModifiersDisposable?.dispose()
    }

    private var modifiersDisposable: Disposable? = null
    private var groupModifiersDisposable: Disposable? = null

    override fun setProductName(name: String) {

    }

    /**
     * Adds one RadioButton per variant in list order. The first is checked and reported to the
     * presenter, so a non-empty list always gives the presenter an initial variant. An empty list
     * adds nothing and selects nothing.
     */
    override fun setProductVariants(productVariants: List<Product>) {
        val textViewPadding = resources.getDimension(R.dimen.padding_item_group_modifier).toInt()
        productVariants.forEachIndexed { pos, variant ->
            val radioButton = RadioButton(context).apply {
                text = TextHelper.getInstance().createFullNameForProductVariant(context, variant)
                setPadding(textViewPadding, textViewPadding, textViewPadding, textViewPadding)
                setOnClickListener {
                    presenter.onProductSelected(variant)
                }
            }
            val radioButtonLayoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            rgProductVariants.addView(radioButton, radioButtonLayoutParams)

            // With exactly one variant there is nothing to choose: the radio mark and padding are
            // removed and the whole group is hidden. That variant is still selected in the pos ==
            // 0 branch below.
            if (productVariants.size == 1) {
                radioButton.buttonDrawable = null
                radioButton.setPadding(0, 0, 0, 0)
                rgProductVariants.visibility = View.GONE
            }

            if (pos == 0) {
                // Setting isChecked in code does not fire the click listener, so the presenter is
                // told about the selection explicitly on the next line.
                radioButton.isChecked = true
                presenter.onProductSelected(variant)
            }
        }
    }

    override fun setQuantity(quantity: Int) {
        buyButton.setQuantity(quantity)
    }

    override fun setSum(sum: Double) {
    }

    override fun showMinAmountForGroupMsg(categoryName: String, minAmount: Int) {
        BottomBaseDialog(requireContext()).apply {
            // The string resource is formatted with the group name and the minimum count, in that
            // order.
            setMessage(getString(R.string.dialog_product_modifiers_min_amount_for_group, categoryName, minAmount))
            setPositiveButton(android.R.string.ok)
            show()
        }
    }

    override fun showOutOfStockMsg() {
        BottomBaseDialog(requireContext()).apply {
            setMessage(R.string.out_of_stock)
            setPositiveButton(android.R.string.ok)
            show()
        }
    }

    override fun close() {
        // RESULT_OK lets the launching activity tell this close apart from the toolbar close,
        // which finishes without a result.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun setModifiers(productModifiers: List<ProductModifier>) {
        val layoutInflater = LayoutInflater.from(context)

        // Clearing the container and disposing the earlier pipeline makes a repeat call replace
        // the rows instead of adding a second set.
        lvModifiersContainer.removeAllViews()
        modifiersDisposable?.dispose()
        // Each modifier's row is inflated, labelled and wired inside flatMap on the IO scheduler.
        // The inner observable sets the checkbox on the main thread, and the subscriber attaches
        // the finished row there.
        modifiersDisposable = Observable.fromIterable(productModifiers)
            .subscribeOn(Schedulers.io())
            .flatMap { modifier ->
                val theChild = layoutInflater.inflate(R.layout.item_product_modifier, null, false)
                val tvName = theChild.findViewById<TextView>(R.id.tv_name)
                val checkBox = theChild.findViewById<CheckBox>(R.id.checkbox)
                val tvAmount = theChild.findViewById<TextView>(R.id.tv_amount)
                val btnMinus = theChild.findViewById<ImageView>(R.id.btn_minus)
                val btnPlus = theChild.findViewById<ImageView>(R.id.btn_plus)
                val amountContainer = theChild.findViewById<View>(R.id.amount_container)
                val name = modifier.name
                // A price of 0.0 or below shows the name alone. A positive price adds the
                // formatted price and currency in parentheses.
                val priceToShow = if (modifier.price > 0.0) {
                    val prodSum = TextHelper.getInstance().formatDoubleToPriceString(modifier.price)
                    name + " (" + prodSum + currency + ")"
                } else {
                    name
                }
                tvName.text = priceToShow
                // A required modifier cannot be unticked, and its amount is raised to at least 1.
                // The raise is written into the modifier object itself, not only into the view, so
                // an amount of 0 becomes 1 before the row is drawn.
                if (modifier.required) {
                    checkBox.isEnabled = false
                    if (modifier.amount < 1) {
                        modifier.amount = 1
                    }
                }

                // The row, checkbox, minus and plus each call the presenter first and then
                // updateItem. updateItem reads modifier.amount afterwards, so the row reflects
                // whatever the presenter changed.
                theChild.setOnClickListener {
                    presenter.onModifierItemClick(modifier)
                    updateItem(checkBox, modifier, btnMinus, amountContainer, tvAmount)
                }

                checkBox.setOnClickListener {
                    presenter.onModifierItemClick(modifier)
                    updateItem(checkBox, modifier, btnMinus, amountContainer, tvAmount)
                }

                btnMinus.setOnClickListener {
                    presenter.onModifierBtnMinusClick(modifier)
                    updateItem(checkBox, modifier, btnMinus, amountContainer, tvAmount)
                }

                btnPlus.setOnClickListener {
                    presenter.onModifierBtnPlusClick(modifier)
                    updateItem(checkBox, modifier, btnMinus, amountContainer, tvAmount)
                }

                // Sets the minus icon, amount box and count before the row is shown. The checkbox
                // is set separately on the main thread below.
                updateNonMainThreatElements(modifier, btnMinus, amountContainer, tvAmount)

                // The checkbox is ticked when amount > 0, and the row is passed on so the
                // subscriber can attach it.
                Observable.just(theChild.findViewById<CheckBox>(R.id.checkbox))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { checkbox -> checkbox.isChecked = modifier.amount > 0 }
                    .map { theChild }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // addView throws IllegalStateException for a view that already has a parent, so
                // any existing parent is emptied first. A row just inflated with a null root has
                // no parent, so this normally does nothing.
                it?.parent?.let { parent ->
                    (parent as ViewGroup).removeAllViews()
                }
                lvModifiersContainer.addView(it)
            }
    }

    /**
     * Redraws a row's amount controls from modifier.amount and maxAmount. Amount 1 shows the
     * delete icon, since the next minus removes the item, and any other amount shows the minus
     * icon. The amount box is hidden at amount 0 or when maxAmount is 1. For example, amount 3
     * with maxAmount 5 gives the minus icon, a visible box and "3".
     */
    private fun updateNonMainThreatElements(
        modifier: ProductModifier,
        btnMinus: ImageView,
        amountContainer: View,
        tvAmount: TextView
    ) {
        if (modifier.amount == 1) {
            btnMinus.setImageResource(R.drawable.ic_delete)
        } else {
            btnMinus.setImageResource(R.drawable.ic_minus)
        }

        if (modifier.amount == 0 || modifier.maxAmount == 1) {
            amountContainer.visibility = View.GONE
        } else {
            amountContainer.visibility = View.VISIBLE
        }
        tvAmount.text = modifier.amount.toString()
    }

    /**
     * Runs after every click on a modifier row. It redraws the amount controls and ticks the
     * checkbox exactly when amount > 0.
     */
    private fun updateItem(
        checkBox: CheckBox, modifier: ProductModifier,
        btnMinus: ImageView, amountContainer: View, tvAmount: TextView
    ) {
        updateNonMainThreatElements(modifier, btnMinus, amountContainer, tvAmount)
        checkBox.isChecked = modifier.amount > 0
    }

    /**
     * Builds one section per modifier group. Before a group is inflated, the ones whose modifierId
     * is in settings.hiddenModifierGroups are dropped. maxAmount 1 puts the rows in the radio
     * container, and any other value in the checkbox container. A group where any modifier has a
     * photo becomes a single grid either way.
     */
    override fun setGroupModifiers(productGroupModifiers: List<ProductGroupModifier>) {
        val layoutInflater = LayoutInflater.from(context)

        lvGroupModifiersContainer.removeAllViews()
        // Same replace-not-append rule as in setModifiers: the old rows are removed and the
        // earlier pipeline is disposed.
        groupModifiersDisposable?.dispose()
        val padding = requireContext().resources.getDimension(R.dimen.padding_item_group_modifier)
        // Every child row of a group is added full width with its own height.
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        groupModifiersDisposable = Observable.fromIterable(productGroupModifiers)
            .subscribeOn(Schedulers.io())
            .filter { it -> !settings.hiddenModifierGroups.contains(it.modifierId) }
            .flatMap { groupModifier ->
                val theChild = layoutInflater.inflate(R.layout.item_product_group_modifier, null, false)
                val tvGroupName = theChild.findViewById<TextView>(R.id.tv_group_name)
                // An empty or null group name hides the title instead of showing a blank line.
                if (TextUtils.isEmpty(groupModifier.name)) {
                    tvGroupName.visibility = View.GONE
                } else {
                    tvGroupName.text = groupModifier.name
                }

                // For example, maxAmount 1 picks rg_modifiers_container and maxAmount 3 picks
                // ckb_modifiers_container.
                val modifiersContainer = when (groupModifier.maxAmount) {
                    1 -> theChild.findViewById<LinearLayout>(R.id.rg_modifiers_container)
                    else -> theChild.findViewById<LinearLayout>(R.id.ckb_modifiers_container)
                }
                // The group section is attached on the main thread first, then work switches back
                // to IO to build its children, which are added into the section already on screen.
                Observable.just(theChild)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { lvGroupModifiersContainer.addView(theChild) }
                    .observeOn(Schedulers.io())
                    .flatMap { mainContainer ->
                        val adapter = ProductModifierGridAdapter()
                        // Groups where any modifier has a photo are shown as a grid
                        if (groupModifier.maxAmount == 1) {
                            if (groupModifier.modifiers.any { it.photo.isNotEmpty() }) {
                                // fromArray with the list as its only argument emits the whole
                                // list as one item. The group therefore gets one grid view holding
                                // all its modifiers, not one view per modifier.
                                Observable.fromArray(groupModifier.modifiers)
                                    .flatMap {
                                        Observable.just(
                                            createGroupModifierChildItemGrid(
                                                it,
                                                groupModifier,
                                                layoutInflater,
                                                adapter
                                            )
                                        )
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                    }
                            } else {
                                // concatMap keeps the rows in modifier order. zipWith can then
                                // pair the nth row with the nth modifier and check its radio
                                // button when that modifier's amount > 0.
                                Observable.just(groupModifier.modifiers)
                                    .flatMapIterable { it }
                                    .concatMap {
                                        Observable.just(
                                            createGroupModifierChildRadioItem(
                                                it,
                                                groupModifier
                                            )
                                        )
                                            .subscribeOn(Schedulers.io())
                                    }.zipWith(
                                        Observable.fromIterable(groupModifier.modifiers),
                                        BiFunction { view, modifier ->
                                            view.findViewById<CompoundButton>(R.id.checkbox)
                                                .isChecked = modifier.amount > 0
                                            view
                                        })
                            }
                        } else {
                            // Multi-choice groups with photos use the same grid. Its get-button
                            // handler checks maxAmount to choose between single and multi
                            // selection.
                            if (groupModifier.modifiers.any { it.photo.isNotEmpty() }) {
                                Observable.fromArray(groupModifier.modifiers)
                                    .flatMap {
                                        Observable.just(
                                            createGroupModifierChildItemGrid(
                                                it,
                                                groupModifier,
                                                layoutInflater,
                                                adapter
                                            )
                                        )
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                    }
                            } else {
                                // Each checkbox row is built on IO through
                                // createGroupModifierChildItem. Checked state is not set here; the
                                // row's amount controls are drawn when it is built.
                                Observable.just(groupModifier.modifiers)
                                    .flatMapIterable { it }
                                    .flatMap {
                                        Observable.just(
                                            createGroupModifierChildItem(
                                                it,
                                                groupModifier,
                                                layoutInflater
                                            )
                                        )
                                            .subscribeOn(Schedulers.io())
                                    }
                            }
                        }.observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // Same parent guard as in setModifiers, needed because addView
                                // rejects a view that already has a parent.
                                it?.parent?.let { parent ->
                                    (parent as ViewGroup).removeAllViews()
                                }
                                modifiersContainer.addView(it, lp)
                            }
                    }
            }
            .subscribe({ }, {
                AppLogger.e(it)
            })
    }

    /**
     * Builds a checkbox row like the ones in setModifiers, but its clicks go to the group-aware
     * presenter methods. A required modifier only gets a disabled checkbox, and its amount is left
     * unchanged.
     */
    private fun createGroupModifierChildItem(
        modifier: ProductModifier,
        groupModifier: ProductGroupModifier,
        layoutInflater: LayoutInflater
    ): View {
        val theChild = layoutInflater.inflate(R.layout.item_product_modifier, null, false)
        val tvName = theChild.findViewById<TextView>(R.id.tv_name)
        val checkBox = theChild.findViewById<CheckBox>(R.id.checkbox)
        val tvAmount = theChild.findViewById<TextView>(R.id.tv_amount)
        val btnMinus = theChild.findViewById<ImageView>(R.id.btn_minus)
        val btnPlus = theChild.findViewById<ImageView>(R.id.btn_plus)
        val amountContainer = theChild.findViewById<View>(R.id.amount_container)
        val name = modifier.name
        val priceToShow = if (modifier.price > 0.0) {
            val prodSum = TextHelper.getInstance().formatDoubleToPriceString(modifier.price)
            name + " (" + prodSum + currency + ")"
        } else {
            name
        }
        tvName.text = priceToShow
        if (modifier.required) {
            checkBox.isEnabled = false
        }

        theChild.setOnClickListener {
            presenter.onGroupModifierItemClick(groupModifier, modifier)
            updateItem(checkBox, modifier, btnMinus, amountContainer, tvAmount)
        }

        checkBox.setOnClickListener {
            presenter.onGroupModifierItemClick(groupModifier, modifier)
            updateItem(checkBox, modifier, btnMinus, amountContainer, tvAmount)
        }

        btnMinus.setOnClickListener {
            presenter.onGroupModifierBtnMinusClick(groupModifier, modifier)
            updateItem(checkBox, modifier, btnMinus, amountContainer, tvAmount)
        }

        btnPlus.setOnClickListener {
            presenter.onGroupModifierBtnPlusClick(groupModifier, modifier)
            updateItem(checkBox, modifier, btnMinus, amountContainer, tvAmount)
        }

        updateNonMainThreatElements(modifier, btnMinus, amountContainer, tvAmount)

        return theChild
    }

    /**
     * Builds a single-choice row with the fragment's own layoutInflater property, since it takes
     * no inflater parameter. A tap on the row and a tap on its radio button both go to
     * onRadioItemClick.
     */
    private fun createGroupModifierChildRadioItem(
        modifier: ProductModifier,
        groupModifier: ProductGroupModifier
    ): View {
        val theChild = layoutInflater.inflate(R.layout.item_product_radio_modifier, null, false)
        val name = modifier.name
        val priceToShow = if (modifier.price > 0.0) {
            val prodSum = TextHelper.getInstance().formatDoubleToPriceString(modifier.price)
            name + " (" + prodSum + currency + ")"
        } else {
            name
        }
        theChild.findViewById<AppCompatTextView>(R.id.name).text = priceToShow
        theChild.setOnClickListener {
            val radioButton = theChild.findViewById<AppCompatRadioButton>(R.id.checkbox)
            onRadioItemClick(groupModifier, modifier, theChild, radioButton)
        }
        theChild.findViewById<AppCompatRadioButton>(R.id.checkbox).setOnClickListener {
            onRadioItemClick(groupModifier, modifier, theChild, it as CompoundButton)
        }
        return theChild
    }

    /**
     * The presenter is told first, then every sibling in the same container is unchecked. This row
     * is checked only if the presenter left its amount non-zero, so at most one row in a group
     * appears selected.
     */
    private fun onRadioItemClick(
        groupModifier: ProductGroupModifier,
        modifier: ProductModifier,
        theChild: View,
        radioButton: CompoundButton
    ) {
        presenter.onChildModifierSelected(groupModifier, modifier)
        val parent = theChild.parent as ViewGroup
        ViewGroupExtensions.children(parent).map {
            it.findViewById<CompoundButton>(R.id.checkbox)
        }.forEach { it.isChecked = false }
        radioButton.isChecked = modifier.amount != 0

        // Double.MAX_VALUE marks a modifier with no stock figure, and the label is hidden.
        // Otherwise the amount is shown truncated to a whole number: 2.5 with unit "kg" becomes
        // the amount_of_product text + " 2 kg".
        if (modifier.storageLeftovers != Double.MAX_VALUE) {
            var storageLeftoversStr = "${modifier.storageLeftovers}"
            try {
                storageLeftoversStr = modifier.storageLeftovers.toInt().toString()
            } catch (ignore: Exception) {
            }
            storageLeftovers.visibility = View.VISIBLE
            storageLeftovers.text = resources.getText(R.string.amount_of_product)
                .toString() + " " + storageLeftoversStr + " " + modifier.storageLeftoversMeasureUnit
        } else {
            storageLeftovers.visibility = View.GONE
        }
    }

    /**
     * Puts all of a group's modifiers in a three-column grid. Both callers pass
     * groupModifier.modifiers as modifier, so an index found in one list points to the same item
     * in the other.
     */
    private fun createGroupModifierChildItemGrid(
        modifier: List<ProductModifier>,
        groupModifier: ProductGroupModifier,
        layoutInflater: LayoutInflater,
        adapter: ProductModifierGridAdapter
    ): View {
        val theChild = layoutInflater.inflate(R.layout.item_product_group_modifier_rv, null, false)
        val mRecyclerView = theChild.findViewById<RecyclerView>(R.id.rv_modifiers_container)
        mRecyclerView.layoutManager = GridLayoutManager(theChild.context, 3)
        val listOfNamesForRV = groupModifier.modifiers
        // Index of the first modifier whose amount is exactly 1, or -1 if there is none. Amounts
        // [0, 1, 0] give 1. It is updated as the user picks in a single-choice group.
        var positionItem = listOfNamesForRV.indexOf(groupModifier.modifiers.find { it.amount == 1 })

        adapter.setOnItemClickListener(object : ProductModifierGridViewHolder.OnClickListener {
            // Minus and plus go to the presenter, then only the tapped cell is redrawn.
            override fun onMinusClick(position: Int) {
                presenter.onGroupModifierBtnMinusClick(groupModifier, modifier[position])
                adapter.notifyItemChanged(position)
            }

            override fun onPlusClick(position: Int) {
                presenter.onGroupModifierBtnPlusClick(groupModifier, modifier[position])
                adapter.notifyItemChanged(position)
            }

            // In a single-choice group, tapping a different cell first decrements the previous
            // pick through the minus handler and redraws it, then selects the new cell and
            // remembers its index. Tapping the current pick selects it again. In a multi-choice
            // group, the tap is passed on as an item click. The tapped cell is always redrawn at
            // the end.
            override fun onGetBtnClick(position: Int) {
                if (groupModifier.maxAmount == 1) {
                    if (positionItem != position) {
                        if (positionItem != -1) presenter.onGroupModifierBtnMinusClick(
                            groupModifier,
                            modifier[positionItem]
                        )
                        adapter.notifyItemChanged(positionItem)
                        presenter.onChildModifierSelected(groupModifier, modifier[position])
                        positionItem = position
                    } else {
                        presenter.onChildModifierSelected(groupModifier, modifier[position])
                    }
                } else {
                    presenter.onGroupModifierItemClick(groupModifier, modifier[position])
                }
                adapter.notifyItemChanged(position)
            }
        })
        // The list is submitted before the adapter is attached, so the grid shows all modifiers
        // when it first lays out.
        adapter.submitList(modifier)
        mRecyclerView.adapter = adapter
        return theChild
    }

    override fun showProductAddedMessage(product: Product) {
    }
}
