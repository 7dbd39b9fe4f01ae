/*
 * Holds one group of product modifiers with its selection limits, built from several menu sources
 * or copied from another group. Every secondary constructor delegates to the primary one, so the
 * init block applies the same normalization to all sources. It is written to an Android Parcel
 * field by field, and CREATOR must read the fields back in the same order.
 */
package com.galmevio.shifu.domain.model.shifu

import android.os.Parcel
import android.os.Parcelable

import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseProduct
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetMenuResponse
import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko.ProductGroupModifiers
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.GroupModification

/**
 * Model for product group modifiers
 */
data class ProductGroupModifier (
		val modifierId: String,
		val name: String = "",
		val minAmount: Int = 0,
		val maxAmount: Int = 0,
		val required: Boolean = false,
		val order: Int = 0,
		val modifiers: MutableList<ProductModifier> = mutableListOf() ) : Parcelable {

	/**
	 * The !! operators throw NullPointerException if any of these source fields is null. The order
	 * field is always 0 here.
	 */
	constructor(gm: ProductGroupModifiers, name: String, cmList: List<ProductModifier>) :
			this(gm.modifierId!!, name, gm.minAmount!!, gm.maxAmount!!, gm.required!!, 0, cmList.toMutableList())

	constructor(group: GetMenuResponse.Product.GroupModifier, name: String, cmList: List<ProductModifier>) :
			this(group.id, name, group.minAmount, group.maxAmount, group.required, 0, cmList.toMutableList())

	/**
	 * A group counts as required only when its minimum is above zero; for example, numMin 0 with
	 * numMax 3 gives an optional group.
	 */
	constructor(groupModification: GroupModification) : this(
			modifierId = groupModification.dishModificationGroupId.toString(),
			name = groupModification.name,
			minAmount = groupModification.numMin,
			maxAmount = groupModification.numMax,
			required = groupModification.numMin > 0,
			modifiers = groupModification.modifications.map { ProductModifier(it) }.toMutableList())

	/**
	 * Builds new ProductModifier instances into a new list, so editing the copy's list leaves the
	 * source group's list unchanged.
	 */
	constructor(productGroupModifier: ProductGroupModifier) : this(
			modifierId = productGroupModifier.modifierId,
			name = productGroupModifier.name,
			minAmount = productGroupModifier.minAmount,
			maxAmount = productGroupModifier.maxAmount,
			required = productGroupModifier.required,
			order = productGroupModifier.order,
			modifiers = productGroupModifier.modifiers.map { ProductModifier(it) }.toMutableList())

	/**
	 * The name comes from the requested language if present, otherwise from the first map entry,
	 * otherwise it is empty. Null modifications become an empty list.
	 */
	constructor(group: FirebaseProduct.GroupModifications, language: String, spotId: String) : this(
			modifierId = group.groupId,
			name = group.name[language] ?: if (group.name.isNotEmpty()) group.name.values.elementAt(0) else "",
			minAmount = group.min,
			maxAmount = group.max,
			required = group.min > 0,
			modifiers = (group.modifications?.map { ProductModifier(it, language, spotId) } ?: emptyList()).toMutableList())

	/**
	 * When exactly one choice is allowed (min 1, max 1), each modifier's maxAmount is set to 1.
	 * This changes the ProductModifier objects that were passed in.
	 */
	init {
		for (modifier in modifiers) {
			if (minAmount== 1 && maxAmount==1) {
				modifier.maxAmount = 1
			}
		}
	}

	/**
	 * True for min 1, max 1 with a single modifier; adding a second modifier makes it false.
	 */
	val hidden: Boolean get() = minAmount == 1 && maxAmount == 1 && modifiers.size <= 1

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(modifierId)
		parcel.writeString(name)
		parcel.writeInt(minAmount)
		parcel.writeInt(maxAmount)
		parcel.writeInt(if (required) 1 else 0)
		parcel.writeInt(order)
		// The count comes before the items so that createFromParcel knows how many modifiers to
		// read.
		parcel.writeInt(modifiers.size)
		for (modifier in modifiers) {
			modifier.writeToParcel(parcel, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ProductGroupModifier> {
		override fun createFromParcel(parcel: Parcel): ProductGroupModifier {
			return ProductGroupModifier(
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readInt(),
					parcel.readInt(),
					parcel.readInt() != 0,
					parcel.readInt(),
					mutableListOf<ProductModifier>().apply {
						for (i in 0 until (parcel.readInt())) {
							this.add(ProductModifier.CREATOR.createFromParcel(parcel))
						}
					})
		}

		override fun newArray(size: Int): Array<ProductGroupModifier?> {
			return arrayOfNulls(size)
		}
	}
}
