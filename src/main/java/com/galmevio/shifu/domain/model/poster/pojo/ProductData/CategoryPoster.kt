package com.galmevio.shifu.domain.model.poster.pojo.ProductData

/** A Poster menu category: hidden ("1") for all spots, or visible ("1") per spot. */
class CategoryPoster {
    var categoryId: String = ""
    var categoryName: String? = null
    var parentCategory: String? = null
    var categoryHidden: String = "0"
    var visible: List<Visible> = emptyList()

    class Visible(val spotId: String, val visible: String)
}
