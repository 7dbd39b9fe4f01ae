/*
 * Declares the blacklist message and the per-phone blacklist check.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.blacklist

import io.reactivex.Single

interface IBlackListApi {
    val text: Single<String>
    fun isUserInBlackList(phone: String): Single<Boolean>
}
