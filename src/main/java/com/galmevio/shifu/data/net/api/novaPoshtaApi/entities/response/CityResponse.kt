/*
 * Models a city lookup response as Gson reads it from JSON: a success flag and a list of city
 * records whose fields map to capitalized JSON keys. Every property is nullable, so missing keys
 * or null list entries come through as null, and callers must check both the list and each
 * element.
 */
package com.galmevio.shifu.data.net.api.novaPoshtaApi.entities.response

import com.google.gson.annotations.SerializedName

/**
 * Success has no SerializedName, so Gson matches it by its Kotlin name, the lowercase key success.
 */
data class CityResponse(
    @SerializedName("data")
    val data: List<CityData?>?,
    val success: Boolean?
) {
    /**
     * Each value, including the Delivery and IsBranch fields, is kept as a String, so callers must
     * do any number or boolean conversion themselves.
     */
    data class CityData(
        @SerializedName("Area")
        val area: String?,
        @SerializedName("CityID")
        val cityID: String?,
        @SerializedName("Conglomerates")
        val conglomerates: String?,
        @SerializedName("Delivery1")
        val delivery1: String?,
        @SerializedName("Delivery2")
        val delivery2: String?,
        @SerializedName("Delivery3")
        val delivery3: String?,
        @SerializedName("Delivery4")
        val delivery4: String?,
        @SerializedName("Delivery5")
        val delivery5: String?,
        @SerializedName("Delivery6")
        val delivery6: String?,
        @SerializedName("Delivery7")
        val delivery7: String?,
        @SerializedName("Description")
        val description: String?,
        @SerializedName("DescriptionRu")
        val descriptionRu: String?,
        @SerializedName("IsBranch")
        val isBranch: String?,
        @SerializedName("PreventEntryNewStreetsUser")
        val preventEntryNewStreetsUser: String?,
        @SerializedName("Ref")
        val ref: String?,
        @SerializedName("SettlementType")
        val settlementType: String?,
        @SerializedName("SettlementTypeDescription")
        val settlementTypeDescription: String?,
        @SerializedName("SettlementTypeDescriptionRu")
        val settlementTypeDescriptionRu: String?
    )
}
