/*
 * A product's review count and average star value, made Parcelable so it can travel in an Intent
 * or Bundle. The parcel constructor reads the int and then the double, in the same order
 * writeToParcel writes them. Reordering one side alone misreads both fields.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.review.entities

import android.os.Parcel
import android.os.Parcelable

class AverageReviews() : Parcelable {
    var count: Int = 0
    var value: Double = 0.0

    private constructor(parcel: Parcel) : this() {
        count = parcel.readInt()
        value = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeDouble(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AverageReviews> {
            override fun createFromParcel(parcel: Parcel) = AverageReviews(parcel)
            override fun newArray(size: Int): Array<AverageReviews?> = arrayOfNulls(size)
        }
    }
}
