/*
 * Models one settings section with optional icons and link; name defaults to an empty map when
 * absent.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

data class AdditionalSettingsSectionsItem(
    val darkIcon: String?,
    val lightIcon: String?,
    val link: String?,
    val name: Map<String,String> = emptyMap()
)
