package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * The invite-a-friend programme: both get bonusesAmount once the invited friend's first order
 * reaches minOrder within duration days.
 */
class ReferralConditions {
    var isReferralSystemActive = false
    var isIconOnTopBarEnabled = false
    var bonusesAmount: Double? = 0.0
    var minOrder: Double? = 0.0
    var duration: Int? = 0
}
