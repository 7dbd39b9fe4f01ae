/*
 * Groups connection settings for several external systems into one object, one nullable property
 * per system, each holding that system's credentials and addresses. The outer class has mutable
 * properties and a no-argument constructor, while every nested settings class is an immutable data
 * class.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * Properties stay null until assigned, so callers must null-check a system's settings before using
 * them.
 */
class ApiSettings {
    var poster: PosterData? = null
    var iiko: IikoData? = null
    var iikoTransport: IikoTransportData? = null
    var frontPad: FrontPadData? = null
    var fastOperator: FastOperatorData? = null
    var rKeeper: RKeeperData? = null
    var smartTouch: SmartTouchData? = null
    var square: SquareData? = null


    data class PosterData(
        val token: String,
        val account: String) {
        /** The system property poster.url (a format taking the account), when set, points it at another address. */
        val domain: String get() = String.format(System.getProperty("poster.url", "https://%s.joinposter.com"), account)
    }

    data class IikoData(
        val domain: String,
        val userId:String,
        val password:String,
        val organizationId: String,
        val plaziusUserId: String? = null,
        val plaziusPassword: String? = null,
        val organizationPlazius: String? = null
    )

    data class IikoTransportData(
        val domain: String,
        val apiLogin: String
    )

    data class FrontPadData(
        val domain: String,
        val token: String
    )

    data class FastOperatorData(
        val domain: String,
        val isApiVersion2: Boolean? = null
    )

    data class RKeeperData(
        val domain: String,
        val login: String,
        val password: String,
        val ucsToken: String,
        val ucsUserName: String,
        val ucsPassword: String,
        val ucsRestCode: String,
        val ucsProductGuid: String,
        val dlvUcsObjectId: Long? = null,
        val dlvUcsSID: String? = null

    )

    data class SmartTouchData(
        val domain: String,
        val login: String,
        val password: String
    )

    data class SquareData(
        val token: String
    )
}
