package com.galmevio.shifu.data.net.api.smarttouch.pojo

/** A price list's line: the product, its group (category) and its price. */
class Product(val id: Long, val name: String, val groupId: Long, val groupName: String, val price: Double, val description: String?, val photoId: Long?) {
    class ProductsResponse(val result: String, val data: List<Product>)
}
