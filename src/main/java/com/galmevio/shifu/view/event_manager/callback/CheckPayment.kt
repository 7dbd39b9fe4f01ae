package com.galmevio.shifu.view.event_manager.callback

/** A card payment's status, as the payment service reports it. */
class CheckPayment(val status: String?)
