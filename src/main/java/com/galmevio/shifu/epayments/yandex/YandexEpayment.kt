package com.galmevio.shifu.epayments.yandex

import com.galmevio.shifu.epayments.base.GatewayEpayment

/** Yandex.Kassa: the Kassa screen creates the payment; the status is the captured payment's. */
object YandexEpayment : GatewayEpayment(
    listOf(PayYandexKassaActivity.STATUS_SUCCEEDED),
    listOf(PayYandexKassaActivity.STATUS_CANCELED),
    { context, data -> PayYandexKassaActivity.newIntent(context, data.sum, data.orderId, data.description) }
)
