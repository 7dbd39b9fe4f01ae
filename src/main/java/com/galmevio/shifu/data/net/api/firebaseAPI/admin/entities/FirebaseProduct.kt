/*
 * Models a product record as nested data classes: a product carries per-spot prices, optional
 * group and base modifications and a stepper, and each modification can carry its own spots and
 * stepper. Every field has a default, so each class can also be built with no arguments.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities

import com.google.gson.annotations.SerializedName

data class FirebaseProduct(
    val productId: String = "",
    val name: Map<String, String> = mapOf(),
    val photo: String? = null,
    val categoryId: String? = null,
    val order: Int? = null,
    val spots: List<Spot>? = null,
    val description: Map<String, String>? = null,
    val groupModifications: List<GroupModifications>? = null,
    val baseModifications: List<Modification>? = null,
    val stepper: Stepper? = null
) {
    /**
     * Gson reads the spot id from either "spot_id" or "spotId" and writes it back as "spot_id".
     */
    data class Spot(
        @SerializedName(value = "spot_id", alternate = ["spotId"]) val spotId: String = "",
        val oldPrice: String = "",
        val price: String = "",
        val visible: String = ""
    )

    data class Modification(
        val id: String = "",
        val image: String? = null,
        val name: Map<String, String> = mapOf(),
        val spots: List<Spot>? = null,
        val stepper: Stepper? = null
    )

    data class GroupModifications(
        val groupId: String = "",
        val min: Int = 0,
        val max: Int = 0,
        val name: Map<String, String> = mapOf(),
        val modifications: List<Modification>? = null
    )

    /**
     * Bounds and step are doubles, so fractional steps such as 0.5 can be held.
     */
    data class Stepper(
        val min: Double = 0.0,
        val max: Double = 0.0,
        val step: Double = 0.0,
        val unit: String = ""
    )
}
