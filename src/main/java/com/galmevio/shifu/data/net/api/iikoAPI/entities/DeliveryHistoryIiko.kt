/*
 * The nesting mirrors the reply: deliveryHistory holds orders and each order its items. Every
 * property has a non-null default (empty string, zero or empty list).
 */
package com.galmevio.shifu.data.net.api.iikoAPI.entities

/**
 * A customer's orders as iiko lists them (orders/deliveryHistoryByPhone).
 */
class DeliveryHistoryIiko {
    var deliveryHistory: List<Order> = emptyList()

    class Order {
        var orderId: String = ""
        var date: String = ""
        var sum: Double = 0.0
        var status: String = ""
        var items: List<Item> = emptyList()
    }

    class Item {
        var id: String = ""
        var name: String = ""
        var amount: Int = 0
        var sum: Double = 0.0
    }
}
