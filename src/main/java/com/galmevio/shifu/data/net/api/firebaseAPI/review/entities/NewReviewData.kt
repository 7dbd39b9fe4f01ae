package com.galmevio.shifu.data.net.api.firebaseAPI.review.entities

import android.os.Parcel
import android.os.Parcelable

class NewReviewData() : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewReviewData> {
            override fun createFromParcel(parcel: Parcel) = NewReviewData()
            override fun newArray(size: Int): Array<NewReviewData?> = arrayOfNulls(size)
        }
    }
}
