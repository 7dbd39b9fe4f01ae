package com.galmevio.shifu.data.net.api.apiTelegram

import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance

/**
 * The Telegram bot for orders (isOrderBot) or for applications; the brand's settings name one bot
 * (telegramSettings.token), which serves both.
 */
class ClientTelegram(isOrderBot: Boolean) {
    val api: APIInterfacePoster? =
        APIInterfacePoster.createTelegramApi(KodeinX.kodein.instance<Constants>().telegramSettings?.token.orEmpty())
}
