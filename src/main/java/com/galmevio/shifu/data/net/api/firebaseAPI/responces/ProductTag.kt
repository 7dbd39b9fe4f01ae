package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * The brand's product tags (e.g. "new", "spicy"): each shows at one of four corners (position 1-4)
 * of the photo of the products listed in productsIds, as an image or else as text.
 */
class ProductsTagsList {
    var isTagsAvailable = false
    var tags: List<ProductTag> = emptyList()
}

class ProductTag {
    var isActive: Boolean? = null
    var productsIds: List<String>? = null
    var position = 0
    var image: String? = null
    var text: String = ""
}
