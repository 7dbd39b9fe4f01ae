package com.galmevio.shifu.view.screens.contacns.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions

object SpotMapUtil {
    private const val ZOOM = 12f
    private const val MARKER_SIZE_DP = 24

    /**
     * One marker a spot with coordinates (its name and address, the spot as the marker's tag),
     * drawn with the given bitmap; the camera goes to the first of them.
     */
    fun showSpot(context: Context, map: GoogleMap, spots: List<DeliveryTerminal>, markerBitmap: () -> Bitmap) {
        val positions = spots.mapNotNull { spot ->
            val position = spot.contacts?.coordinates?.toLatLng() ?: return@mapNotNull null
            map.addMarker(MarkerOptions().position(position).title(spot.name).snippet(spot.contacts?.address)
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap()))).tag = spot
            position
        }
        positions.firstOrNull()?.let { map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, ZOOM)) }
    }

    /**
     * A plain round marker in the brand's colour.
     */
    fun getUnselectedBitmap(context: Context): Bitmap {
        val size = (MARKER_SIZE_DP * context.resources.displayMetrics.density).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.primary) }
        Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return bitmap
    }
}
