/*
 * Sticky snapshot of the promo-code input state: enable false hides the input, and the other
 * fields keep their defaults.
 */
package com.galmevio.shifu.view.event_manager.callback

data class EnablePromoCodeInputEvent(
    val enable: Boolean,
    val currentPromoCode: String? = null,
    val promoCodeActivated: Boolean = false,
    val progress: Boolean = false,
    val error: Boolean = false
)
