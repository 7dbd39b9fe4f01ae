/*
 * Builds the XML body for the AddOrder call and reads its reply. PostProduct.from turns the app's
 * domain products into PostProduct entries, and it folds each product's chosen modifiers into
 * nested entries. toXml then writes the PostOrder with its attributes, its Customer, Address and
 * Phone elements and its Products list through Simple XML. AddOrderResponse reads back only the
 * new order's code.
 */
package com.galmevio.shifu.data.net.api.fastoperator.v1.entities.postorder

import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.customer.Address
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.customer.Customer
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.customer.Phone
import com.galmevio.shifu.domain.model.shifu.Product
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.core.Persister
import java.io.StringWriter

/** The order as AddOrder takes it. */
@Root(name = "Order")
class PostOrder {
    /**
     * Each of these attributes is optional, so one left null is not written into the order XML.
     */
    @field:Attribute(name = "QtyPerson", required = false) var qtyPerson: String? = null
    @field:Attribute(name = "Type", required = false) var type: String? = null
    @field:Attribute(name = "Brand", required = false) var brand: String? = null
    @field:Attribute(name = "PayState", required = false) var payState: String? = null
    @field:Attribute(name = "Remark", required = false) var remark: String? = null
    @field:Attribute(name = "RemarkMoney", required = false) var remarkMoney: String? = null
    @field:Attribute(name = "TimePlan", required = false) var timePlan: String? = null
    @field:Attribute(name = "Department", required = false) var department: String? = null
    @field:Attribute(name = "Debt", required = false) var debt: String? = null
    @field:Attribute(name = "CallConfirm", required = false) var callConfirm: String? = null
    @field:Attribute(name = "PayMethod", required = false) var payMethod: String? = null
    /**
     * Customer, Address and Phone are required elements, so they start as empty objects rather
     * than null.
     */
    @field:Element(name = "Customer") var customer: Customer = Customer()
    @field:Element(name = "Address") var address: Address = Address()
    @field:Element(name = "Phone") var phone: Phone = Phone()
    @field:ElementList(name = "Products", entry = "Product") var products: List<PostProduct> = mutableListOf()

    /**
     * Each call writes the whole Order element into a new StringWriter through a new Persister and
     * returns the text.
     */
    fun toXml(): String = StringWriter().also { Persister().write(this, it) }.toString()
}

/** An ordered product with its chosen modifiers (as products of their own). */
class PostProduct {
    @field:Attribute(name = "Code") var code: String = ""
    @field:Attribute(name = "Name", required = false) var name: String = ""
    @field:Attribute(name = "Qty") var qty: String = "0"
    @field:Attribute(name = "Price") var price: String = "0"
    @field:ElementList(name = "Modificators", entry = "Modificator", required = false) var modificators: List<PostProduct>? = null

    companion object {
        /**
         * Each domain product becomes exactly one PostProduct, in the same order.
         */
        fun from(products: List<Product>): List<PostProduct> = products.map { product ->
            PostProduct().apply {
                // The product's id becomes the Code attribute.
                code = product.id
                name = product.name
                // Quantity and price go out as the text form of the domain numbers.
                qty = product.amount.toString()
                price = product.productPrice.toString()
                // Plain modifiers come first, then those of every group, and only those with an
                // amount above zero are kept. For example, amounts 0 and 2 plus a group modifier
                // of 1 give two nested entries. takeIf turns an empty result into null, so no
                // Modificators element is written.
                modificators = (product.modifiers + product.groupModifiers.flatMap { it.modifiers })
                    .filter { it.amount > 0 }
                    .map { modifier ->
                        PostProduct().apply {
                            // A modifier's modifierId becomes its Code.
                            code = modifier.modifierId
                            name = modifier.name
                            qty = modifier.amount.toString()
                            price = modifier.price.toString()
                        }
                    }
                    .takeIf { it.isNotEmpty() }
            }
        }
    }
}

/**
 * strict = false lets this read only Code from the reply and ignore everything else.
 */
@Root(name = "Order", strict = false)
class AddOrderResponse {
    /** The order's number; none when Fast Operator refused it. */
    @field:Attribute(name = "Code", required = false)
    var code: String? = null
}
