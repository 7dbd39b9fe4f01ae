/*
 * Lists the active delivery terminals from Constants, one row per terminal with its name and
 * address. Tapping a row does not navigate by itself. It posts a fragment result, built by
 * ContactsFragment.createItemDetailsResult, to the parent fragment manager, and whatever listener
 * is registered there for that request key receives it.
 */
package com.galmevio.shifu.view.screens.contacns

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance

/**
 * The contacts' list tab: the city's spots with their addresses; a tap opens a spot's details.
 */
class ContactsListFragment : Fragment(R.layout.fragment_contacts_list) {

    private val constants: Constants = KodeinX.kodein.instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The terminals are read once, when the view is created. The adapter's count and binding
        // both use this snapshot.
        val spots = constants.activeDeliveryTerminals
        val list = view.findViewById<RecyclerView>(R.id.recyclerSpots)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_contact_spot, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val spot = spots[position]
                holder.itemView.findViewById<TextView>(R.id.textViewName).text = spot.name
                // When a terminal has no contacts, the address is null and the row shows no
                // address.
                holder.itemView.findViewById<TextView>(R.id.textViewAddress).text = spot.contacts?.address
                // The click listener is set on every bind, so a recycled row reports the terminal
                // at its current position.
                holder.itemView.setOnClickListener { showDetails(spot) }
            }

            override fun getItemCount() = spots.size
        }
    }

    private fun showDetails(spot: DeliveryTerminal) {
        val (requestKey, result) = ContactsFragment.createItemDetailsResult(spot)
        parentFragmentManager.setFragmentResult(requestKey, result)
    }
}
