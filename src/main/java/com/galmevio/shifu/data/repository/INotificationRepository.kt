/*
 * Contract for stored push notifications: adding them, marking all as old, counting the unread
 * ones per city, and keeping the last notification id for each city.
 */
package com.galmevio.shifu.data.repository

import com.galmevio.shifu.data.dbSQL.dbObject.PushNotification
import com.galmevio.shifu.data.entities.ItemPushNotification
import io.reactivex.Observable
import io.reactivex.Single

interface INotificationRepository {
    fun markAllAsOld()
    fun addNotification(pushNotification: PushNotification)
    fun getLastNotificationIdForCity(cityId: String): Single<String>
    fun getUnreadPushNotificationCount(cityId: String): Observable<Int>
    fun getAllNotifications(): Observable<List<PushNotification>>
    fun getPushNotificationItems(cityId: String): Observable<List<ItemPushNotification>>
    fun insertLastNotificationIdForCity(lastNotificationId: String, cityId: String): Single<Long>
}
