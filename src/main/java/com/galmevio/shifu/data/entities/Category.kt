/*
 * Represents a category with its products and nested subcategories as a Parcelable tree. Both
 * lists are written as a count followed by their items. The parcel constructor reads them back in
 * that same order, recursing into Category(parcel) for each subcategory.
 */
package com.galmevio.shifu.data.entities

import android.os.Parcel
import android.os.Parcelable

import com.galmevio.shifu.domain.model.shifu.Product

data class Category(
    val id: String,
    val name: String,
    val products: List<Product> = emptyList(),
    val subCategories: List<Category> = emptyList(),
    val orderIiko: Int = 0
) : Parcelable {
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<Product?>().apply {
            val objectCount = parcel.readInt()
            for (i in 0 until objectCount) {
                // Each product is read using the class name that writeParcelable stored, resolved
                // through Category's class loader.
                add(parcel.readParcelable(Category::class.java.classLoader))
            }
        } as List<Product>,
        mutableListOf<Category>().apply {
            val objectCount = parcel.readInt()
            for (i in 0 until objectCount) {
                add(Category(parcel))
            }
        },
        parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(products.size)
        products.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(subCategories.size)
        subCategories.forEach {
            // Subcategories are written inline with no class name, which is why the reader calls
            // Category(parcel) directly rather than readParcelable.
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(orderIiko)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Category> {
            override fun createFromParcel(parcel: Parcel) = Category(parcel)
            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }
}
