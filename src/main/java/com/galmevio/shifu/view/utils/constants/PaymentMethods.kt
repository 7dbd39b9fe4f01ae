/*
 * Lists six payment methods as plain enum constants with no fields or logic.
 */
package com.galmevio.shifu.view.utils.constants

enum class PaymentMethods {
    CASH, CARD, CARD_FOR_COURIER, GOOGLE_PAY, CARD_AT_POINT, CASH_OR_CARD
}
