package com.galmevio.shifu.data.net.api.firebaseAPI.awards

import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo
import io.reactivex.Single

interface IAwardsApi {
    val info: Single<AwardsInfo>
    fun getUserAwardsInfo(userId: String): Single<UserAwardsInfo>
    fun setUserAwardsInfo(userId: String, info: UserAwardsInfo): Single<Boolean>
    fun addReceivedMedals(count: Int): Single<Boolean>
    /** The awards spent on the given day (days since the epoch), by award id. */
    fun getSpentAwards(dayCount: Long): Single<MutableMap<String, Int>>
    fun setSpentAwards(dayCount: Long, spent: Map<String, Int>): Single<Boolean>
}
