package com.galmevio.shifu.epayments.monobank.entities

/** An invoice as monobank answers it: pageUrl when created, status when asked. */
data class Invoice(
    val invoiceId: String,
    val pageUrl: String?,
    val status: String?
)
