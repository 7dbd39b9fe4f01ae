package com.galmevio.shifu.domain.model.telegram.pojo

/** The Telegram Bot API's answer to sendMessage: ok, or the reason it refused. */
class Result(val ok: Boolean, val description: String?)
