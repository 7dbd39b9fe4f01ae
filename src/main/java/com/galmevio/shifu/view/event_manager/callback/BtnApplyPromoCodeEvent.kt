/*
 * Holds the promo code the user asked to apply, which EventManager posts as a sticky event.
 */
package com.galmevio.shifu.view.event_manager.callback

data class BtnApplyPromoCodeEvent(val promoCode: String)
