package com.galmevio.shifu.domain.model.yandex.createPay

/** A payment to create on the Kassa: held for capture, the order's id in its metadata. */
class CreatePay(val amount: Amount, val description: String, val metadata: Map<String, String>, val capture: Boolean = false)
