package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * The links of the settings tab; a row without a link is hidden.
 */
class SettingsScreen {
    var wantThisAppLink: String? = null
    var wantToTeamLink: String? = null
    var loyaltyConditionsLink: String? = null
    var deliveryConditionsLink: String? = null
    var howWorkUpLink: String? = null
    var aboutUsLink: String? = null
    var contactUsLink: String? = null
    var writeMeEmail: String? = null
    var facebookLink: String? = null
    var vkontakteLink: String? = null
    var viberLink: String? = null
    var instagramLink: String? = null
    var telegramLink: String? = null
}
