/*
 * Models a stop-list reply nested three levels deep: organization, then terminal group, then
 * per-product balance. Only correlationId is optional, defaulting to null.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

data class GetStopListResponse(
    val correlationId: String? = null,
    val terminalGroupStopLists: List<TerminalGroupStopLists>
) {
    data class TerminalGroupStopLists(
        val items: List<TerminalItem>,
        val organizationId: String
    ) {
        data class TerminalItem(
            val items: List<ProductItem>,
            val terminalGroupId: String
        ) {
            /**
             * balance is a Double, so fractional amounts are kept.
             */
            data class ProductItem(
                val balance: Double,
                val productId: String
            )
        }
    }
}
