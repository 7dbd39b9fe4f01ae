/*
 * Holds a latitude/longitude pair that Gson can read from either short or long key names. It
 * converts to a map LatLng, display text or a place URL, and can be written to a Parcel. Each
 * value is written as an int flag followed by a double only when present.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

data class Coordinates(
    @SerializedName(value = "lat", alternate = ["latitude"])
    val lat: Double?,
    @SerializedName(value = "lng", alternate = ["longitude"])
    val lng: Double?,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each value is preceded by a presence flag
        if (lat == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(lat)
        }
        if (lng == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(lng)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns null unless both values are present, because LatLng needs two non-null doubles.
     */
    fun toLatLng() = if (lat == null || lng == null ) null
    else LatLng(lat, lng)

    /**
     * Values are not checked for null, so lat 50.4 with a missing lng gives "50.4, null"; toUrl
     * below builds its path the same way.
     */
    fun toText() = "$lat, $lng"

    fun toUrl() = "https://www.google.com.ua/maps/place/$lat,$lng"

    companion object CREATOR : Parcelable.Creator<Coordinates> {
        override fun createFromParcel(parcel: Parcel): Coordinates {
            return Coordinates(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<Coordinates?> {
            return arrayOfNulls(size)
        }
    }
}
