/*
 * Whether tags are offered, plus the list of ProductTag labels.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class ProductsTagsList {
    var isTagsAvailable = false
    var tags: List<ProductTag>? = null
}
