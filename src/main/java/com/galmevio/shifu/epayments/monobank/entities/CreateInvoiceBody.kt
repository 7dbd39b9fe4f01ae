/*
 * Models a Monobank invoice-creation request body: only amount is required, merchant info nests
 * basket lines and references, and every other field defaults to null except the webhook URL.
 */
package com.galmevio.shifu.epayments.monobank.entities

data class CreateInvoiceBody(
    val amount: Int,
    val ccy: Int? = null,
    val merchantPaymInfo: MerchantPaymInfo? = null,
    val paymentType: String? = null,
    val qrId: String? = null,
    val redirectUrl: String? = null,
    val validity: Int? = null,
    val webHookUrl: String = "https://payments-gateway.example/api/webhooks/monobank"
) {

    data class MerchantPaymInfo(
        val basketOrder: List<BasketOrder>? = null,
        val destination: String? = null,
        val reference: String? = null
    )

    /**
     * One basket line of the invoice; unlike the invoice-level fields, all five fields here are
     * required.
     */
    data class BasketOrder(
        val icon: String,
        val name: String,
        val qty: Int,
        val sum: Int,
        val unit: String
    )
}
