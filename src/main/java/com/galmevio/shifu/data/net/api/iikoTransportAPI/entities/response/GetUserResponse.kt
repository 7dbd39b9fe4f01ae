/*
 * Holds a user record as immutable values. The outer class carries the person's profile, consent
 * and notification flags, and it nests three value types for cards, categories and wallet
 * balances. As data classes, all four get structural equals, hashCode, copy and componentN from
 * their constructor properties.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

/**
 * Only birthday, categories and surname are nullable. Fields typed Any accept a value of any type
 * but, as declared, not null.
 */
data class GetUserResponse(
    val anonymized: Boolean,
    val birthday: String?,
    val cards: List<Card>,
    val categories: List<Category>?,
    val comment: Any,
    val consentStatus: Int,
    val cultureName: String,
    val email: String,
    val id: String,
    val isDeleted: Boolean,
    val middleName: Any,
    val name: String,
    val personalDataConsentFrom: Any,
    val personalDataConsentTo: Any,
    val personalDataProcessingFrom: Any,
    val personalDataProcessingTo: Any,
    val phone: String,
    val referrerId: Any,
    val sex: Int,
    val shouldReceiveLoyaltyInfo: Boolean,
    val shouldReceiveOrderStatusInfo: Boolean,
    val shouldReceivePromoActionsInfo: Boolean,
    val surname: String?,
    val userData: String,
    val walletBalances: List<WalletBalance>
) {
    data class Card(
        val id: String,
        val number: String,
        val track: String,
        val validToDate: Any
    )

    data class Category(
        val id: String,
        val isActive: Boolean,
        val isDefaultForNewGuests: Boolean,
        val name: String
    )

    data class WalletBalance(
        val balance: Double,
        val id: String,
        val name: String,
        val type: Int
    )
}
