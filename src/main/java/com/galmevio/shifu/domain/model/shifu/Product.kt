/*
 * Models a product with its own quantity, selected modifiers, variants and discount settings, and
 * turns them into prices. Prices are worked out on each read: modifiersPrice sums the selected
 * modifiers, discountValue scales the stored discount by discountType or the program settings,
 * isDiscount decides whether any discount applies, and price and priceForQuantity combine these
 * into a unit price and a line total. increaseQuantity and decreaseQuantity move amount using
 * minQuantity and quantityStep. Instances are copied through the copy constructor and sent through
 * Parcel, where writeToParcel and the Parcel constructor must keep one field order;
 * cloneModifiersCounts carries modifier selections between two instances of the same product.
 */
package com.galmevio.shifu.domain.model.shifu

import android.os.Parcel
import android.os.Parcelable
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.AverageReviews
import com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions.DiscountPrice
import com.galmevio.shifu.view.utils.TimeParser
import com.galmevio.shifu.view.utils.constants.Constants
import com.galmevio.shifu.view.utils.constants.Labels

open class Product() : Parcelable{

    /**
     * Lateinit: reading id before a constructor or caller assigns it throws
     * UninitializedPropertyAccessException, and the no-arg constructor does not assign it.
     */
    lateinit var id: String

    /**
     * Alias of id; assigning null throws NullPointerException because of the !! in the setter.
     */
    @Deprecated("Use id", ReplaceWith("id"))
    var idProduct: String?
        get() = id
        set(value) = run { id = value!! }

    var article: String? = null
    var categoryId: String? = null
    var isCheck: Boolean = false
    var amount: Int = 0
    var spots: Int = 0
    var order: Int = 0
    var photo: String? = null
    var categoryName: String? = null
    var productPrice: Double = 0.0
        get() = field
        set(value) = run { field = value }

    /**
     * Line total for amount: the product price is discounted by type, then scaled by
     * amount/quantityForPrice. Example: productPrice 200, modifiers 50, type 3 with a stored 10,
     * amount 3, quantityForPrice 1 give p 180 and mod 45; with modifiersQuantityAsQuantity the
     * result is (180+45)*3 = 675, without it the modifiers count once, giving 180*3+45 = 585.
     */
    val priceForQuantity: Double
        get() {
            var p = productPrice
            if (isDiscount){
                p = when (discountType) {
                    2 -> productPrice - discountValue
                    // When the new price carries a modification, the product price stays
                    // undiscounted here; otherwise newDiscountPrice.price divided by 100 is used
                    // as the price.
                    4 -> if (newDiscountPrice!!.modification == null) newDiscountPrice!!.price / 100 else productPrice
                    else -> productPrice - discountValue * productPrice / 100
                }
            }
            // A percent discount is also taken off the modifiers unless the discount is limited to
            // the product.
            val mod = if (isDiscount && !useDiscountOnlyForProduct && discountType != 2 && discountType != 4) {
                modifiersPrice - modifiersPrice * discountValue / 100
            } else {
                modifiersPrice
            }
            // modifiersQuantityAsQuantity decides whether modifiers are multiplied by the quantity
            // or added once per line.
            return if (modifiersQuantityAsQuantity) (p + mod) * amount/quantityForPrice
            else p * amount/quantityForPrice + mod
        }

    private var timerCheck: Boolean = false
    var endDate: String? = null


    private var isDiscountValue: Boolean = false

    /**
     * A non-null newDiscountPrice alone makes this true. Otherwise the flag from the setter, a
     * positive scaled discountValue and an endDate that is null or gives a non-negative
     * TimeParser.getMillisecondsBetween must all hold. The setter writes only the flag, so reading
     * back after setting true can still give false.
     */
    var isDiscount: Boolean
        get() {
            return newDiscountPrice != null ||
                   (isDiscountValue
                   && discountValue > 0.0
                   && endDate.let { it == null || TimeParser.getMillisecondsBetween(it) >= 0 })
        }
        set(value) {isDiscountValue = value}

    /**
     * Only type 3 returns the stored field as is: type 2 and null give field/100, and type 4
     * derives a percent from the new price, e.g. productPrice 200 and new price 15000 give
     * 100*(1-150/200) = 25. A non-empty programId with programDiscount > 0 overrides all of these.
     */
    var discountValue: Double = 0.0
        get() {
            if (programId.isNotEmpty() && programDiscount > 0){
                return (productPrice + modifiersPrice)/programDiscount * 100
            }
            return when(discountType){
                3 -> field
                4 -> 100 * (1 - (newDiscountPrice!!.price/100)/productPrice)
                else -> field/100
            }
        }

    // 2 - fixed amount off, 3 - percent, 4 - new discount price
    var discountType: Int? = 3

    var newDiscountPrice: DiscountPrice? = null
    /**
     * Double.MAX_VALUE marks that no leftovers are known; hasStorageLeftovers tests for that
     * value.
     */
    var storageLeftovers: Double = Double.MAX_VALUE
    var storageLeftoversMeasureUnit: String = ""
    fun hasStorageLeftovers() = storageLeftovers != Double.MAX_VALUE
    var quantityForPrice: Int = 1
    var quantityStep: Int = 1
    var minQuantity: Int = 1
    var measureUnit: MeasureUnit = MeasureUnit.SERVING
    var modifiersQuantityAsQuantity: Boolean = true
    var isWishCheck: Boolean = false
    var promotionId: Int = 0
    var labels: List<Labels>? = null
    var orderSort: Int = 0
    var weight: Double = 0.0
    var programDiscount: Double = 0.0
    var useDiscountOnlyForProduct: Boolean = false

    var description: ArrayList<String>? = arrayListOf()
    var name: String = ""

    var modifiers: ArrayList<ProductModifier> = arrayListOf()
    var groupModifiers: ArrayList<ProductGroupModifier> = arrayListOf()
    var productVariants: ArrayList<Product> = arrayListOf()
    var programId: String = ""
    var isChangeable: Boolean = true
    var averageReviews: AverageReviews = AverageReviews()
    var visible: Boolean = true

    var fatAmount: Double? = 0.0
    var proteinsAmount: Double? = 0.0
    var carbohydratesAmount: Double? = 0.0
    var energyAmount: Double? = 0.0

    var needAwardsCount: Int = 0
    val needAwardsCountForQuantity: Int
        get() = needAwardsCount * amount
    val needAwards: Boolean
        get() = needAwardsCount > 0

    /**
     * Undiscounted unit price including the selected modifiers, the same as price when no discount
     * applies.
     */
    fun getOldPrice(): Double {
        return productPrice + modifiersPrice
    }


    /**
     * Unit price with modifiers after discount. With productPrice 200 and modifiers 50: type 3
     * with a stored 10 gives disc 0.1 and 250*0.9 = 225, or 200*0.9+50 = 230 when
     * useDiscountOnlyForProduct; type 2 with a stored 500 gives 195+50 = 245. The setter writes
     * productPrice, so the value read back differs from the value set whenever a discount or
     * modifiers apply.
     */
    var price: Double
        get() {
        var p= productPrice
        val mod = modifiersPrice
        if (isDiscount){
            var disc = 0.0
            when (discountType) {
                2 -> {
                    disc = discountValue
                }
                3 -> {
                    // For type 3 discountValue is already a percent, so it is turned into a
                    // fraction here.
                    disc = discountValue / 100
                }
                4 -> {
                    if (newDiscountPrice!!.modification == null) {
                        disc = p - newDiscountPrice!!.price / 100
                    }
                }
            }
            when{
                // Fixed and new-price discounts change only productPrice; the modifiers are added
                // undiscounted at the end.
                discountType  == 2 || discountType == 4 -> p-= disc
                useDiscountOnlyForProduct -> p*= 1-disc
                else -> return (p + mod) * (1 - disc)
            }
        }

        return p + mod
    }
        set(value) {
        productPrice = value
    }

    /**
     * Sum of price times amount over every group's modifiers and the ungrouped modifiers; 0 when
     * nothing is selected or the lists are empty.
     */
    private val modifiersPrice: Double
        get() {
            var p = 0.0
            groupModifiers.forEach {
                it.modifiers.forEach { mod ->
                    p += mod.price*mod.amount
                }
            }
            modifiers.forEach {
                p += it.price * it.amount
            }
            return p
        }

    /**
     * True when the product has ungrouped modifiers or variants, or has at least one group outside
     * Constants' hiddenModifierGroups while some group is not hidden or hidden groups are shown.
     * Weight products return false when blockModifiersForWeightProducts is set.
     */
    fun hasModifications(): Boolean{
        val hiddenModifierGroups = Constants.instance.hiddenModifierGroups
        var isHas = false
        if (groupModifiers.isNotEmpty()) {
            for (g: ProductGroupModifier in groupModifiers) {
                if (hiddenModifierGroups?.contains(g.modifierId) == true) {
                    continue
                }
                // Set at the first group not in the hidden list, after which the loop stops; this
                // check runs over all groups, including listed ones.
                isHas = groupModifiers.any {
                    !it.hidden
                } || Constants.instance.isShowHiddenGroupModifiers
                break
            }
        }
        if (measureUnit == MeasureUnit.GRAM && Constants.instance.blockModifiersForWeightProducts) {
            return false
        }
        return modifiers.isNotEmpty() || isHas || productVariants.isNotEmpty()
    }

    /**
     * Takes the raw stored value that the getter later scales; unparsable text stores 0.0.
     */
    fun setDiscountValue(value: String){
        discountValue = value.toDoubleOrNull() ?: 0.0
    }

    /**
     * Reverses the getter's scaling so the stored field can be written or copied: type 3 already
     * returns the field, and type 2 or null return field/100, so multiplying by 100 restores it.
     * Type 4 and the program override return a derived value instead.
     */
    private fun rawDiscountValue(): Double {
        return if (discountType == 3) discountValue else discountValue * 100
    }

    /**
     * From 0 the first step jumps to minQuantity, e.g. minQuantity 3 and step 1 go 0, 3, 4.
     */
    fun increaseQuantity(){
        if (amount == 0){
            amount = minQuantity
        } else {
            amount += quantityStep
        }
    }

    /**
     * A step that would go below minQuantity drops to 0: with minQuantity 3 and step 1, 3 becomes
     * 0, not 2.
     */
    fun decreaseQuantity(){
        if (amount - quantityStep < minQuantity){
            amount = 0
        } else {
            amount -= quantityStep
        }
    }

    /**
     * Modifiers, group modifiers and variants get new instances through their own copy
     * constructors, so changing counts on the copy leaves the source alone. description,
     * newDiscountPrice and averageReviews are assigned as references and are shared.
     */
    constructor(product: Product) : this() {
        amount = product.amount
        quantityForPrice = product.quantityForPrice
        quantityStep = product.quantityStep
        minQuantity = product.minQuantity
        measureUnit = product.measureUnit
        modifiersQuantityAsQuantity = product.modifiersQuantityAsQuantity
        description = product.description
        name = product.name
        photo = product.photo
        productPrice = product.productPrice
        id = product.id
        article = product.article
        categoryId = product.categoryId
        isCheck = product.isCheck
        spots = product.spots
        order = product.order
        categoryName = product.categoryName
        isDiscountValue = product.isDiscountValue
        timerCheck = product.timerCheck
        endDate = product.endDate
        isWishCheck = product.isWishCheck
        promotionId = product.promotionId
        // The raw value is taken, not the getter result, so the copy's getter does not divide by
        // 100 a second time.
        discountValue = product.rawDiscountValue()
        discountType = product.discountType
        newDiscountPrice = product.newDiscountPrice
        averageReviews = product.averageReviews
        orderSort = product.orderSort
        storageLeftovers = product.storageLeftovers
        weight = product.weight
        programDiscount = product.programDiscount
        programId = product.programId
        useDiscountOnlyForProduct = product.useDiscountOnlyForProduct

        product.modifiers.forEach {
            modifiers.add(ProductModifier(it))
        }
        product.groupModifiers.forEach {
            groupModifiers.add(ProductGroupModifier(it))
        }
        product.productVariants.forEach {
            productVariants.add(Product(it))
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field in one method without the other corrupts every later read.
     */
    constructor(`in`: Parcel) : this() {
        amount = `in`.readInt()
        quantityForPrice = `in`.readInt()
        quantityStep = `in`.readInt()
        minQuantity = `in`.readInt()
        // The enum travels as its ordinal, so reordering MeasureUnit entries changes what older
        // parcels decode to.
        measureUnit = MeasureUnit.values()[`in`.readInt()]
        modifiersQuantityAsQuantity = `in`.readByte().toInt() != 0
        description = `in`.createStringArrayList()
        name = `in`.readString()!!
        photo = `in`.readString()
        productPrice = `in`.readDouble()
        id = `in`.readString()!!
        // "-1" stands for a null article
        val s2 = `in`.readString()!!
        article = if (s2 == "-1") null else s2
        categoryId = `in`.readString()
        isCheck = `in`.readByte().toInt() != 0
        spots = `in`.readInt()
        order = `in`.readInt()
        categoryName = `in`.readString()
        isDiscountValue = `in`.readByte().toInt() != 0
        timerCheck = `in`.readByte().toInt() != 0
        endDate = `in`.readString()
        isWishCheck = `in`.readByte().toInt() != 0
        promotionId = `in`.readInt()
        discountValue = `in`.readDouble()
        // readValue pairs with writeValue, so a null discountType survives the round trip.
        discountType = `in`.readValue(Int::class.java.classLoader) as Int?
        newDiscountPrice = `in`.readSerializable() as DiscountPrice?
        orderSort = `in`.readInt()
        storageLeftovers = `in`.readDouble()
        weight = `in`.readDouble()
        programDiscount = `in`.readDouble()
        programId = `in`.readString()!!
        useDiscountOnlyForProduct = `in`.readByte().toInt() != 0
        averageReviews = `in`.readParcelable(AverageReviews::class.java.classLoader)!!
        modifiers = `in`.readArrayList(ProductModifier::class.java.classLoader) as ArrayList<ProductModifier>
        groupModifiers = `in`.readArrayList(ProductGroupModifier::class.java.classLoader) as ArrayList<ProductGroupModifier>
        productVariants = `in`.readArrayList(Product::class.java.classLoader) as ArrayList<Product>
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(amount)
        parcel.writeInt(quantityForPrice)
        parcel.writeInt(quantityStep)
        parcel.writeInt(minQuantity)
        parcel.writeInt(measureUnit.ordinal)
        parcel.writeByte((if (modifiersQuantityAsQuantity) 1 else 0).toByte())
        parcel.writeStringList(description)
        parcel.writeString(name)
        parcel.writeString(photo)
        parcel.writeDouble(productPrice)
        parcel.writeString(id)
        parcel.writeString(article ?: "-1")
        parcel.writeString(categoryId)
        parcel.writeByte((if (isCheck) 1 else 0).toByte())
        parcel.writeInt(spots)
        parcel.writeInt(order)
        parcel.writeString(categoryName)
        parcel.writeByte((if (isDiscountValue) 1 else 0).toByte())
        parcel.writeByte((if (timerCheck) 1 else 0).toByte())
        parcel.writeString(endDate)
        parcel.writeByte((if (isWishCheck) 1 else 0).toByte())
        parcel.writeInt(promotionId)
        // The raw stored value is written to match the Parcel constructor, which assigns it
        // through the scaling getter's setter.
        parcel.writeDouble(rawDiscountValue())
        parcel.writeValue(discountType)
        parcel.writeSerializable(newDiscountPrice)
        parcel.writeInt(orderSort)
        parcel.writeDouble(storageLeftovers)
        parcel.writeDouble(weight)
        parcel.writeDouble(programDiscount)
        parcel.writeString(programId)
        parcel.writeByte((if (useDiscountOnlyForProduct) 1 else 0).toByte())
        parcel.writeParcelable(averageReviews, 0)
        parcel.writeList(modifiers)
        parcel.writeList(groupModifiers)
        parcel.writeList(productVariants)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = object : Parcelable.Creator<Product> {
            override fun createFromParcel(`in`: Parcel): Product {
                return Product(`in`)
            }

            override fun newArray(size: Int): Array<Product?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Both products must share an id, or IllegalArgumentException is thrown. Every target
         * modifier amount is set to 0, then amounts are copied from the source by matching the
         * group modifierId and the modifier modifierId. Source entries with no match in the target
         * are ignored, and the target is changed in place and returned.
         */
        fun cloneModifiersCounts(sourceProduct: Product, targetProduct: Product): Product {
            if (targetProduct.id != sourceProduct.id) throw IllegalArgumentException()
            targetProduct.groupModifiers.forEach {  g->
                g.modifiers.forEach {m ->
                    m.amount = 0
                }
            }
            targetProduct.modifiers.forEach {
                it.amount = 0
            }

            sourceProduct.groupModifiers.forEach{g1 ->
                g1.modifiers.forEach {m1 ->
                    targetProduct.groupModifiers.find { it.modifierId == g1.modifierId }
                        ?.modifiers?.find { it.modifierId== m1.modifierId }?.amount = m1.amount
                }
            }
            sourceProduct.modifiers.forEach{m1 ->
                targetProduct.modifiers.find { it.modifierId ==  m1.modifierId}?.amount = m1.amount
            }
            return targetProduct
        }
    }
}
