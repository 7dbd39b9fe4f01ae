package com.galmevio.shifu.domain.model.poster.pojo.user

/** The answer to clients.removeClient. */
class DeleteResponse(val response: Boolean)
