package com.galmevio.shifu.view.utils.constants

enum class PaymentTypes {
    LIQPAY, YANDEX, WAYFORPAY, FONDY, PORTMONE, UNIPAY, VIVAWALLET, CLEVER, MILLI_KART, MONOBANK, STRIPE, NONE
}
