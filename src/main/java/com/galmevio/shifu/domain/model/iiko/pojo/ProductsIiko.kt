/*
 * Groups three modifier rule shapes under one holder class: a fully typed modifier, and
 * all-nullable child and group variants, where a group may list its child modifiers.
 */
package com.galmevio.shifu.domain.model.iiko.pojo

class ProductsIiko {
    class Modifier(
        val modifierId: String,
        val defaultAmount: Int,
        val maxAmount: Int,
        val minAmount: Int,
        val required: Boolean
    )

    class ProductChildModifiers(
        val modifierId: String?,
        val defaultAmount: Int?,
        val maxAmount: Int?,
        val minAmount: Int?,
        val required: Boolean?,
        val photo: String?,
        val hideIfDefaultAmount: Boolean?
    )

    /**
     * childModifiers defaults to null, not to an empty list.
     */
    class ProductGroupModifiers(
        val modifierId: String?,
        val minAmount: Int?,
        val maxAmount: Int?,
        val required: Boolean?,
        val childModifiers: List<ProductChildModifiers>? = null
    )
}
