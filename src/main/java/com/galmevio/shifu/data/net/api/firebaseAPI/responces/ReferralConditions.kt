package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * Invite a friend: the bonuses both get, the friend's minimum first order and, in days, how long
 * the invitation holds.
 */
class ReferralConditions {
    var isReferralSystemActive = false
    var isIconOnTopBarEnabled = false
    var bonusesAmount: Number = 0
    var minOrder: Number = 0
    var duration: Number = 0
}
