/*
 * A Serializable price for an id, optionally tied to a modification.
 */
package com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions

import java.io.Serializable

class DiscountPrice(val id: String, val price: Double, val modification: String? = null) : Serializable
