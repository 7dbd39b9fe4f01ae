package com.galmevio.shifu.domain.model.poster.pojo.user

/** The answer to clients.updateClient: the client's id. */
class EditProfile(val response: Int?)
