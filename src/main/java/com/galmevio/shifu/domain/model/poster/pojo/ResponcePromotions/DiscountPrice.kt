package com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions

class DiscountPrice(val id: String, val price: Double, val modification: String? = null)
