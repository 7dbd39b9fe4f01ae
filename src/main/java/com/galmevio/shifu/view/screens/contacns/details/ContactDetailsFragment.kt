/*
 * Shows one delivery terminal handed in through fragment arguments: its name in a collapsing
 * toolbar, its address, a map marker, phone and working-hours rows, and links to the brand's
 * social networks. All of it is built once in onViewCreated, which reads the terminal through the
 * spot getter and passes parts of it to helper methods that fill containers with inflated rows.
 * Taps leave the app through view intents: the address line opens a maps app at the coordinates,
 * and each social link tries a named package first. The terminal must be stored by the
 * one-argument constructor, or reading it throws.
 */
package com.galmevio.shifu.view.screens.contacns.details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.WorkingHours
import com.galmevio.shifu.extensions.FragmentExtensions
import com.galmevio.shifu.view.customView.CollapseLayoutCenteredTitleToolbar
import com.galmevio.shifu.view.customView.CustomMapView
import com.galmevio.shifu.view.screens.contacns.utils.SpotMapUtil
import com.google.android.material.appbar.CollapsingToolbarLayout

class ContactDetailsFragment() : Fragment(R.layout.fragment_contact_details) {

    /**
     * The terminal goes into the arguments bundle rather than a field, so it survives when the
     * framework recreates the fragment through the no-argument constructor.
     */
    constructor(spot: DeliveryTerminal) : this() {
        arguments = bundleOf(ARG_SPOT to spot)
    }

    /**
     * Read from the bundle again on every access; the non-null assertion throws if the arguments
     * hold no terminal under the key.
     */
    private val spot: DeliveryTerminal
        get() = requireArguments().getParcelable(ARG_SPOT)!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<CollapseLayoutCenteredTitleToolbar>(R.id.toolbar)
        with(FragmentExtensions) { showBackButton(toolbar) }
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title = spot.name
        val textViewAddress = requireView().findViewById<TextView>(R.id.textViewAddress)
        textViewAddress.text = spot.contacts?.address

        // The map view is created with no saved state and resumed inside the map-ready callback,
        // before the single-element terminal list is drawn with a lambda that supplies the
        // unselected marker bitmap.
        requireView().findViewById<CustomMapView>(R.id.map).onCreate(null)
        requireView().findViewById<CustomMapView>(R.id.map).getMapAsync { map ->
            requireView().findViewById<CustomMapView>(R.id.map).onResume()
            val context = requireContext()
            SpotMapUtil.showSpot(context, map, listOf(spot)) { SpotMapUtil.getUnselectedBitmap(requireContext()) }
        }

        // The tap does nothing unless both latitude and longitude are present.
        requireView().findViewById<LinearLayout>(R.id.addressLine).setOnClickListener {
            val coordinates = spot.contacts?.coordinates
            val latitude = coordinates?.lat
            val longitude = coordinates?.lng
            if (latitude != null && longitude != null)
                openMap(latitude, longitude)
        }
        showPhoneNumbers(spot.contacts?.phones)
        showWorkHours(spot.workingHours)
        showSocialNetworks()
    }

    private fun showPhoneNumbers(phoneNumbers: List<String>?) {
        // An empty or null list returns before the container is cleared, so its existing children
        // stay as laid out.
        if (phoneNumbers.isNullOrEmpty()) return
        val layoutInflater = LayoutInflater.from(requireContext())
        // Clearing first means a second call replaces the rows instead of appending duplicates.
        requireView().findViewById<LinearLayout>(R.id.containerPhones).removeAllViews()

        for (phone in phoneNumbers) {
            // Inflated without a parent, so width and height come from the explicit params passed
            // to addView: each row spans the container's width and wraps its height.
            val view = layoutInflater.inflate(R.layout.item_phone, null, false)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            PhoneViewHolder(view, parentFragmentManager).bind(phone)
            requireView().findViewById<LinearLayout>(R.id.containerPhones).addView(
                view,
                layoutParams
            )
        }
    }

    private fun showWorkHours(workingHours: List<WorkingHours>?) {
        // Same flow as the phone rows: skip on null or empty, clear, then add one full-width row
        // per entry.
        if (workingHours.isNullOrEmpty()) return
        val layoutInflater = LayoutInflater.from(requireContext())
        requireView().findViewById<LinearLayout>(R.id.containerWorkHours).removeAllViews()

        for (item in workingHours) {
            val view = layoutInflater.inflate(R.layout.item_work_hours, null, false)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            WorkHoursViewHolder(view).bind(item)
            requireView().findViewById<LinearLayout>(R.id.containerWorkHours).addView(
                view,
                layoutParams
            )
        }
    }

    private fun showSocialNetworks() {
        val facebook = spot.parentBrand.settingsScreen.facebook
        val vkontakte = spot.parentBrand.settingsScreen.vkontakte
        val instagram = spot.parentBrand.settingsScreen.instagram
        val telegram = spot.parentBrand.settingsScreen.telegram
        val viber = spot.parentBrand.settingsScreen.viber
        // The section header and container show if at least one of the five links is non-blank;
        // with only telegram set, the section and just the telegram button become visible.
        val hasSocialNetwork = listOf(facebook, vkontakte, instagram, telegram, viber)
            .any { !it.isNullOrBlank() }
        requireView().findViewById<TextView>(R.id.textViewSocialNetworks).visibility =
            hasSocialNetwork.visibility()

        requireView().findViewById<LinearLayout>(R.id.containerSocialNetworks).visibility =
            hasSocialNetwork.visibility()
        requireView().findViewById<AppCompatTextView>(R.id.facebook).visibility =
            (!facebook.isNullOrBlank()).visibility()
        requireView().findViewById<AppCompatTextView>(R.id.vkontakte).visibility =
            (!vkontakte.isNullOrBlank()).visibility()
        requireView().findViewById<AppCompatTextView>(R.id.instagram).visibility =
            (!instagram.isNullOrBlank()).visibility()
        requireView().findViewById<AppCompatTextView>(R.id.telegram).visibility =
            (!telegram.isNullOrBlank()).visibility()
        requireView().findViewById<AppCompatTextView>(R.id.viber).visibility =
            (!viber.isNullOrBlank()).visibility()

        // Each listener reads its link again at tap time and asserts it non-null; only buttons
        // made visible above can be tapped.
        requireView().findViewById<AppCompatTextView>(R.id.facebook).setOnClickListener {
            openApp("com.facebook.android", spot.parentBrand.settingsScreen.facebook!!)
        }
        requireView().findViewById<AppCompatTextView>(R.id.vkontakte).setOnClickListener {
            openApp("com.vkontakte.android", spot.parentBrand.settingsScreen.vkontakte!!)
        }
        requireView().findViewById<AppCompatTextView>(R.id.instagram).setOnClickListener {
            openApp("com.instagram.android", spot.parentBrand.settingsScreen.instagram!!)
        }
        requireView().findViewById<AppCompatTextView>(R.id.telegram).setOnClickListener {
            openApp("org.telegram.messenger", spot.parentBrand.settingsScreen.telegram!!)
        }
        requireView().findViewById<AppCompatTextView>(R.id.viber).setOnClickListener {
            openApp("com.viber.voip", spot.parentBrand.settingsScreen.viber!!)
        }
    }

    // Tries the dedicated app first, then falls back to any handler for the link
    private fun openApp(packageName: String, url: String) {
        val uri = Uri.parse(url)
        try {
            // setPackage limits the intent to that one app; if it is not installed, startActivity
            // throws ActivityNotFoundException and the catch retries without the package.
            val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(packageName)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    private fun openMap(latitude: Double, longitude: Double) {
        // Coordinates go into the daddr parameter as "lat,lng", e.g. 50.45 and 30.52 give
        // daddr=50.45,30.52; the intent is then pinned to the Google Maps package, with no retry
        // here.
        val gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=$latitude,$longitude")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    /**
     * GONE rather than INVISIBLE, so hidden items take up no layout space.
     */
    private fun Boolean.visibility() = if (this) View.VISIBLE else View.GONE
}

/**
 * Bundle key shared by the constructor that writes the terminal and the getter that reads it.
 */
private const val ARG_SPOT = "spot"
