/*
 * SmartTouch order models: response wrappers that pair a result string with a data list, a filter
 * where a field equals a value, and bodies that create an order and then its items under the
 * order's id.
 */
package com.galmevio.shifu.data.net.api.smarttouch.pojo

/** date in SmartTouchApi.DATE_FORMAT. */
class Order(val id: Long, val guestId: Long, val date: String, val sum: Double, val status: String) {
    class OrdersResponse(val result: String, val data: List<Order>)
}

class OrderItem(val orderId: Long, val productId: Long, val name: String, val amount: Int, val price: Double) {
    class OrderItemResponse(val result: String, val data: List<OrderItem>)
}

/** Objects whose field equals the value. */
class Query(val field: String, val value: String)

class CreateOrderRequest(val guestId: Long, val date: String, val sum: Double, val comment: String?, val delivery: Boolean, val address: String?)

/**
 * Each item is tied to an order id, so the order has to be created first.
 */
class CreateOrderItemRequest(val orderId: Long, val productId: Long, val amount: Int, val price: Double)
