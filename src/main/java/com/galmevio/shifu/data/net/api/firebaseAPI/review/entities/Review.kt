/*
 * A product review (timestamp, star rating, comment, author name) made Parcelable. The private
 * parcel constructor reads a long, an int and two strings in the order writeToParcel writes them.
 * It turns a null string into an empty one, so comment and userName are never null after
 * unparcelling.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.review.entities

import android.os.Parcel
import android.os.Parcelable

class Review() : Parcelable {
    var timestamp: Long = 0
    var rating: Int = 0
    var comment: String = ""
    var userName: String = ""

    private constructor(parcel: Parcel) : this() {
        timestamp = parcel.readLong()
        rating = parcel.readInt()
        comment = parcel.readString() ?: ""
        userName = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timestamp)
        parcel.writeInt(rating)
        parcel.writeString(comment)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Review> {
            override fun createFromParcel(parcel: Parcel) = Review(parcel)
            override fun newArray(size: Int): Array<Review?> = arrayOfNulls(size)
        }
    }
}
