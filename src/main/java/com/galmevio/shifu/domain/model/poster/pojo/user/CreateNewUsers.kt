package com.galmevio.shifu.domain.model.poster.pojo.user

/** The answer to clients.createClient: the new client's id. */
class CreateNewUsers(val response: Int?)
