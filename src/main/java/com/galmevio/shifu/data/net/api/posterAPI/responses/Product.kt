package com.galmevio.shifu.data.net.api.posterAPI.responses

import com.galmevio.shifu.data.net.api.posterAPI.entities.order.Modification

/** A product of an order sent to Poster: its variant (modificatorId) or its modifiers. */
class Product {
    var productId: String? = null
    var modificatorId: String? = null
    var modification: MutableList<Modification>? = null
    var count: String = ""
}
