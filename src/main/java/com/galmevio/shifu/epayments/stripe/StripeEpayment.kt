/*
 * Plugs StripeActivity into GatewayEpayment, passing the sum, the Stripe settings and the order
 * id.
 */
package com.galmevio.shifu.epayments.stripe

import com.galmevio.shifu.epayments.base.GatewayEpayment

object StripeEpayment : GatewayEpayment(
    listOf(StripeActivity.STATUS_SUCCESS),
    // DECLINED: the payment server could not be reached.
    listOf(StripeActivity.STATUS_CANCEL, StripeActivity.STATUS_ERROR, "DECLINED"),
    { context, data -> StripeActivity.newIntent(context, data.sum, data.cardPaymentSystem?.stripe, data.orderId) }
)
