package com.galmevio.shifu.domain.model.poster.pojo.ProductData

/**
 * A Poster product: prices in hundredths per spot, its modifications (a product sold in variants)
 * or its group modifications (a dish with modifiers), hidden "1"/"0".
 */
class Response_(
    val productId: String,
    val productName: String?,
    val menuCategoryId: String?,
    val categoryName: String?,
    var hidden: String?,
    val photoOrigin: String?,
    val sortOrder: String,
    val spots: List<Spot>,
    val modifications: List<ProductModification>?,
    val groupModifications: List<GroupModification>?,
    val ingredients: List<String>?,
    val productProductionDescription: String?,
    val out: Double?,
    val weightFlag: String,
    val barcode: String,
    val ingredientId: String?
) {
    class Spot(val spotId: String, val price: String?, val visible: String)

    class ProductModification(val modificatorId: String?, val modificatorName: String?, val spots: List<Spot>?)
}
