/*
 * Bodies for a WayForPay status check by order reference. The request fixes transactionType and
 * apiVersion; merchantAccount, orderReference and merchantSignature stay null until set.
 */
package com.galmevio.shifu.epayments.wayforpay.entities

class CheckStatusRequest {
    var transactionType: String = "CHECK_STATUS"
    var merchantAccount: String? = null
    var orderReference: String? = null
    var merchantSignature: String? = null
    var apiVersion: Int = 1

    /** The signed fields, in WayForPay's order. */
    fun toMerchantSignatureString(): String = "$merchantAccount;$orderReference"
}

class CheckStatusResponse {
    var orderReference: String? = null
    var transactionStatus: String? = null
}
