/*
 * Holds an amount as text with its currency; CreatePay and IYandexKassaAPI.confirmPay send it.
 */
package com.galmevio.shifu.domain.model.yandex.createPay

class Amount(val value: String, val currency: String)
