/*
 * Plain data holders for a menu response, with no behavior of their own. The response carries
 * groups, product categories and products. Each product nests its group modifiers, modifiers and
 * size prices, and each size price wraps a price. Products link to their group and category only
 * through the string fields groupId and productCategoryId, not through object references.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

/**
 * The whole groups list may be null. productCategories and products are always present as lists,
 * but each entry may be null, so readers must filter out null elements before use.
 */
data class GetMenuResponse(
    val correlationId: String,
    val groups: List<Group>?,
    val productCategories: List<ProductCategory?>,
    val products: List<Product?>,
    val revision: Long,
    val sizes: List<Any>
) {
    data class Group(
        val additionalInfo: Any,
        val code: String,
        val description: Any,
        val id: String,
        val imageLinks: List<Any>,
        val isDeleted: Boolean,
        val isGroupModifier: Boolean,
        val isIncludedInMenu: Boolean,
        val name: String,
        val order: Int,
        val parentGroup: String?,
        val seoDescription: String?,
        val seoKeywords: String?,
        val seoText: String?,
        val seoTitle: String?,
        val tags: List<Any>
    )

    data class ProductCategory(
        val id: String,
        val isDeleted: Boolean,
        val name: String
    )

    /**
     * Only isDeleted has a default, false. id, name, order and weight are nullable, so this type
     * can hold a product with no id.
     */
    data class Product(
        val additionalInfo: Any,
        val canSetOpenPrice: Boolean,
        val carbohydratesAmount: Double,
        val carbohydratesFullAmount: Double,
        val code: String?,
        val description: String?,
        val doNotPrintInCheque: Boolean,
        val energyAmount: Double,
        val energyFullAmount: Double,
        val fatAmount: Double,
        val fatFullAmount: Double,
        val fullNameEnglish: String,
        val groupId: String,
        val groupModifiers: List<GroupModifier>?,
        val id: String?,
        val imageLinks: List<String>?,
        val isDeleted: Boolean = false,
        val measureUnit: String,
        val modifierSchemaId: Any,
        val modifierSchemaName: Any,
        val modifiers: List<Modifier>?,
        val name: String?,
        val order: Int?,
        val orderItemType: String,
        val parentGroup: String?,
        val productCategoryId: String,
        val proteinsAmount: Double,
        val proteinsFullAmount: Double,
        val seoDescription: String?,
        val seoKeywords: String?,
        val seoText: String?,
        val seoTitle: String?,
        val sizePrices: List<SizePrice?>,
        val splittable: Boolean,
        val tags: List<String>?,
        val type: String,
        val useBalanceForSell: Boolean?,
        val weight: Double?
    ) {
        // When these arguments are left out, maxAmount defaults to Int.MAX_VALUE and minAmount to
        // 0, so an unset range admits any count. required defaults to false.
        data class GroupModifier(
            val childModifiers: List<Modifier>?,
            val childModifiersHaveMinMaxRestrictions: Boolean,
            val defaultAmount: Int,
            val freeOfChargeAmount: Int,
            val hideIfDefaultAmount: Boolean,
            val id: String = "",
            val maxAmount: Int = Int.MAX_VALUE,
            val minAmount: Int = 0,
            val required: Boolean = false,
            val splittable: Boolean
        )

        data class Modifier(
            val defaultAmount: Int,
            val freeOfChargeAmount: Int,
            val hideIfDefaultAmount: Boolean,
            val id: String,
            val maxAmount: Int,
            val minAmount: Int,
            val required: Boolean,
            val splittable: Boolean
        )

        // sizeId is typed Any, so callers must inspect its runtime type themselves.
        data class SizePrice(
            val price: Price,
            val sizeId: Any
        ) {
            /**
             * Only currentPrice is typed as a number. nextPrice and nextDatePrice are typed Any
             * and carry no parsed type.
             */
            data class Price(
                val currentPrice: Double,
                val isIncludedInMenu: Boolean,
                val nextDatePrice: Any,
                val nextIncludedInMenu: Boolean,
                val nextPrice: Any
            )
        }
    }
}
