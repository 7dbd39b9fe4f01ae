package com.galmevio.shifu.domain.model.poster.pojo.user

/** A Poster client; bonus and total paid sum in hundredths, loyalty type "1" (bonuses) or "2" (discounts). */
class Response(
    val clientId: String,
    val firstname: String?,
    val lastname: String,
    val phoneNumber: String,
    val email: String,
    val birthday: String,
    val bonus: String,
    val cardNumber: String,
    val totalPayedSum: String,
    val clientGroupsDiscount: String,
    val comment: String?,
    val loyaltyType: String
)
