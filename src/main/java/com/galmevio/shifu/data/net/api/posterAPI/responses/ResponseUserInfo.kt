package com.galmevio.shifu.data.net.api.posterAPI.responses

/** A Poster client as clients.getClient gives it. */
class ResponseUserInfo
