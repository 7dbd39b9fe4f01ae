/*
 * Maps the Fast Operator order history XML: an Orders root with Order elements directly inside it,
 * each with its products. Products nest their modifiers as further Product objects. Amounts and
 * quantities stay as text, and strict = false lets unknown XML pass.
 */
package com.galmevio.shifu.data.net.api.fastoperator.v1.entities.orders

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "Orders", strict = false)
class Orders {
    /**
     * inline = true means the Order elements sit directly under Orders, with no wrapping list
     * element.
     */
    @field:ElementList(inline = true, entry = "Order", required = false)
    var orders: List<Order> = mutableListOf()
}

/** DateCreate: dd.MM.yyyy HH:mm:ss */
class Order {
    @field:Attribute(name = "DateCreate", required = false)
    var dateCreate: String = ""
    @field:Attribute(name = "TotalClearAmount", required = false)
    var totalClearAmount: String = "0"
    @field:Attribute(name = "StateCode", required = false)
    var stateCode: String = ""
    @field:Attribute(name = "State", required = false)
    var state: String = ""
    /**
     * This stays null when an order has no Products element.
     */
    @field:ElementList(name = "Products", entry = "Product", required = false)
    var products: List<Product>? = null

    class Product {
        @field:Attribute(name = "Code")
        var code: String = ""
        @field:Attribute(name = "Name", required = false)
        var name: String = ""
        @field:Attribute(name = "Price", required = false)
        var price: String = "0"
        @field:Attribute(name = "Qty", required = false)
        var qty: String = "0"
        /**
         * Modifiers reuse Product, so each one has its own code, name, price and quantity. When
         * absent, the field stays an empty list.
         */
        @field:ElementList(name = "Modificators", entry = "Modificator", required = false)
        var modificators: List<Product> = mutableListOf()
    }
}
