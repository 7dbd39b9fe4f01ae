package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class ProductsTagsList {
    var tags: List<ProductTag>? = null
}
