package com.galmevio.shifu.data.net.api.iikoAPI.entities

/**
 * iiko's answer to a loyalty check-in: per discount program, the order items it discounts.
 */
class CalculateCheckInResponse {
    var loyatyResult: LoyaltyResult = LoyaltyResult()

    class LoyaltyResult {
        var programResults: List<ProgramResult> = emptyList()
    }

    class ProgramResult {
        var discounts: List<Discount> = emptyList()
    }

    class Discount {
        var orderItemId: String = ""
        var discountSum: Double = 0.0
        var amount: Int = 0
    }
}
