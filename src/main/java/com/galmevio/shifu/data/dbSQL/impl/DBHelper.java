/*
 * Creates and versions the SQLite database "myDB". onCreate builds the wish and basket tables,
 * then calls onUpgrade from version 1, so a new install and an upgraded install go through the
 * same migration chain. onUpgrade runs, in ascending order, each migration whose target version is
 * above oldVersion. The last migration checks sqlite_master before creating its table, so it does
 * nothing on a database that already has that table.
 */
package com.galmevio.shifu.data.dbSQL.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmevio.shifu.data.dbSQL.dbObject.Modifier;
import com.galmevio.shifu.data.dbSQL.dbObject.PushNotification;

public class DBHelper extends SQLiteOpenHelper{
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database and calls
     * onUpgrade when the stored one is lower.
     */
    private static final int DB_VERSION = 5;

    public DBHelper(Context context) {
        // Passing a null CursorFactory makes the helper use the default cursors.
        super(context, "myDB", null, DB_VERSION );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table WishTable ("
                + "id integer primary key autoincrement,"
                + "productId text" + ");");

        db.execSQL("create table BasketTable ("
                + "id integer primary key autoincrement,"
                + "productId text," + "count integer" + ");");

        //a fresh install runs every migration from version 1 up to the current version
        onUpgrade(db, 1, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Version 1 is no-op
        if (oldVersion < newVersion && oldVersion < 2)
            MIGRATION_1_2(db);

        // These guards are separate ifs, not else-ifs, so every step from oldVersion upward runs
        // in turn; for example, oldVersion 3 skips the first two steps and runs 3_4 and then 4_5.
        if (oldVersion < newVersion && oldVersion < 3)
            MIGRATION_2_3(db);

        if (oldVersion < newVersion && oldVersion < 4)
            MIGRATION_3_4(db);

        if (oldVersion < newVersion && oldVersion < 5)
            MIGRATION_4_5(db);
    }

    //////////////////////////////////////Migrations//////////////////////////////////////////

    private void MIGRATION_1_2(SQLiteDatabase db) {
        db.execSQL("create table AddressTable ("
                + "id integer primary key autoincrement,"
                + "address text," + "street text,"
                + "home text," + "floor text," + "entrance text,"
                + "numberApartment text," + "intercom text" + ");");
    }

    private void MIGRATION_2_3(SQLiteDatabase db) {
        db.execSQL("create table " + PushNotification.TABLE_NAME + "("
                + PushNotification.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + PushNotification.COL_IS_NEW + " INTEGER NOT NULL,"
                + PushNotification.COL_MESSAGE_ID + " TEXT,"
                + PushNotification.COL_NOTIFICATION_BODY + " TEXT,"
                + PushNotification.COL_NOTIFICATION_TIME + " INTEGER" + ");");
    }

    private void MIGRATION_3_4(SQLiteDatabase db){
        db.execSQL("create table " + Modifier.TABLE_NAME + "("
                + Modifier.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + Modifier.COL_AMOUNT + " INTEGER NOT NULL,"
                + Modifier.COL_MODIFIER_ID + " TEXT,"
                + Modifier.COL_GROUP_ID + " TEXT,"
                + Modifier.COL_PRODUCT_ID + " TEXT);");
    }

    private void MIGRATION_4_5(SQLiteDatabase db) {
        String tableName = "predictions";

        if (isTableExists(db, tableName))
            return;
        // The table gets only an autoincrement id column.
        String sql = "create table " + tableName + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +");";
        db.execSQL(sql);
    }

    /**
     * Returns false without querying when db is null or closed. Otherwise it returns true when
     * sqlite_master lists a table with exactly this name, which is bound as a query parameter.
     */
    private boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'" + " AND name=?", new String[]{tableName});
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }
}
