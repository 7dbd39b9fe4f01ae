package com.galmevio.shifu.epayments.wayforpay

import com.galmevio.shifu.epayments.base.GatewayEpayment

/** WayForPay: paid on its payment page in the checkout (OrderingActivity.postWayForPay), its status checked by WayForPayInterface. */
object WayForPayEpayment : GatewayEpayment(
    listOf("Approved"),
    listOf("Declined", "Expired", "Refunded", "Voided"),
    { _, _ -> throw UnsupportedOperationException("WayForPay is paid through OrderingActivity.postWayForPay") }
)
