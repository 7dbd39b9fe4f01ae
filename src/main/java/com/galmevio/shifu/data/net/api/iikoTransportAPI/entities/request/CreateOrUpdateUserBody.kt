/*
 * Immutable data class holding a user record's fields, where only organizationId must be supplied.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

/**
 * All other fields default to null, except consentStatus and sex, which default to 0, so callers
 * set only what they have.
 */
data class CreateOrUpdateUserBody(
    val birthday: String? = null,
    val cardNumber: String? = null,
    val cardTrack: String? = null,
    val consentStatus: Int = 0,
    val email: String? = null,
    val id: String? = null,
    val middleName: String? = null,
    val name: String? = null,
    val organizationId: String,
    val phone: String? = null,
    val referrerId: String? = null,
    val sex: Int = 0,
    val shouldReceivePromoActionsInfo: Boolean? = null,
    val surName: String? = null,
    val userData: String? = null
)
