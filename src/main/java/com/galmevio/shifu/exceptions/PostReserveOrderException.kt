package com.galmevio.shifu.exceptions

/** No channel (Telegram, e-mail) is configured to report a new order or reservation. */
class PostReserveOrderException : Exception("No channel is set to send the order to")
