package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class LoyaltySettings {
    /** Bonuses credited once to a new user of the app; 0 means none. */
    var bonusForAppInstall = 0.0
    /** Whether the user's loyalty level is shown. */
    var loyaltyLevels = false
}
