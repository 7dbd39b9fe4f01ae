/*
 * Builds request URLs for the iiko delivery API and the Poster API. Each public iiko builder
 * passes a path and an ordered parameter map to createIikoUrl. That method prepends the configured
 * iiko domain, can route the whole URL through a forwarding server, and percent-encodes the
 * values. The domains and the forwarding URL come from Constants, which is taken from the Kodein
 * container when the companion is first used, so that container must be ready before any call.
 */
package com.galmevio.shifu.data.utils

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants
import java.net.URLEncoder

class UrlUtil {
    companion object {
        /**
         * Resolved once, when the companion is initialized, but its getters are called anew on
         * every URL build, so changed settings are picked up.
         */
        private val constants: Constants = KodeinX.kodein.instance()

        /**
         * The order of pairs in each map fixes the order of the parameters in the query string.
         */
        fun iikoGetTokenUrl(userId: String, userSecret: String): String {
            return createIikoUrl(
                computeUrl = "auth/access_token",
                parameters = mapOf(
                    "user_id" to userId,
                    "user_secret" to userSecret
                )
            )
        }

        /**
         * The organization id goes into the path without encoding, unlike the query values.
         */
        fun iikoGetProductListUrl(org_id: String, access_token: String): String {
            return createIikoUrl(
                computeUrl = "nomenclature/$org_id",
                parameters = mapOf("access_token" to access_token)
            )
        }

        fun iikoGetUserUrl(access_token: String, organization: String, phone: String): String {
            return createIikoUrl(
                computeUrl = "customers/get_customer_by_phone",
                parameters = mapOf(
                    "access_token" to access_token,
                    "organization" to organization,
                    "phone" to phone
                )
            )
        }


        fun iikoPostUserUrl(access_token: String, organization: String): String {
            return createIikoUrl(
                computeUrl = "customers/create_or_update",
                parameters = mapOf(
                    "access_token" to access_token,
                    "organization" to organization
                )
            )
        }

        fun iikoGetHistoryOrdersUserUrl(
            access_token: String,
            organization: String,
            phone: String
        ): String {
            return createIikoUrl(
                computeUrl = "orders/deliveryHistoryByPhone",
                parameters = mapOf(
                    "access_token" to access_token,
                    "organization" to organization,
                    "phone" to phone
                )
            )
        }

        fun iikoPostOrderUrl(access_token: String): String {
            return createIikoUrl(
                computeUrl = "orders/add",
                parameters = mapOf("access_token" to access_token)
            )
        }

        fun iikoGetStreetsListUrl(access_token: String, organization: String, city: String): String {
            return createIikoUrl(
                computeUrl = "streets/streets",
                parameters = mapOf(
                    "access_token" to access_token,
                    "organization" to organization,
                    "city" to city
                )
            )
        }

        fun iikoPostCheckOrderUrl(access_token: String): String {
            return createIikoUrl(
                computeUrl = "orders/checkCreate",
                parameters = mapOf("access_token" to access_token)
            )
        }

        fun iikoPostRefillBalanceUrl(access_token: String): String {
            return createIikoUrl(
                "customers/refill_balance",
                mapOf("access_token" to access_token)
            )
        }

        fun iikoGetDeliveryRestrictionUrl(access_token: String, organization: String): String {
            return createIikoUrl(
                "deliverySettings/getDeliveryRestrictions",
                mapOf(
                    "access_token" to access_token,
                    "organization" to organization
                )
            )
        }

        fun iikoGetDeliveryStopListUrl(access_token: String, organization: String): String {
            return createIikoUrl(
                "stopLists/getDeliveryStopList",
                mapOf(
                    "access_token" to access_token,
                    "organization" to organization
                )
            )
        }

        fun iikoGetProgramsUrl(access_token: String, organization: String): String {
            return createIikoUrl(
                "organization/programs",
                mapOf(
                    "access_token" to access_token,
                    "organization" to organization
                )
            )
        }

        fun iikoPostCalculateCheckIn(access_token: String): String {
            return createIikoUrl(
                "orders/calculate_checkin",
                mapOf("access_token" to access_token)
            )
        }

        /**
         * The query is fixed inside the path, and the URL bypasses both the forwarding server and
         * the encoding used for iiko.
         */
        fun posterPostUserUrl(): String {
            return createPosterUrl("api/clients.createClient?format=json")
        }

        // When a VPN forwarding server is set, the iiko URL is passed through it and the separators are URL-encoded
        private fun createIikoUrl(computeUrl: String, parameters: Map<String, String>): String {
            val forwardingUrl = constants.getServerVpnUrl()
            // A null or blank forwarding URL leaves the iiko URL direct.
            val encodePrefix = if (forwardingUrl.isNullOrBlank()) "" else "$forwardingUrl/app/request.php?url="

            // The path is appended with no separator, so the configured domain must end with a
            // slash. A null iiko setting puts the text "null" here.
            var url = "$encodePrefix${constants.getApiSettings().iiko?.domain}$computeUrl"

            // Inside the forwarding server's url parameter a raw "&" would split the outer query,
            // so the separator is sent as %26 instead.
            val encodeSeparator = if (encodePrefix.isEmpty()) "&" else "%26"

            // Parameters come out in mapOf insertion order; the first gets "?" and every later one
            // is prefixed. For example {a=1, b=2} with no forwarding URL appends "?a=1&b=2", and
            // with one appends "?a=1%26b=2".
            for ((key, value) in parameters) {
                // Encoded once for iiko, and once more when the URL travels inside the forwarding
                // server's url parameter.
                val encodedValue = URLEncoder.encode(value, "UTF-8")
                    .let { if (encodePrefix.isEmpty()) it else URLEncoder.encode(it, "UTF-8") }
                // This compares keys, not positions. Map keys are unique, so only the first entry
                // takes the "?" branch, and an empty map adds no query at all.
                if (parameters.keys.first() == key) {
                    url += "?$key=$encodedValue"
                } else {
                    url += "${encodeSeparator}$key=$encodedValue"
                }
            }

            return url
        }

        private fun createPosterUrl(computeUrl: String): String {
            // The domain and path are joined with a slash, so domain "d" gives
            // "d/api/clients.createClient?format=json". A null poster setting prints as "null".
            return String.format("%s/%s", constants.getApiSettings().poster?.domain, computeUrl)
        }


    }
}
