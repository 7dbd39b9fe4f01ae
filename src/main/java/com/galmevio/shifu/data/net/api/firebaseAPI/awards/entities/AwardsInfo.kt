package com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities

/**
 * The brand's awards (medals): the kinds on offer and, per product id, the medals it costs.
 */
class AwardsInfo {
    var availableAwards: List<String> = emptyList()
    var productsPrices: Map<String, Int>? = null
}
