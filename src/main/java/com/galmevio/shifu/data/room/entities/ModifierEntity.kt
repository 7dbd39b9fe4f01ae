/*
 * Carries one product modifier's id, article, name, price, amount limits and two flags as
 * read-only values.
 */
package com.galmevio.shifu.data.room.entities

class ModifierEntity(
    val modifierId: String,
    val article: String?,
    val name: String,
    val price: Double,
    val defaultAmount: Int,
    val maxAmount: Int,
    val minAmount: Int,
    val required: Boolean,
    val hideIfDefaultAmount: Boolean
)
