/*
 * Parcels an order review by flattening its marks into two parallel sequences, the titles as a
 * string list and the stars as an int array. It then rebuilds the marks pairwise by index, and
 * every read follows its matching write in the same order.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.review.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A user's review of one order: the stars per indicator, the general impression (1 positive,
 * 0 neutral, -1 negative), a comment and the uploaded photos' addresses.
 */
class NewReviewData() : Parcelable {
    var marks: List<Mark> = emptyList()
    var impression: Int = 0
    var comment: String = ""
    var photos: List<String> = emptyList()

    private constructor(parcel: Parcel) : this() {
        val texts = parcel.createStringArrayList()!!
        val stars = parcel.createIntArray()!!
        // For marks [("Taste",5),("Speed",3)] the parcel holds ["Taste","Speed"] then [5,3], and
        // index 1 rebuilds Mark("Speed",3).
        marks = texts.mapIndexed { i, text -> Mark(text, stars[i]) }
        impression = parcel.readInt()
        // A null string read back becomes empty.
        comment = parcel.readString() ?: ""
        photos = parcel.createStringArrayList()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(marks.map { it.text })
        parcel.writeIntArray(marks.map { it.mark }.toIntArray())
        parcel.writeInt(impression)
        parcel.writeString(comment)
        parcel.writeStringList(photos)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewReviewData> {
            override fun createFromParcel(parcel: Parcel) = NewReviewData(parcel)
            override fun newArray(size: Int): Array<NewReviewData?> = arrayOfNulls(size)
        }
    }
}
