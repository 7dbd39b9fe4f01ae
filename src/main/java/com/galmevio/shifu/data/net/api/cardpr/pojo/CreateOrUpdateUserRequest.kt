package com.galmevio.shifu.data.net.api.cardpr.pojo

/**
 * The user's wallet card in the CardPr loyalty programme: created, or updated when it exists.
 */
class CreateOrUpdateUserRequest(
    val loyaltyProgramId: String,
    val phone: String,
    val firstName: String?,
    val externalId: String?,
    val birthDate: String? = null,
    val currentLevel: String? = null,
    val nextLevel: String? = null,
    val pointsBalance: String? = null,
    val formId: String? = null
)
