/*
 * Request body for saving an r_keeper Delivery order, with helpers that turn the app's user,
 * iiko-style address and basket products into it.
 */
package com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order

import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.User
import java.util.Date

/** A delivery order for the object; sums in hundredths. */
class CreateOrderRequest(
    val objectId: Long,
    val date: Date,
    val comment: String?,
    val type: OrderType,
    val payType: PayType,
    val client: Client,
    val address: Address?,
    val items: List<Order>
)

enum class OrderType {
    DELIVERY,
    PICKUP
}

class Client(val id: String, val name: String, val phone: String) {
    companion object {
        /**
         * The name joins the non-null names with a space and trims it. For example, "Ann" with
         * null gives "Ann", and "Ann" with "" gives "Ann " trimmed to "Ann".
         */
        fun from(user: User) = Client(user.id, listOfNotNull(user.firstName, user.lastName).joinToString(" ").trim(), user.phone)
    }
}

class Address(val city: String?, val street: String?, val house: String?, val flat: String?, val floor: String?, val entrance: String?) {
    companion object {
        /**
         * Maps the iiko address fields: home becomes house and apartment becomes flat.
         */
        fun from(address: PostOrderToIiko.Address) =
            Address(address.city, address.street, address.home, address.apartment, address.floor, address.entrance)
    }
}

/** One line of an order: the product's price (with its modifiers) in hundredths. */
class Order(val id: String, val name: String, val amount: Int, val price: Long) {
    companion object {
        /**
         * The price is scaled to hundredths and rounded to the nearest whole one. For example,
         * 12.5 becomes 1250.
         */
        fun from(product: Product) = Order(product.id, product.name, product.amount, Math.round(product.price * 100))

        /**
         * Turns hundredths back into currency units: 1250 gives 12.5.
         */
        fun toPrice(orderSum: Long): Double = orderSum / 100.0
    }
}
