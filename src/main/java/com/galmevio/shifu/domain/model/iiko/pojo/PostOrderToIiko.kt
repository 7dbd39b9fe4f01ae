/*
 * Models an order request as nested values: the top level names an organization, a customer and an
 * order, whose items carry modifiers and whose payment items carry sums. Only the address has
 * mutable fields, and the delivery terminal id defaults to null.
 */
package com.galmevio.shifu.domain.model.iiko.pojo

/**
 * An order in the iiko API's form (orders/add, orders/checkCreate, orders/calculate_checkin).
 */
class PostOrderToIiko(
    val organization: String,
    val customer: Customer,
    val order: Order,
    val deliveryTerminalId: String? = null
) {
    class Customer(val id: String?, val name: String?, val phone: String?)

    /**
     * Items, payment items and condition ids are non-null lists, while phone, address and comment
     * may be null.
     */
    class Order(
        val date: String,
        val phone: String?,
        val isSelfService: Boolean,
        val items: List<Item>,
        val address: Address?,
        val comment: String?,
        val paymentItems: List<PaymentItem>,
        val conditionsIds: List<String>
    )

    class Item(val id: String, val name: String, val amount: Int, val sum: Double, val modifiers: List<Modifier>)

    class Modifier(val id: String, val name: String, val amount: Int, val groupId: String?)

    class PaymentItem(val sum: Double, val paymentType: String, val isProcessedExternally: Boolean)

    /** The delivery address as the checkout form holds it. */
    class Address(
        var city: String = "",
        var street: String = "",
        var home: String = "",
        var apartment: String = "",
        var entrance: String = "",
        var floor: String = "",
        var intercom: String = "",
        var streetId: String? = null
    )

    /**
     * JvmOverloads lets Java callers pass only terminalID, or terminalID and name, with the rest
     * defaulting to null.
     */
    class DeliveryId @JvmOverloads constructor(val terminalID: String, val name: String? = null, val isActive: Boolean? = null)
}
