/*
 * World time API answer. toLong turns unixtime seconds into milliseconds, for example 2 becomes
 * 2000.
 */
package com.galmevio.shifu.data.net.api.worldTimeAPI.entities

class GetTimeResponse {
    var timezone: String? = null
    var datetime: String? = null
    var unixtime: Long = 0

    /** The time in milliseconds. */
    fun toLong(): Long = unixtime * 1000
}
