/*
 * Holds a Double sum; comment and walletId are nullable but have no defaults, so callers must pass
 * them.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

data class RefillBalanceBody (
    val comment: String?,
    val customerId: String,
    val organizationId: String,
    val sum: Double,
    val walletId: String?,
)
