/*
 * SimpleXML mappings for the Customer, Address and Phone elements. strict = false on each root
 * lets unknown elements and attributes through, and required = false lets any attribute be
 * missing. A missing attribute leaves Customer and Phone fields at their empty-string defaults and
 * Address fields null.
 */
package com.galmevio.shifu.data.net.api.fastoperator.v1.entities.customer

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "Customer", strict = false)
class Customer {
    /**
     * The field: target puts the annotation on the backing field, where SimpleXML reads it.
     */
    @field:Attribute(name = "Login", required = false)
    var login: String = ""
    @field:Attribute(name = "FIO", required = false)
    var fio: String = ""
    @field:Attribute(name = "Code", required = false)
    var code: String = ""
    /** dd.MM.yyyy */
    @field:Attribute(name = "DateOfBirth", required = false)
    var dateOfBirth: String = ""
}

@Root(name = "Address", strict = false)
class Address {
    @field:Attribute(name = "CityCode", required = false)
    var cityCode: String? = null
    @field:Attribute(name = "CityName", required = false)
    var cityName: String? = null
    @field:Attribute(name = "StreetName", required = false)
    var streetName: String? = null
    @field:Attribute(name = "House", required = false)
    var house: String? = null
    @field:Attribute(name = "Floor", required = false)
    var floor: String? = null
    @field:Attribute(name = "Flat", required = false)
    var flat: String? = null
    @field:Attribute(name = "Porch", required = false)
    var porch: String? = null
}

@Root(name = "Phone", strict = false)
class Phone {
    @field:Attribute(name = "Number", required = false)
    var number: String = ""
}
