/*
 * A Telegram id and token, both null unless set.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class TelegramSettings {
    var id: String? = null
    var token: String? = null
}
