/*
 * A named modifier group where numMin and numMax bound its modifications, and isDeleted is an Int.
 */
package com.galmevio.shifu.domain.model.poster.pojo.ProductData

class GroupModification(
    val dishModificationGroupId: Int,
    val name: String,
    val numMin: Int,
    val numMax: Int,
    val isDeleted: Int,
    val modifications: List<Modification>
)
