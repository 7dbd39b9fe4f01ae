/*
 * Shows a toolbar with a back button and a ViewPager2 of tab pages, with tab titles taken from the
 * pager adapter. Pages talk back to this fragment through fragment results rather than direct
 * calls. The companion object pairs each result key with either a listener or a bundle, so senders
 * and receivers share one key string. A details result adds ContactDetailsFragment on top in the
 * parent's container. A phone result places a call through PhoneUtil. The home button either
 * finishes the activity or pops the back stack.
 */
package com.galmevio.shifu.view.screens.contacns

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal
import com.galmevio.shifu.extensions.FragmentExtensions.showBackButton
import com.galmevio.shifu.extensions.FragmentManagerExtensions.setFragmentResultListener
import com.galmevio.shifu.view.customView.CollapseLayoutCenteredTitleToolbar
import com.galmevio.shifu.view.screens.contacns.details.ContactDetailsFragment
import com.galmevio.shifu.view.utils.PhoneUtil

class ContactsFragment : Fragment(R.layout.fragment_contacts) {

    companion object {
        private const val ARG_SPOT_DETAILS = "spot_details"

        /**
         * The bundle must hold a DeliveryTerminal under ARG_SPOT_DETAILS, which
         * createItemDetailsResult guarantees; any other bundle on this key makes the !! throw.
         */
        fun createItemDetailsResultListener(
            callback: (DeliveryTerminal) -> Unit
        ): Pair<String, FragmentResultListener> =
            ARG_SPOT_DETAILS to FragmentResultListener { _, bundle ->
                val parcelable = bundle.getParcelable<DeliveryTerminal>(ARG_SPOT_DETAILS)!!
                callback(parcelable)
            }

        /**
         * The same string serves as both the result key and the bundle key, so this bundle is
         * exactly what the listener from createItemDetailsResultListener unpacks.
         */
        fun createItemDetailsResult(spot: DeliveryTerminal): Pair<String, Bundle> =
            ARG_SPOT_DETAILS to bundleOf(ARG_SPOT_DETAILS to spot)

        private const val ARG_PHONE_CLICK = "phone_click"

        /**
         * This mirrors the details pair for a phone string, and a bundle without ARG_PHONE_CLICK
         * makes the !! throw.
         */
        fun createPhoneClickListener(
            callback: (String) -> Unit
        ): Pair<String, FragmentResultListener> =
            ARG_PHONE_CLICK to FragmentResultListener { _, bundle ->
                val phone = bundle.getString(ARG_PHONE_CLICK)!!
                callback(phone)
            }

        fun createPhoneClickResult(phone: String): Pair<String, Bundle> =
            ARG_PHONE_CLICK to bundleOf(ARG_PHONE_CLICK to phone)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar)
        showBackButton(toolbar)

        // The adapter takes this fragment, so FragmentStateAdapter hosts the pages in this
        // fragment's childFragmentManager.
        val contactsFragmentAdapter = ContactsFragmentStatePagerAdapter(this)

        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = contactsFragmentAdapter

        // attach must come after the adapter is set on the ViewPager2, because TabLayoutMediator
        // fails to attach when the pager has no adapter.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.viewPager),
        ) { tab, i ->
            tab.text = contactsFragmentAdapter.getTitle(view.context, i)
        }.attach()

        // The details fragment is added rather than replacing this one, so this fragment stays
        // underneath. The back stack entry is what lets onOptionsItemSelected pop it off later.
        val detailsListener = createItemDetailsResultListener { deliveryTerminal ->
            parentFragmentManager.beginTransaction()
                .add(
                    R.id.fragmentContainer,
                    ContactDetailsFragment(deliveryTerminal)
                )
                .addToBackStack(null)
                .commit()
        }
        val phoneListener = createPhoneClickListener { phone ->
            PhoneUtil.callNumber(requireActivity(), phone)
        }
        // Details results are heard only on the child manager, while phone results are heard on
        // both the child and the parent manager and reach the same dialing callback.
        setFragmentResultListener(childFragmentManager, this, detailsListener)
        setFragmentResultListener(childFragmentManager, this, phoneListener)
        setFragmentResultListener(parentFragmentManager, this, phoneListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (parentFragmentManager.fragments.size == 1) {
                activity?.finish()
            } else {
                parentFragmentManager.popBackStack()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
