/*
 * Models a category with an icon, a name map, an optional parent category id and optional spot
 * entries.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities

import com.google.gson.annotations.SerializedName

data class FirebaseCategory(
        val categoryId: String = "",
        val icon: String = "",
        val name: Map<String, String> = emptyMap(),

        val parentCategoryId: String? = null,
        val spots: List<Spot>? = null
) {
    /**
     * Gson reads the id from either "spot_id" or "spotId" and writes it back as "spot_id".
     */
    data class Spot(
            @SerializedName(value = "spot_id", alternate = ["spotId"])
            val spotId: String = "",
            val visible: String = ""
    )
}
