/*
 * Shows a full-screen list of categories that the user drills into. Tapping a category that has
 * subcategories swaps the list for them and shows an up arrow; tapping one without subcategories
 * reports it to the target fragment and closes the dialog. newInstance checks that the target is a
 * CategorySelectedListener and stores the items in the arguments, and onViewCreated reads them
 * back, preferring saved state. The adapter always reads through getVisibleItems, so changing
 * visibleItems and calling notifyDataSetChanged is enough to redraw the list.
 */
package com.galmevio.shifu.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galmevio.shifu.R
import com.galmevio.shifu.data.entities.Category

class SelectCategoryDialog : DialogFragment() {

    companion object {
        private const val ARG_ITEMS = "items"

        fun newInstance(
            fragment: Fragment,
            items: List<Category>
        ): SelectCategoryDialog {
            // Checking here means the cast of targetFragment in SelectCityHolder.bind cannot fail
            // later.
            if (fragment !is CategorySelectedListener) {
                throw IllegalArgumentException("fragment must be instance of CitySelectedListener")
            }
            return SelectCategoryDialog().apply {
                setTargetFragment(fragment, 0)
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_ITEMS, ArrayList(items))
                }
            }
        }
    }

    private lateinit var items: List<Category>
    /**
     * Empty stands for the top level; the code only ever sets this to items or to a non-empty
     * subcategory list, because tapping a leaf closes the dialog instead.
     */
    private var visibleItems: List<Category> = emptyList()

    // Top-level categories are shown until a subcategory level has been opened
    private fun getVisibleItems(): List<Category>{
        return if (visibleItems.isEmpty()) items else visibleItems
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme)
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for the toolbar
        // that onViewCreated installs as the support action bar.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.dialog_select_city,
        null,
        false
    )

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view,
            savedInstanceState
        )

        val context = view.context

        // Saved state is read before the arguments so that a recreated dialog gets the list
        // written by onSaveInstanceState; both bundles use the same key, and the !! throws if
        // neither the bundle nor the list is present.
        items = (savedInstanceState ?: arguments)!!
            .getParcelableArrayList<Category>(ARG_ITEMS)!!

        (activity as AppCompatActivity).setSupportActionBar(
            requireView().findViewById<View?>(R.id.toolbar) as Toolbar?
        )
        // Title starts as the top-level label; opening a subcategory level replaces it with that
        // category's name, and home restores it.
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title =
            getString(R.string.food)

        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.divider_main
                )!!
            )
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter holds no list of its own; it reads getVisibleItems on every bind and
            // count.
            adapter = SelectCityAdapter()
            addItemDecoration(decoration)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(ARG_ITEMS, ArrayList(items))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.all_base_dialog_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home always jumps straight to the top level, however deep the user went: from a
            // grandchild list it shows items again, not the parent level.
            visibleItems = items
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title =
                getString(R.string.food)

            (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            // Consumes the home click; the close item dismisses and then still falls through to
            // super.
            return true
        } else if (item.itemId == R.id.menu_item_close) {
            dialog?.dismiss()
        }

        return super.onOptionsItemSelected(item)
    }

    interface CategorySelectedListener {
        fun onCategorySelected(category: Category, pos: Int)
    }

    inner class SelectCityAdapter : RecyclerView.Adapter<SelectCityHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SelectCityHolder {
            return SelectCityHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.dialog_select_category_item_category,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(
            holder: SelectCityHolder,
            position: Int
        ) {
            // position indexes whichever list is visible, so the pos later passed to the listener
            // is the index inside the current subcategory list, not inside items.
            holder.bind(getVisibleItems()[position], position)
        }

        override fun getItemCount(): Int {
            return getVisibleItems().size
        }

    }

    inner class SelectCityHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(category: Category, pos: Int) {
            itemView.findViewById<TextView>(R.id.name).text = category.name
            itemView.findViewById<TextView>(R.id.name).setOnClickListener {
                // A category with no subcategories is a leaf, so it is selected and the dialog
                // closes; otherwise the dialog descends one level.
                if (category.subCategories.isEmpty()) {
                    (targetFragment as CategorySelectedListener).onCategorySelected(
                        category,
                        pos
                    )
                    dialog?.dismiss()
                } else {
                    // The current level is replaced rather than stacked, so no path is kept; this
                    // is why home can only return to the top level.
                    visibleItems = category.subCategories
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
                    requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title =
                        category.name

                    (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(
                        true
                    )
                }

            }

        }
    }
}
