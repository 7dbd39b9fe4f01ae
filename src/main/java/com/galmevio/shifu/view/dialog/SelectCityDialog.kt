/*
 * Shows a full-screen flat list of city names and hands the tapped name, with its index, to the
 * target fragment before closing. newInstance rejects targets that are not CitySelectedListener
 * and puts the names in the arguments. onViewCreated reads them back, preferring saved state, and
 * the adapter binds straight from items. onSaveInstanceState writes the list back under the same
 * key, so a recreated dialog shows the same names. The toolbar's close item also dismisses the
 * dialog.
 */
package com.galmevio.shifu.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmevio.shifu.R
import com.galmevio.shifu.view.customView.CollapseLayoutCenteredTitleToolbar

class SelectCityDialog : DialogFragment() {

    companion object {
        private const val ARG_ITEMS = "items"

        fun newInstance(
            fragment: Fragment,
            items: List<String>
        ): SelectCityDialog {
            // Checking here means the cast of targetFragment in SelectCityHolder.bind cannot fail
            // later.
            if (fragment !is CitySelectedListener) {
                throw IllegalArgumentException("fragment must be instance of CitySelectedListener")
            }
            return SelectCityDialog().apply {
                setTargetFragment(fragment, 0)
                arguments = Bundle().apply {
                    putStringArrayList(ARG_ITEMS, ArrayList(items))
                }
            }
        }
    }

    private lateinit var items: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme)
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

        // Saved state wins over the arguments because both hold the list under ARG_ITEMS; the !!
        // throws if neither has it, and toList copies the names into a new list.
        items = (savedInstanceState ?: arguments)!!
            .getStringArrayList(ARG_ITEMS)!!
            .toList()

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
            adapter = SelectCityAdapter()
            addItemDecoration(decoration)
        }

        // The click listener is set directly on the toolbar instead of going through the options
        // menu. It returns true for every item, so all clicks are consumed, and only the close
        // item has an effect.
        requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar).setOnMenuItemClickListener {
            if (it.itemId == R.id.menu_item_close) {
                dialog?.dismiss()
            }
            return@setOnMenuItemClickListener true
        }
    }

    override fun onStart() {
        super.onStart()
        // Sized here, once the dialog's window exists; MATCH_PARENT in both directions makes the
        // dialog fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(ARG_ITEMS, ArrayList(items))
    }

    interface CitySelectedListener {
        fun onCitySelected(city: String, pos: Int)
    }

    inner class SelectCityAdapter : RecyclerView.Adapter<SelectCityHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SelectCityHolder {
            return SelectCityHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_city,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(
            holder: SelectCityHolder,
            position: Int
        ) {
            // pos equals the index in the list given to newInstance; for example, the third name
            // gives 2.
            holder.bind(items[position], position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    inner class SelectCityHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(city: String, pos: Int) {
            itemView.findViewById<TextView>(R.id.name).text = city
            itemView.findViewById<TextView>(R.id.name).setOnClickListener {
                (targetFragment as CitySelectedListener).onCitySelected(city, pos)
                // Dismissed only after the callback, so the listener runs while the dialog is
                // still attached.
                dialog?.dismiss()
            }
        }
    }
}
