/*
 * Returns a Gson element's text when it is a primitive, else null.
 */
package com.galmevio.shifu.extensions

import com.google.gson.JsonElement

object JsonElementExtensions {
    fun JsonElement.asStringOrNull(): String? = if (isJsonPrimitive) asString else null
}
