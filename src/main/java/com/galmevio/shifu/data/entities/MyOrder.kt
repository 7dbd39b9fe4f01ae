/*
 * Bundles an order model with an optional review and makes the pair Parcelable. The order goes in
 * through writeParcelable, so its class is recorded. The review is written inline after a presence
 * flag.
 */
package com.galmevio.shifu.data.entities

import android.os.Parcel
import android.os.Parcelable

import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.NewReviewData
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel

data class MyOrder(val order: MyOrdersParentModel, val review: NewReviewData? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(order, flags)
        // The flag is needed because the inline review has no null marker of its own. Writing 0
        // means nothing follows, and 1 means the review's fields come next. createFromParcel reads
        // this int before deciding whether to call NewReviewData.CREATOR.
        if (review == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            review.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyOrder> = object : Parcelable.Creator<MyOrder> {
            override fun createFromParcel(source: Parcel): MyOrder = MyOrder(
                    source.readParcelable<MyOrdersParentModel>(MyOrder::class.java.classLoader)!!,
                    if (source.readInt() == 0) null else NewReviewData.CREATOR.createFromParcel(source)
            )
            override fun newArray(size: Int): Array<MyOrder?> = arrayOfNulls(size)
        }
    }
}
