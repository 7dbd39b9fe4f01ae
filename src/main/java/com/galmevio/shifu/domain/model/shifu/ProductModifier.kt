/*
 * Holds one selectable product modifier with its current amount, limits, photo and stock figures,
 * and moves it between screens as a Parcelable. The secondary constructors map several source
 * records into this one shape: a Room entity, two iiko menu shapes, a Poster modification and a
 * Firebase modification. Each of them delegates to the primary constructor, so the init block
 * applies the required-amount rule to every instance, including copies and instances read back
 * from a Parcel. writeToParcel and CREATOR must keep the same field order, because values are read
 * back by position.
 */
package com.galmevio.shifu.domain.model.shifu

import android.os.Parcel
import android.os.Parcelable
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseProduct
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetMenuResponse
import com.galmevio.shifu.data.room.entities.ModifierEntity
import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko.Modifier
import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko.ProductChildModifiers
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.Modification

/**
 * amount and maxAmount are mutable, while the other limits are fixed at construction;
 * storageLeftovers defaults to Double.MAX_VALUE when no stock figure is passed.
 */
data class ProductModifier(
    val modifierId: String,
    val article: String = "",
    val name: String,
    val price: Double,
    var amount: Int = 0,
    val defaultAmount: Int = 0,
    var maxAmount: Int = 0,
    val minAmount: Int = 0,
    val required: Boolean = false,
    val photo: String = "",
    val hideIfDefaultAmount: Boolean = true,
    val storageLeftovers: Double = Double.MAX_VALUE,
    val storageLeftoversMeasureUnit: String = ""
) : Parcelable {

    // A required modifier always starts with at least one unit
    init {
        // For example, a required modifier with defaultAmount 0 ends with amount 1, while
        // defaultAmount stays 0.
        if (required && amount < 1) {
            this.amount = 1
        }
    }

    /**
     * Copies every field as it stands, including the current amount rather than the default.
     */
    constructor(productModifier: ProductModifier) : this(
        productModifier.modifierId,
        productModifier.article,
        productModifier.name,
        productModifier.price,
        productModifier.amount,
        productModifier.defaultAmount,
        productModifier.maxAmount,
        productModifier.minAmount,
        productModifier.required,
        productModifier.photo,
        productModifier.hideIfDefaultAmount,
        productModifier.storageLeftovers,
        productModifier.storageLeftoversMeasureUnit
    )

    /**
     * A null article becomes an empty string, and photo and both stock fields take their defaults;
     * amount starts at the entity's default amount.
     */
    constructor(modifier: ModifierEntity) : this(
        modifierId = modifier.modifierId,
        article = modifier.article ?: "",
        name = modifier.name,
        price = modifier.price,
        defaultAmount = modifier.defaultAmount,
        amount = modifier.defaultAmount,
        maxAmount = modifier.maxAmount,
        minAmount = modifier.minAmount,
        required = modifier.required,
        hideIfDefaultAmount = modifier.hideIfDefaultAmount
    )

    constructor(
        modifier: Modifier,
        name: String,
        price: Double,
        article: String = ""
    ) : this(
        modifierId = modifier.modifierId,
        article = article,
        name = name,
        price = price,
        defaultAmount = modifier.defaultAmount,
        amount = modifier.defaultAmount,
        maxAmount = modifier.maxAmount,
        minAmount = modifier.minAmount,
        required = modifier.required
    )

    constructor(
        modifier: GetMenuResponse.Product.Modifier,
        name: String,
        price: Double,
        article: String = ""
    ) : this(
        modifierId = modifier.id,
        article = article,
        name = name,
        price = price,
        defaultAmount = modifier.defaultAmount,
        amount = modifier.defaultAmount,
        maxAmount = modifier.maxAmount,
        minAmount = modifier.minAmount,
        required = modifier.required
    )

    /**
     * Every nullable field of cm is unwrapped with !!, so a null in any of them throws a
     * NullPointerException during construction.
     */
    constructor(
        cm: ProductChildModifiers,
        name: String,
        price: Double,
        article: String = ""
    ) : this(
        modifierId = cm.modifierId!!,
        article = article,
        name = name,
        price = price,
        amount = cm.defaultAmount!!,
        defaultAmount = cm.defaultAmount!!,
        maxAmount = cm.maxAmount!!,
        minAmount = cm.minAmount!!,
        required = cm.required!!,
        photo = cm.photo!!,
        hideIfDefaultAmount = cm.hideIfDefaultAmount!!
    )

    /**
     * The numeric modification id becomes a string, and all amounts and limits are zero with
     * required false, so the init rule never raises the amount here.
     */
    constructor(modifier: Modification) : this(
        modifierId = modifier.dishModificationId.toString(),
        article = "",
        name = modifier.name,
        price = modifier.price,
        defaultAmount = 0,
        amount = 0,
        maxAmount = 0,
        minAmount = 0,
        required = false,
        photo = modifier.photoLarge,
        hideIfDefaultAmount = true
    )

    /**
     * The price comes from the spot whose spotId matches; for example, with spots for "a" at 5 and
     * "b" at 7, spotId "b" gives 7.0, while a null list, no match or a null price gives 0.0. A
     * null image throws a NullPointerException.
     */
    constructor(modifier: FirebaseProduct.Modification, language: String, spotId: String) : this(
        modifierId = modifier.id,
        article = "",
        // Falls back to the first available translation when the language is missing
        name = modifier.name[language] ?: if (modifier.name.isNotEmpty())
            modifier.name.values.elementAt(0)
        else
            "",
        price = modifier.spots?.find { it.spotId == spotId }?.price?.toDouble() ?: 0.0,
        defaultAmount = 0,
        amount = 0,
        maxAmount = 0,
        minAmount = 0,
        required = false,
        photo = modifier.image!!,
        hideIfDefaultAmount = true
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductModifier> =
            object : Parcelable.Creator<ProductModifier> {
                // Reads values in exactly the order writeToParcel writes them, decoding each
                // boolean as true for any nonzero int. A null string read back throws a
                // NullPointerException.
                override fun createFromParcel(parcel: Parcel): ProductModifier =
                    ProductModifier(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readDouble(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readDouble(),
                        parcel.readString()!!
                    )

                override fun newArray(size: Int): Array<ProductModifier?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(modifierId)
            writeString(article)
            writeString(name)
            writeDouble(price)
            writeInt(amount)
            writeInt(defaultAmount)
            writeInt(maxAmount)
            writeInt(minAmount)
            // Booleans travel as ints, 1 for true and 0 for false, to match the nonzero check in
            // createFromParcel.
            writeInt((if (required) 1 else 0))
            writeString(photo)
            writeInt(if (hideIfDefaultAmount) 1 else 0)
            // The two stock fields are written last, after hideIfDefaultAmount, and are read back
            // in the same final positions.
            writeDouble(storageLeftovers)
            writeString(storageLeftoversMeasureUnit)
        }
    }
}
