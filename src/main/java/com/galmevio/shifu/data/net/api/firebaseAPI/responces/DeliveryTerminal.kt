/*
 * Makes a delivery spot Parcelable by hand. writeToParcel and the private Parcel constructor must
 * read and write the same fields in the same order, or every later field is misread. The owning
 * brand is written as its own parcel followed by its id, which the constructor puts back so
 * uniqueId still works after a round trip.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import android.os.Parcel
import android.os.Parcelable

class DeliveryTerminal() : Parcelable {
    var id: String = ""
    var contacts: Contacts? = null
    var name: String? = null
    var workingHours: ArrayList<WorkingHours>? = null
    var isActive: Boolean? = null
    /** The spot's own chat for orders and card payment settings, over the brand's. */
    var telegramSettings: TelegramSettings? = null
    var cardPaymentSystem: CardPaymentSystem? = null
    /**
     * The field is marked transient on the JVM, so field-based serialisers skip it. It must be
     * assigned before uniqueId or writeToParcel is used, or an
     * UninitializedPropertyAccessException is thrown. Brand "b1" with spot "7" gives uniqueId
     * "b1_7".
     */
    @Transient
    lateinit var parentBrand: Brand

    /** The spot's id is unique within its brand only. */
    val uniqueId: String
        get() = parentBrand.id + "_" + id

    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this() {
        // A null string read back becomes an empty id.
        id = parcel.readString() ?: ""
        contacts = parcel.readParcelable(Contacts::class.java.classLoader)
        name = parcel.readString()
        // The list comes back through Java serialisation and is cast without a check.
        workingHours = parcel.readSerializable() as ArrayList<WorkingHours>?
        // Brand's own parcel keeps no fields; its id comes after it, for uniqueId.
        parentBrand = (parcel.readParcelable(Brand::class.java.classLoader) ?: Brand()).apply { id = parcel.readString()!! }
        // readValue keeps null, so isActive survives the round trip as null, true or false.
        isActive = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        cardPaymentSystem = parcel.readParcelable(CardPaymentSystem::class.java.classLoader)
        // A TelegramSettings is always rebuilt here, even when none was written; its id and token
        // are then null.
        telegramSettings = TelegramSettings().apply { id = parcel.readString(); token = parcel.readString() }
    }

    /**
     * The write order must match the constructor's read order exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(contacts, flags)
        parcel.writeString(name)
        parcel.writeSerializable(workingHours)
        // The brand is written before its id, matching the read that sets the id after
        // unparcelling.
        parcel.writeParcelable(parentBrand, flags)
        parcel.writeString(parentBrand.id)
        parcel.writeValue(isActive)
        parcel.writeParcelable(cardPaymentSystem, flags)
        parcel.writeString(telegramSettings?.id)
        parcel.writeString(telegramSettings?.token)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up the static CREATOR field, which this named companion provides.
     */
    companion object CREATOR : Parcelable.Creator<DeliveryTerminal> {
        override fun createFromParcel(parcel: Parcel) = DeliveryTerminal(parcel)

        override fun newArray(size: Int): Array<DeliveryTerminal?> = arrayOfNulls(size)
    }
}
