package com.galmevio.shifu.domain.model.poster.pojo.user

/** The answer to clients.changeClientBonus: the client's id. */
class ResponseBonuses(val response: String?)
