package com.galmevio.shifu.domain.model.poster.pojo.myOrders

/** A Poster order of the order history. */
class Response
