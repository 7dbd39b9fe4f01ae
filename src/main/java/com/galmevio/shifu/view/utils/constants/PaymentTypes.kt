package com.galmevio.shifu.view.utils.constants

import com.galmevio.shifu.epayments.base.IEpayment

enum class PaymentTypes {
    LIQPAY, YANDEX, WAYFORPAY, FONDY, PORTMONE, UNIPAY, VIVAWALLET, CLEVER, MILLI_KART, MONOBANK, STRIPE, NONE;

    /** The gateway that takes this type's card payments: none is in the build before the card payments issue. */
    val epayment: IEpayment get() = throw UnsupportedOperationException("No card payment gateway for $name")
}
