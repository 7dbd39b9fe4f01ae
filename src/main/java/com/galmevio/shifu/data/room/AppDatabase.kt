package com.galmevio.shifu.data.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's second local database, beside DBHelper's: the last notification id per city and the
 * cached menu (CacheDataRepository).
 */
class AppDatabase(context: Context) : SQLiteOpenHelper(context, "app.db", null, 2) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("create table last_notification_id (cityId text primary key, lastNotificationId text not null)")
        onUpgrade(db, 1, 2)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) db.execSQL("create table product (position integer primary key, json text not null)")
    }
}
