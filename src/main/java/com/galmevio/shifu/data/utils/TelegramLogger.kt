package com.galmevio.shifu.data.utils

/**
 * Error reports meant for the brand's Telegram log chat; they are written to the app log.
 */
class TelegramLogger {
    fun forceLog(message: String) {
        AppLogger.logErr(message)
    }
}
