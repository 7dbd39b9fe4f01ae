package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * A label over product photos ("New", "Spicy"): an image or a text at one of four positions
 * (1 to 4), on the listed products.
 */
class ProductTag {
    var isActive: Boolean? = null
    var productsIds: List<String>? = null
    var position: Int = 0
    var image: String? = null
    var text: String? = null
}
