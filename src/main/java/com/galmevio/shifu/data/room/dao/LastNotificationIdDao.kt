/*
 * Keeps one last-seen notification id per city in AppDatabase's last_notification_id table, and
 * lets callers read it once or follow it. Each insert through this object also pushes the entity
 * into an in-memory subject, which is how followers hear of later writes.
 */
package com.galmevio.shifu.data.room.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.galmevio.shifu.data.room.AppDatabase
import com.galmevio.shifu.data.room.entities.LastNotificationIdEntity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class LastNotificationIdDao(private val database: AppDatabase) {
    /**
     * No replay: a follower gets only the inserts made after it subscribed. That is why the
     * observable first reads the stored row, and defer makes that read happen at subscription
     * rather than when the observable is built.
     */
    private val inserted = PublishSubject.create<LastNotificationIdEntity>()

    /**
     * Fails with NoSuchElementException when the city has no stored id.
     */
    fun getLastNotificationIdForCity(cityId: String): Single<LastNotificationIdEntity> =
        Single.fromCallable { find(cityId) ?: throw NoSuchElementException(cityId) }

    /**
     * The stored id, if any, then each one stored later for the city.
     */
    fun observableLastNotificationIdForCity(cityId: String): Observable<LastNotificationIdEntity> =
        Observable.defer { Observable.fromIterable(listOfNotNull(find(cityId))) }
            .concatWith(inserted.filter { it.cityId == cityId })

    /**
     * Stores the id, replacing the city's earlier one; gives the row id.
     */
    fun insert(entity: LastNotificationIdEntity): Single<Long> = Single.fromCallable {
        val values = ContentValues().apply {
            put("cityId", entity.cityId)
            put("lastNotificationId", entity.lastNotificationId)
        }
        // CONFLICT_REPLACE removes the city's existing row first, so each city holds one id.
        // Followers are told only after the write returns.
        database.writableDatabase.insertWithOnConflict("last_notification_id", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            .also { inserted.onNext(entity) }
    }

    /**
     * cityId is the table's primary key, so at most one row matches; no row gives null.
     */
    private fun find(cityId: String): LastNotificationIdEntity? =
        database.readableDatabase.rawQuery(
            "select lastNotificationId from last_notification_id where cityId = ?", arrayOf(cityId)
        ).use { cursor ->
            if (cursor.moveToFirst()) LastNotificationIdEntity(cityId, cursor.getString(0)) else null
        }
}
