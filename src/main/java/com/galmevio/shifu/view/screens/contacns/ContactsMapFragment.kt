/*
 * Shows the active delivery terminals as map markers. Like the list tab, it reports a tapped info
 * window as a fragment result to the parent fragment manager. The map view's lifecycle is
 * forwarded by hand: it is created in onViewCreated, resumed and paused with the fragment, and
 * destroyed and released with the view.
 */
package com.galmevio.shifu.view.screens.contacns

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.customView.CustomMapView
import com.galmevio.shifu.view.screens.contacns.utils.SpotMapUtil
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance

/**
 * The contacts' map tab: the city's spots as markers; a tap on a marker's title opens its details.
 */
class ContactsMapFragment : Fragment(R.layout.fragment_contacts_map) {

    private val constants: Constants = KodeinX.kodein.instance()

    private var mapView: CustomMapView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapView = view.findViewById<CustomMapView>(R.id.map)
        this.mapView = mapView
        // A null bundle means no saved map state is restored.
        mapView.onCreate(null)
        mapView.getMapAsync { map ->
            mapView.onResume()
            // Each terminal with coordinates gets a round marker in the brand colour. The camera
            // moves to the first of those markers.
            SpotMapUtil.showSpot(requireContext(), map, constants.activeDeliveryTerminals) {
                SpotMapUtil.getUnselectedBitmap(requireContext())
            }
            map.setOnInfoWindowClickListener { marker ->
                val (requestKey, result) = ContactsFragment.createItemDetailsResult(marker.tag as DeliveryTerminal)
                parentFragmentManager.setFragmentResult(requestKey, result)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        // Clearing the reference makes later onResume or onPause calls do nothing once the view is
        // gone.
        mapView = null
        super.onDestroyView()
    }
}
