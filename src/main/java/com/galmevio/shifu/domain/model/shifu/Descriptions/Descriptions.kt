/*
 * A mutable id and description pair, both null until set.
 */
package com.galmevio.shifu.domain.model.shifu.Descriptions

class Descriptions {
    var id: String? = null
    var description: String? = null
}
