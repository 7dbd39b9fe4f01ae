/*
 * Shows a full-screen dialog that lists the delivery zones passed in at creation and reports the
 * tapped zone to a listener. A newInstance factory checks that the caller implements
 * DeliveryZoneSelectedListener and stores the list in the arguments bundle. For a fragment caller
 * it also sets that fragment as the target fragment. onViewCreated loads the list into items, then
 * wires the toolbar close action and the RecyclerView. The inner adapter and holder read items
 * directly, so the list must be loaded before binding starts. Tapping a row notifies the target
 * fragment if it is a listener, otherwise the hosting activity, and then dismisses the dialog.
 */
package com.galmevio.shifu.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryZone
import com.galmevio.shifu.view.customView.CollapseLayoutCenteredTitleToolbar

open class SelectDeliveryZoneDialog : DialogFragment() {

    /**
     * Shared with the inner adapter and holder; it is lateinit, so reading it before onViewCreated
     * assigns it throws.
     */
    private lateinit var items: List<DeliveryZone>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with the app theme rather than a dialog theme; together with the
        // MATCH_PARENT window size set in onStart, the dialog fills the screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to a parent, because the dialog places the returned view into
        // its own window.
        return inflater.inflate(R.layout.dialog_select_city, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context


        // Saved state wins over arguments, so after recreation the list comes from
        // onSaveInstanceState; a missing bundle or key throws through the !! operators.
        items = (savedInstanceState ?: arguments)!!.getParcelableArrayList(ARG_ITEMS)!!

        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = getString(R.string.delivery_zone)
        // Every menu click returns true, so all are marked handled, though only the close item
        // does anything.
        requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar).setOnMenuItemClickListener {
            when(it?.itemId){
                R.id.menu_item_close -> dialog?.dismiss()
            }
            true
        }

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // Throws if the divider drawable cannot be resolved.
        val divider = AppCompatResources.getDrawable(context, R.drawable.divider_main)!!
        itemDecoration.setDrawable(divider)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = SelectCityAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(itemDecoration)

    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; without it the window keeps
        // its default size.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into a new ArrayList because putParcelableArrayList accepts ArrayList rather than
        // List.
        outState.putParcelableArrayList(ARG_ITEMS, ArrayList(items))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.all_base_dialog_menu, menu)
    }

    /**
     * Implemented by the target fragment or by the hosting activity; each newInstance checks its
     * argument for this.
     */
    interface DeliveryZoneSelectedListener {
        fun onDeliveryZoneSelected(deliveryZone: DeliveryZone, pos: Int)
    }

    inner class SelectCityAdapter: RecyclerView.Adapter<SelectCityHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectCityHolder = SelectCityHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false))
        /**
         * The adapter position is forwarded so the listener receives the index into items.
         */
        override fun onBindViewHolder(holder: SelectCityHolder, position: Int) = holder.bind(items[position], position)
        override fun getItemCount(): Int = items.size
    }

    inner class SelectCityHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(item: DeliveryZone, pos: Int){
            itemView.findViewById<TextView>(R.id.name).text = item.name
            itemView.findViewById<TextView>(R.id.name).setOnClickListener {
                (if(targetFragment is DeliveryZoneSelectedListener) (targetFragment as DeliveryZoneSelectedListener) else activity as DeliveryZoneSelectedListener).onDeliveryZoneSelected(item, pos)
                dialog?.dismiss()
            }
        }
    }


    companion object {

        private const val ARG_ITEMS = "items"

        @JvmStatic
        fun newInstance(fragment: Fragment, items: List<DeliveryZone>): SelectDeliveryZoneDialog {
            // Checked at creation, so a caller without the listener fails here instead of on the
            // first tap.
            if (fragment !is DeliveryZoneSelectedListener) throw IllegalArgumentException("fragment must be instance of CitySelectedListener")
            return SelectDeliveryZoneDialog().apply {
                // Request code 0; the target is only read back in the row click handler.
                setTargetFragment(fragment, 0)
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_ITEMS, ArrayList(items))
                }
            }
        }

        @JvmStatic
        fun newInstance(activity: Activity, items: List<DeliveryZone>): SelectDeliveryZoneDialog {
            if (activity !is DeliveryZoneSelectedListener) throw IllegalArgumentException("activity must be instance of CitySelectedListener")
            return SelectDeliveryZoneDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_ITEMS, ArrayList(items))
                }
            }
        }
    }
}
