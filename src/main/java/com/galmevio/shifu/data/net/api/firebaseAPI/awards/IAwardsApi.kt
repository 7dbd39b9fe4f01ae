package com.galmevio.shifu.data.net.api.firebaseAPI.awards

import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo
import io.reactivex.Single

interface IAwardsApi {
    val info: Single<AwardsInfo>
    fun getUserAwardsInfo(userId: String): Single<UserAwardsInfo>
    fun setUserAwardsInfo(userId: String, info: UserAwardsInfo): Single<Boolean>
    fun addReceivedMedals(count: Int): Single<Boolean>
}
