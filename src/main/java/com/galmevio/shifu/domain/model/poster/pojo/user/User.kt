package com.galmevio.shifu.domain.model.poster.pojo.user

/** Poster's clients found by phone (clients.getClients). */
class User(val response: List<Response>)
