/*
 * Models an order placed by a client at a spot, holding its products, status and total sum.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities

data class FirebaseOrder(
        val clientId: String,
        val comment: String,
        val createdAt: String,
        val orderId: String,
        val products: List<Product>,
        val spotId: String,

        val status: Int,
        val totalSum: Int
) {

    /**
     * Modifications may be null; each pairs an id with a count.
     */
    data class Product(
            val count: Int,
            val modification: List<Modification>?,
            val price: Int,
            val productId: String
    )

    data class Modification(
            val count: Int,
            val id: String
    )
}
