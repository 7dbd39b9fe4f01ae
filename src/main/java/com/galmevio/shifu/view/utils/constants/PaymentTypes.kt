/*
 * Maps each card gateway type to the IEpayment that handles its payments, through a getter worked
 * out again on every read. Six types build a GatewayEpayment from a gateway name, a list of
 * success statuses and a list of failure statuses. Five others return an existing IEpayment value
 * as it stands. NONE is the only constant the when leaves to else, so reading its epayment throws
 * UnsupportedOperationException.
 */
package com.galmevio.shifu.view.utils.constants

import com.galmevio.shifu.epayments.base.GatewayEpayment
import com.galmevio.shifu.epayments.base.IEpayment
import com.galmevio.shifu.epayments.monobank.MonobankEpayment
import com.galmevio.shifu.epayments.portmone.PortmoneEpayment
import com.galmevio.shifu.epayments.stripe.StripeEpayment
import com.galmevio.shifu.epayments.wayforpay.WayForPayEpayment
import com.galmevio.shifu.epayments.yandex.YandexEpayment

enum class PaymentTypes {
    LIQPAY, YANDEX, WAYFORPAY, FONDY, PORTMONE, UNIPAY, VIVAWALLET, CLEVER, MILLI_KART, MONOBANK, STRIPE, NONE;

    /** The gateway that takes this type's card payments. */
    val epayment: IEpayment get() = when (this) {
        // Because epayment is a getter, not a stored property, each read for these six types
        // builds a new GatewayEpayment instead of reusing one.
        LIQPAY -> GatewayEpayment("liqpay", listOf("success", "sandbox"), listOf("failure", "error"))
        YANDEX -> YandexEpayment
        WAYFORPAY -> WayForPayEpayment
        FONDY -> GatewayEpayment("fondy", listOf("approved"), listOf("declined", "expired"))
        PORTMONE -> PortmoneEpayment
        UNIPAY -> GatewayEpayment("unipay", listOf("APPROVED"), listOf("DECLINED"))
        VIVAWALLET -> GatewayEpayment("vivawallet", listOf("success"), listOf("failure"))
        CLEVER -> GatewayEpayment("clever", listOf("SUCCESS"), listOf("FAILURE"))
        MILLI_KART -> GatewayEpayment("millikart", listOf("approved"), listOf("declined"))
        MONOBANK -> MonobankEpayment
        STRIPE -> StripeEpayment
        else -> throw UnsupportedOperationException("No card payment gateway for $name")
    }
}
