/*
 * Holds one past order's header data and makes it Parcelable, so it can travel in an intent or
 * bundle. The parcel constructor reads the fields in exactly the order writeToParcel writes them;
 * changing one side without the other misreads every later field.
 */
package com.galmevio.shifu.view.adapter.expandablesMyOrders.models

import android.os.Parcel
import android.os.Parcelable
import com.galmevio.shifu.domain.model.shifu.Product

class MyOrdersParentModel() : Parcelable {
    var orderId: String = ""
    var date: Long = 0
    var price: Double = 0.0
    var status: String = ""
    var productList: List<Product> = emptyList()

    private constructor(parcel: Parcel) : this() {
        // These !! checks throw if a null string or list comes out of the parcel.
        orderId = parcel.readString()!!
        date = parcel.readLong()
        price = parcel.readDouble()
        status = parcel.readString()!!
        // Rebuilds the products through Product.CREATOR, matching the writeTypedList call on the
        // write side.
        productList = parcel.createTypedArrayList(Product.CREATOR)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeLong(date)
        parcel.writeDouble(price)
        parcel.writeString(status)
        parcel.writeTypedList(productList)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MyOrdersParentModel> {
            override fun createFromParcel(parcel: Parcel) = MyOrdersParentModel(parcel)
            override fun newArray(size: Int): Array<MyOrdersParentModel?> = arrayOfNulls(size)
        }
    }
}
