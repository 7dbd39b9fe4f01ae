/*
 * Describes the department lookup reply, which Simple XML reads from a root element named xml
 * whose values all sit in attributes. Each attribute is declared on both the field and the
 * constructor parameter, so the parser can fill this immutable class through its constructor.
 */
package com.galmevio.shifu.data.net.api.fastoperator.v1.entities.postorder

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * strict = false lets the parser skip any attributes or elements in the reply that this class does
 * not declare.
 */
@Root(name = "xml", strict = false)
data class GetDepartmentResponse(
    @field:Attribute(name = "DeliverySum", required = false)
    @param:Attribute(name = "DeliverySum", required = false)
    val deliverySum: String,
    @field:Attribute(name = "DeliveryTime", required = false)
    @param:Attribute(name = "DeliveryTime", required = false)
    val deliveryTime: String? = null,
    @field:Attribute(name = "Department", required = false)
    @param:Attribute(name = "Department", required = false)
    val department: String,
    @field:Attribute(name = "Error", required = false)
    @param:Attribute(name = "Error", required = false)
    val error: String? = null,
    @field:Attribute(name = "MaxDeliveryTime", required = false)
    @param:Attribute(name = "MaxDeliveryTime", required = false)
    val maxDeliveryTime: String? = null,
    @field:Attribute(name = "MinSum", required = false)
    @param:Attribute(name = "MinSum", required = false)
    val minSum: String? = null
)
