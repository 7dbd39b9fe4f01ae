/*
 * Holds one saved address as an immutable value that can cross Android components in a Parcel and
 * convert to and from the database row type SaveAddressItem. The parcel constructor must read
 * fields in exactly the order writeToParcel writes them: the id, then the seven strings. The
 * companion supplies the CREATOR the framework looks up, plus both conversions.
 */
package com.galmevio.shifu.data.entities

import android.os.Parcel
import android.os.Parcelable

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants

data class Address(
    val id: Int = 0,
    val addressName: String,
    val street: String,
    val house: String,
    val entrance: String,
    val floor: String,
    val apartment: String,
    val intercom: String
) : Parcelable {
    /**
     * Each string goes through !!, so a null string in the parcel throws; writeToParcel never
     * writes one, because every property is a non-null String.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(addressName)
        parcel.writeString(street)
        parcel.writeString(house)
        parcel.writeString(entrance)
        parcel.writeString(floor)
        parcel.writeString(apartment)
        parcel.writeString(intercom)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Address> {
            override fun createFromParcel(parcel: Parcel): Address {
                return Address(parcel)
            }

            override fun newArray(size: Int): Array<Address?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * Resolved from the Kodein container when the Address class is first loaded, so the
         * container must be set up before then.
         */
        val constants: Constants = KodeinX.kodein.instance()

        /**
         * When autocomplete is on, house is always blank; otherwise a null home becomes an empty
         * string, so home null gives house "".
         */
        fun from(saveAddressItem: SaveAddressItem): Address =
            Address(
                id = saveAddressItem.id,
                addressName = saveAddressItem.address,
                street = saveAddressItem.street,
                // With address autocomplete the house number is part of the address itself
                house = if (!constants.useAddressAutocomplete) saveAddressItem.home ?: "" else "",
                entrance = saveAddressItem.entrance,
                floor = saveAddressItem.floor,
                apartment = saveAddressItem.numberApartment,
                intercom = saveAddressItem.intercom
            )

        fun Address.toSaveAddressItem() = SaveAddressItem(
            id = this.id,
            address = this.addressName,
            street = this.street,
            home = this.house,
            entrance = this.entrance,
            floor = this.floor,
            numberApartment = this.apartment,
            intercom = this.intercom
        )
    }
}
