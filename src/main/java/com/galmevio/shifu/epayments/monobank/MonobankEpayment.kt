/*
 * Plugs monobank into GatewayEpayment: MonobankActivity is the screen, STATUS_SUCCESS counts as
 * paid, and failure, "expired" or "reversed" count as declined.
 */
package com.galmevio.shifu.epayments.monobank

import com.galmevio.shifu.epayments.base.GatewayEpayment

object MonobankEpayment : GatewayEpayment(
    listOf(MonobankActivity.STATUS_SUCCESS),
    listOf(MonobankActivity.STATUS_FAILURE, "expired", "reversed"),
    { context, data ->
        MonobankActivity.newIntent(context, data.sum, data.cardPaymentSystem?.monobank, data.orderId,
            data.description, data.products)
    }
)
