package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * The links of the settings tab; a row without a link is hidden. The social networks also show
 * on a spot's contact details.
 */
class SettingsScreen {
    var wantThisAppLink: String? = null
    var wantToTeamLink: String? = null
    var loyaltyConditionsLink: String? = null
    var deliveryConditionsLink: String? = null
    var howWorkUpLink: String? = null
    var aboutUsLink: String? = null
    var writeMeEmail: String? = null
    var facebook: String? = null
    var vkontakte: String? = null
    var viber: String? = null
    var instagram: String? = null
    var telegram: String? = null
    var socialLinks: List<SocialLink>? = null
    var additionalSettingsSections: List<AdditionalSettingsSectionsItem>? = null
}
