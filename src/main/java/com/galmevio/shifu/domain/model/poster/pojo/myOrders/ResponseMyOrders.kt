package com.galmevio.shifu.domain.model.poster.pojo.myOrders

/** A client's closed Poster transactions (dash.getTransactions). */
class ResponseMyOrders(val response: List<Response>?)
