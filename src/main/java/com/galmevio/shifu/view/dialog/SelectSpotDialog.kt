/*
 * Shows the spots in a full-screen dialog and hands the tapped one to the fragment that opened it.
 * newInstance checks that this fragment is a SpotSelectedListener, keeps it as the target
 * fragment, and puts the selected spot and the list into the arguments. data reads both back
 * lazily from there. SpotAdapter draws one row per spot, marks the selected one by uniqueId, and
 * on a tap calls the target and dismisses.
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

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal
import com.galmevio.shifu.view.customView.CollapseLayoutCenteredTitleToolbar

/**
 * Full-screen list of the spots (delivery terminals) to order from; the selected one is marked.
 * The choice goes to the target fragment, which must be a SpotSelectedListener.
 */
class SelectSpotDialog : DialogFragment() {

    /**
     * selected may be null, in which case no row is marked as chosen.
     */
    class Data(val selected: DeliveryTerminal?, val spots: List<DeliveryTerminal>)

    companion object {
        private const val ARG_SELECTED = "selected"
        private const val ARG_SPOTS = "spots"

        @JvmStatic
        fun newInstance(fragment: Fragment, data: Data): SelectSpotDialog {
            // The cast in the row click depends on this check made at creation.
            if (fragment !is SpotSelectedListener) {
                throw IllegalArgumentException("fragment must be instance of SpotSelectedListener")
            }
            return SelectSpotDialog().apply {
                // The request code is not read anywhere here; the result goes straight to the
                // listener.
                setTargetFragment(fragment, 0)
                arguments = Bundle().apply {
                    // A null selection is stored as null and read back as null.
                    putParcelable(ARG_SELECTED, data.selected)
                    // The list is copied into an ArrayList because putParcelableArrayList accepts
                    // only that type.
                    putParcelableArrayList(ARG_SPOTS, ArrayList(data.spots))
                }
            }
        }
    }

    private val data: Data by lazy {
        // Lazy, so the arguments are read on first use, after newInstance has set them. The !!
        // throws if the spots list is missing.
        Data(requireArguments().getParcelable(ARG_SELECTED), requireArguments().getParcelableArrayList<DeliveryTerminal>(ARG_SPOTS)!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with the app theme, together with the window size set in onStart, makes the
        // dialog cover the screen.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_select_city, null, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = getString(R.string.dialog_select_spot_title)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = SpotAdapter()
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                // A missing divider drawable makes the !! throw here.
                setDrawable(AppCompatResources.getDrawable(context, R.drawable.divider_main)!!)
            })
        }
        view.findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar).setOnMenuItemClickListener {
            // Returns true for every menu item, so all items count as handled, but only close
            // dismisses.
            if (it.itemId == R.id.menu_item_close) dismiss()
            true
        }
    }

    override fun onStart() {
        super.onStart()
        // Skipped when there is no dialog or window. Otherwise the window is stretched to match
        // the parent in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    interface SpotSelectedListener {
        fun onSpotSelected(spot: DeliveryTerminal)
    }

    private inner class SpotAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_city, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val spot = data.spots[position]
            val name = holder.itemView.findViewById<TextView>(R.id.name)
            // A spot without a name is listed by its id.
            val title = spot.name ?: spot.id
            // Rows match by uniqueId. With no selection the right side is null, so only a spot
            // whose own uniqueId is null would be marked.
            name.text = if (spot.uniqueId == data.selected?.uniqueId)
                getString(R.string.dialog_select_spot_bnt_selected_text, title) else title
            name.setOnClickListener {
                (targetFragment as SpotSelectedListener).onSpotSelected(spot)
                dialog?.dismiss()
            }
        }

        /**
         * One row per spot; an empty list shows an empty screen.
         */
        override fun getItemCount() = data.spots.size
    }
}
