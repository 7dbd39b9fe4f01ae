package com.galmevio.shifu.view.screens.contacns.details

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.galmevio.shifu.R
import com.galmevio.shifu.view.screens.contacns.ContactsFragment

/**
 * A phone row of the contact details; a tap hands the number to the contacts screen, which calls it.
 */
class PhoneViewHolder(private val view: View, private val fragmentManager: FragmentManager) {

    fun bind(phone: String) {
        view.findViewById<TextView>(R.id.textViewPhone).text = phone
        view.setOnClickListener {
            val (requestKey, result) = ContactsFragment.createPhoneClickResult(phone)
            fragmentManager.setFragmentResult(requestKey, result)
        }
    }
}
