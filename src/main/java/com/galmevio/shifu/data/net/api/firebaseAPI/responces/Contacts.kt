/*
 * Holds a contact record (address, optional coordinates, email, phone list, telegram) and passes
 * it between Android components through a Parcel. writeToParcel and createFromParcel must handle
 * the fields in the same order. An int flag comes before the coordinates, and the nested
 * Coordinates object uses its own parcel format.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import android.os.Parcel
import android.os.Parcelable

data class Contacts(
    val address: String?,
    val coordinates: Coordinates?,
    val email: String?,
    val phones: List<String>?,
    val telegram: String?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        // Presence flag precedes the optional coordinates
        if (coordinates == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Coordinates writes its own presence flags here, so createFromParcel must call
            // Coordinates.CREATOR at exactly this position.
            coordinates.writeToParcel(parcel, flags)
        }
        parcel.writeString(email)
        parcel.writeStringList(phones)
        parcel.writeString(telegram)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Contacts> {
        override fun createFromParcel(parcel: Parcel): Contacts {
            // Arguments are read in write order: address, flag, coordinates only if the flag is 1,
            // email, phones, telegram.
            return Contacts(
                parcel.readString(),
                if (parcel.readInt() == 0) null else Coordinates.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Contacts?> {
            return arrayOfNulls(size)
        }
    }
}
