/*
 * One nullable id per payment type; each stays null unless set.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class PaymentTypesIds {
    var cashPaymentId: String? = null
    var cardPaymentId: String? = null
    var cardAtPointPaymentId: String? = null
    var cardCourierPaymentId: String? = null
}
