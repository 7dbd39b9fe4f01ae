package com.galmevio.shifu.data.net.api.posterAPI.entities

/** Poster's loyalty rules (clients.getLoyaltyRules): the paid sum, in hundredths, that brings a client group. */
class LoyaltyRules(val response: List<Rule>) {
    class Rule(val groupId: Int, val value: Double)
}
