package com.galmevio.shifu.domain.model.poster.pojo.TransactionProducts

/** The products of a closed Poster transaction (dash.getTransactionProducts); sums in hundredths. */
class TransactionProducts(val response: List<Response>?) {
    class Response(
        val productId: String,
        val productName: String,
        val num: String,
        val productSum: String,
        val modificationId: String,
        val modificatorName: String
    )
}
