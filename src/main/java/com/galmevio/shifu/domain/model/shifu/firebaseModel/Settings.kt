package com.galmevio.shifu.domain.model.shifu.firebaseModel

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.City

/**
 * The whole "settings" node: app-wide settings and the cities with their brands.
 */
class Settings {
    var mainSettings: MainSettings? = null
    var city: List<City?> = emptyList()

    class MainSettings {
        var telegramLogFromInstance: String? = null
        var oneSignalId: String? = null
        var serverVpnUrl: String? = null
    }
}
