package com.galmevio.shifu.domain.model.poster.pojo.user

import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseUserInfo

/** A Poster client by id (clients.getClient). */
class UserInfo(val response: List<ResponseUserInfo>)
