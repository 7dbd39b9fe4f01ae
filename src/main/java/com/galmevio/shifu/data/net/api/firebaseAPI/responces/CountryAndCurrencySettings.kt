/*
 * Groups a country code and a map of names keyed by string with a currency's numeric code, letter
 * code and symbol.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

data class CountryAndCurrencySettings(
    val country: Country? = null,
    val currency: Currency? = null,
) {
    data class Country(
        val countryCode: String?,
        val name: Map<String, String>? = emptyMap(),
    )

    data class Currency(
        val digitalCode: Int?,
        val letterCode: String?,
        val symbol: String?,
    )
}
