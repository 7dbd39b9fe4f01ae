package com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions

/** Poster's promotions (clients.getPromotions). */
class Responce(val response: List<Response>)
