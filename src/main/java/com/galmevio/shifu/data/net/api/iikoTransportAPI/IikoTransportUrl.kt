/*
 * Builds the full request addresses for the iikoTransport endpoints from the configured domain and
 * an optional VPN proxy. Every property getter and function calls createUrl again on each access,
 * so results follow the current Constants rather than a stored copy. When a proxy is set, the real
 * address becomes the url query value of the proxy script.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants

class IikoTransportUrl {

    companion object{

        /**
         * Resolved from Kodein when the companion is first touched, so the container must be set
         * up before any URL is read; the same instance is kept afterwards.
         */
        private val constants: Constants = KodeinX.kodein.instance()

        val token : String
            get() = createUrl("api/1/access_token") //POST

        val organisations: String
            get() = createUrl("api/1/organizations") //POST

        val menu: String
            get() = createUrl("api/1/nomenclature") // POST

        val user: String
            get() = createUrl("api/1/loyalty/iiko/customer/info") //POST

        fun createOrUpdateUser(): String = createUrl("api/1/loyalty/iiko/customer/create_or_update") //POST

        //GetDeliveriesByDateAndPhone
        val ordersHistory: String
            get() = createUrl("api/1/deliveries/by_delivery_date_and_phone") //POST

        fun createOrder(): String = createUrl("api/1/order/create") // POST

        fun createDelivery(): String = createUrl("api/1/deliveries/create") //POST

        val streetsByCity: String
            get() = createUrl("api/1/streets/by_city") //POST

        fun checkOrder(): String = createUrl("api/1/delivery_restrictions/allowed")

        val deliveryRestriction: String
            get() = createUrl("api/1/delivery_restrictions")

        val stopList: String
            get() = createUrl("api/1/stop_lists")

        val programs: String
            get() = createUrl("api/1/loyalty/iiko/program")

        fun calculateCheckIn(): String = createUrl("api/1/loyalty/iiko/calculate")

        val couriersLocation: String
            get() = createUrl("api/1/employees/couriers/active_location/by_terminal") //POST

        val refillBalance: String
            get() = createUrl("customers/refill_balance")

        fun refillBalance(): String = createUrl("api/1/loyalty/iiko/customer/wallet/topup")

        // Prefixes the VPN proxy when one is configured, then appends the query parameters
        private fun createUrl(path: String, parameters: Map<String, String> = mapOf()):String{
            var url = ""
            // A blank or null serverVpnUrl means a direct request; with serverVpnUrl V the address
            // starts "V/app/iikoVPN.php?url=".
            if (!constants.serverVpnUrl.isNullOrBlank()){
                url += "${constants.serverVpnUrl}/app/iikoVPN.php?url="
            }
            // Inside the proxy's url parameter, a raw & would start a new proxy parameter, so
            // later separators are encoded as %26. For example, with parameters a=1 and b=2 and no
            // proxy the result is D+path?a=1&b=2; with a proxy it is
            // V/app/iikoVPN.php?url=D+path?a=1%26b=2.
            val divider = if (url.isEmpty()) "&" else "%26"
            // No separator is inserted, so the domain must end with a slash for paths such as
            // api/1/organizations.
            url += constants.apiSettings.iikoTransport?.domain + path
            // Only the map's first key gets "?"; every later key gets the divider, and an empty
            // map adds no query at all.
            parameters.forEach { param ->
                url += if (parameters.keys.first() == param.key){
                    "?${param.key}=${param.value}"
                } else {
                    "$divider${param.key}=${param.value}"
                }
            }
            return url
        }
    }
}
