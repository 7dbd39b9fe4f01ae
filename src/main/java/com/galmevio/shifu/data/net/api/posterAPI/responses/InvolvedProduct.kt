package com.galmevio.shifu.data.net.api.posterAPI.responses

import com.galmevio.shifu.domain.model.shifu.Product

/** A product of the order that a promotion takes in, and its count. */
class InvolvedProduct(val id: String, val count: Int) {
    companion object {
        fun from(product: Product) = InvolvedProduct(product.id, product.amount)
    }
}
