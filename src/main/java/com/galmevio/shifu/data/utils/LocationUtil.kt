/*
 * Turns the device's last cached position into a LatLng, trying GPS first and then the network
 * provider, without requesting fresh location updates.
 */
package com.galmevio.shifu.data.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import com.google.maps.model.LatLng
import io.reactivex.Single

object LocationUtil {
    /** The device's last known position (GPS, else network); an error when it has none. */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(activity: Activity): Single<LatLng> = Single.fromCallable {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The location permission must already be granted, since the lint check is suppressed.
        // Otherwise getLastKnownLocation throws SecurityException, which reaches the subscriber as
        // an error, just as the no-location case does.
        val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            ?: throw IllegalStateException("No location known")
        LatLng(location.latitude, location.longitude)
    }
}
