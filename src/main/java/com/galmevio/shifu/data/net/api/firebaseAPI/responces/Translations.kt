/*
 * Translation data model with an optional iiko section of four SEO strings and an optional poster
 * section of string-keyed maps for categories, modifications, group modifications and products.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * Both sections default to null, so either may be absent.
 */
data class Translations(
    val iiko: IikoTranslations? = null,
    val poster: PosterTranslations? = null
) {
    data class IikoTranslations(
        val seoDescription: String,
        val seoKeywords: String,
        val seoText: String,
        val seoTitle: String
    )

    data class PosterTranslations(
        val categories: Map<String, CategoryData>,
        val groupModifications: Map<String, GroupModificationData>,
        val modifications: Map<String, ModificationData>,
        val products: Map<String, ProductData>
    )

    /**
     * Name and description default to empty maps, but energyValues has no default.
     */
    data class ProductData(
        val name: Map<String, String> = emptyMap(),
        val description: Map<String, String> = emptyMap(),
        val energyValues: EnergyValues
    )

    /**
     * Unlike the other classes, these fields are mutable and nullable.
     */
    data class EnergyValues(
        var fatAmount: String?,
        var proteinsAmount: String?,
        var carbohydratesAmount: String?,
        var energyAmount: String?
    )

    data class CategoryData(
        val name: Map<String, String> = emptyMap()
    )

    data class ModificationData(
        val name: Map<String, String> = emptyMap()
    )

    data class GroupModificationData(
        val name: Map<String, String> = emptyMap()
    )
}
