/*
 * Turns the app's payment method into one of two pay types for a delivery order, and gives Gson a
 * serializer that writes each pay type as a string code.
 */
package com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order

import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.galmevio.shifu.view.utils.constants.PaymentMethods

enum class PayType {
    CASH,
    CARD;

    companion object {

        private const val PAY_TYPE_CARD = "1"
        private const val PAY_TYPE_CASH = "0"

        /**
         * Writes CASH as "0" and CARD as "1" as JSON strings, not numbers; the !! makes a null
         * source throw.
         */
        val JSON_SERIALIZER = JsonSerializer<PayType> { src, _, _ ->
            val srcString = when (src!!) {
                CASH -> PAY_TYPE_CASH
                CARD -> PAY_TYPE_CARD
            }

            JsonPrimitive(srcString)
        }

        fun from(paymentMethod: PaymentMethods): PayType {
            // CARD_AT_POINT and CASH_OR_CARD both become CASH. The when has no else branch, so a
            // new PaymentMethods entry will not compile until it is placed in one of the two
            // groups.
            return when (paymentMethod) {
                PaymentMethods.CARD,
                PaymentMethods.CARD_FOR_COURIER,
                PaymentMethods.GOOGLE_PAY -> {
                    CARD
                }
                PaymentMethods.CASH,
                PaymentMethods.CARD_AT_POINT,
                PaymentMethods.CASH_OR_CARD -> {
                    CASH
                }
            }
        }
    }
}
