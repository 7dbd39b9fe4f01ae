/*
 * Describes one promotional banner, either filled from its own fields or built around a single
 * product in justOneProduct.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities

import com.galmevio.shifu.domain.model.shifu.Product

data class Banner(
    val isAvailable: Boolean = false,
    val title: String = "",
    val description: String = "",
    val largePhoto: String = "",
    val smallPhoto: String = "",
    val productsId: List<String> = listOf(),
    val justOneProduct: Product? = null,
    val order: Int = Int.MAX_VALUE
) {
    /**
     * Key strings equal to the property names, for reading or writing banner fields by name.
     */
    companion object {
        const val IS_AVAILABLE = "isAvailable"
        const val TITLE = "title"
        const val DESCRIPTION = "description"
        const val LARGE_PHOTO = "largePhoto"
        const val SMALL_PHOTO = "smallPhoto"
        const val PRODUCTS_ID = "productsId"
        const val ORDER = "order"
    }
}
