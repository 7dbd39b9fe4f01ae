/*
 * Reads the Fast Operator street list: Street elements sit directly under the Streets root, and
 * each one keeps only its required Name.
 */
package com.galmevio.shifu.data.net.api.fastoperator.v1.entities.streets

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "Streets", strict = false)
class Streets {
    @field:ElementList(inline = true, entry = "Street", required = false)
    var streets: List<Street> = mutableListOf()

    class Street {
        @field:Attribute(name = "Name")
        var name: String = ""
    }
}
