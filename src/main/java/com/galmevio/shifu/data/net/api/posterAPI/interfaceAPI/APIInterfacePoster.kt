package com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI

import io.reactivex.Single

interface APIInterfacePoster {
    /** Sends an HTML message to the brand's Telegram chat through Poster's bot. */
    fun sendOrderTelegram(text: String, chatId: String): Single<Any>
}
