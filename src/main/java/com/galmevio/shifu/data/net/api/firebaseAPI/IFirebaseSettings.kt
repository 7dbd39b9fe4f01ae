/*
 * Declares the Firebase settings reads: the app version, general settings, offices, promotions,
 * terminals and languages. currentVersion answers once through a Single. The Flowable and
 * Observable calls let an implementation emit more than one value, and languages come keyed by
 * text.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.PromotionIiko
import com.galmevio.shifu.domain.model.firebase.pojo.Office
import com.galmevio.shifu.domain.model.shifu.firebaseModel.Settings
import com.galmevio.shifu.domain.model.shifu.firebaseModel.Terminal
import com.galmevio.shifu.domain.model.shifu.firebaseModel.UpdateControll
import com.galmevio.shifu.net.api.firebaseAPI.responces.Languages
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

interface IFirebaseSettings {
    fun currentVersion(): Single<UpdateControll>
    fun currentVersionFlowable(): Flowable<UpdateControll>
    fun settings(): Flowable<Settings>
    fun offices(): Observable<Office>
    fun promotionIiko(): Observable<PromotionIiko>
    fun terminals(): Observable<Terminal>
    fun languages(): Flowable<Map<String, Languages>>
}
