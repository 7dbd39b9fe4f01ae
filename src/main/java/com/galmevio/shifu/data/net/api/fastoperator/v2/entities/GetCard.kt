/*
 * Builds the GetCard request, a Card element with the user's Login, and reads back the Balance
 * from the reply.
 */
package com.galmevio.shifu.data.net.api.fastoperator.v2.entities

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.core.Persister
import java.io.StringWriter

@Root(name = "Card")
class GetCardRequest(@field:Attribute(name = "Login") val login: String) {
    /**
     * Each call writes the Card element into a new StringWriter through a new Persister.
     */
    fun toXml(): String = StringWriter().also { Persister().write(this, it) }.toString()
}

@Root(name = "Card", strict = false)
class GetCardResponse {
    /**
     * The balance stays text, and it is null when absent.
     */
    @field:Attribute(name = "Balance", required = false)
    var balance: String? = null
}
