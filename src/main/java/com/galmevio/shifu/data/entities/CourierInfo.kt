/*
 * Carries a courier's id, name, optional phone, current position, an integer arrival value and a
 * destination, and makes them Parcelable so they can cross Android component boundaries. Parcels
 * are read by position, so writeToParcel and CREATOR.createFromParcel must keep the same field
 * order. The two Coordinates values are written inline with their own writeToParcel and read back
 * through Coordinates.CREATOR, rather than as nested Parcelables.
 */
package com.galmevio.shifu.data.entities

import android.os.Parcel
import android.os.Parcelable

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Coordinates

data class CourierInfo(val id: String = "-1", val name: String, val phone: String?, val position: Coordinates, val arriveVia: Int, val arriveTo: Coordinates) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(phone)
        position.writeToParcel(dest, flags)
        dest.writeInt(arriveVia)
        arriveTo.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourierInfo> = object : Parcelable.Creator<CourierInfo> {
            // Both readString()!! calls throw if id or name was written as null. Phone stays
            // nullable because it is written that way.
            override fun createFromParcel(source: Parcel): CourierInfo = CourierInfo(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString(),
                    Coordinates.CREATOR.createFromParcel(source),
                    source.readInt(),
                    Coordinates.CREATOR.createFromParcel(source)
            )
            override fun newArray(size: Int): Array<CourierInfo?> = arrayOfNulls(size)
        }
    }
}
