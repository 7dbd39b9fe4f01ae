/*
 * A named group of product ids, with optional modifier groups that each carry a minimum and
 * maximum amount and an order.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class GroupedProducts(
    val name: String,
    val products: List<String>,
    val modificators: List<Modificator>?
) {
    class Modificator(val groupId: String, val minAmount: Int, val maxAmount: Int, val order: Int)
}
