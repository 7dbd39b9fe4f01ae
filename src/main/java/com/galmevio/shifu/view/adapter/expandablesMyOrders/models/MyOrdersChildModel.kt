package com.galmevio.shifu.view.adapter.expandablesMyOrders.models

/**
 * One product line of a past order, as the history lists it.
 */
class MyOrdersChildModel(val response: Response) {
    class Response(val productId: String, val productName: String, val num: String, val productSum: String)
}
