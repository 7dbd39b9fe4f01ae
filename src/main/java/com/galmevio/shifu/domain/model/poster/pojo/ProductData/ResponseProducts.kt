package com.galmevio.shifu.domain.model.poster.pojo.ProductData

/** Poster's products (menu.getProducts). */
class ResponseProducts(val response: List<Response_>)
