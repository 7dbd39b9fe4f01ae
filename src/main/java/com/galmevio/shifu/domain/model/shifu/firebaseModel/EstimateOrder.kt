package com.galmevio.shifu.domain.model.shifu.firebaseModel

/**
 * A rating of the last order: food, call centre and courier (0 when not rated), how likely the
 * user is to recommend the place (NSP) and their suggestions.
 */
class EstimateOrder(
    var food: Int = 0,
    var callCenter: Int = 0,
    var courier: Int = 0,
    var nsp: Int = 0,
    var suggestions: String = ""
)
