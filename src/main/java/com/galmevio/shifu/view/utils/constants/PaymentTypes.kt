package com.galmevio.shifu.view.utils.constants

import com.galmevio.shifu.epayments.base.IEpayment
import com.galmevio.shifu.epayments.monobank.MonobankEpayment
import com.galmevio.shifu.epayments.portmone.PortmoneEpayment
import com.galmevio.shifu.epayments.stripe.StripeEpayment

enum class PaymentTypes {
    LIQPAY, YANDEX, WAYFORPAY, FONDY, PORTMONE, UNIPAY, VIVAWALLET, CLEVER, MILLI_KART, MONOBANK, STRIPE, NONE;

    /** The gateway that takes this type's card payments. */
    val epayment: IEpayment get() = when (this) {
        PORTMONE -> PortmoneEpayment
        MONOBANK -> MonobankEpayment
        STRIPE -> StripeEpayment
        else -> throw UnsupportedOperationException("No card payment gateway for $name")
    }
}
