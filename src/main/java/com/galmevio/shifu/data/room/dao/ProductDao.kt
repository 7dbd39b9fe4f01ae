/*
 * Caches the menu in AppDatabase's product table, one row per product holding its Gson JSON under
 * its list position, and reads it back in that order. Positions restart at 0 on each insert, so
 * deleteAll has to run before a new list is stored.
 */
package com.galmevio.shifu.data.room.dao

import android.content.ContentValues
import com.galmevio.shifu.data.room.AppDatabase
import com.galmevio.shifu.domain.model.shifu.Product
import com.google.gson.Gson
import io.reactivex.Single

/** The cached menu's products, in their order, each stored as JSON. */
class ProductDao(private val database: AppDatabase) {
    private val gson = Gson()

    /** Gives the number of products removed. */
    fun deleteAll(): Single<Int> = Single.fromCallable { database.writableDatabase.delete("product", null, null) }

    /** Gives the number of products stored. */
    fun insert(products: List<Product>): Single<Int> = Single.fromCallable {
        val db = database.writableDatabase
        // One transaction for the whole list: if anything throws before setTransactionSuccessful,
        // endTransaction rolls every row back.
        db.beginTransaction()
        try {
            products.forEachIndexed { index, product ->
                db.insert("product", null, ContentValues().apply {
                    put("position", index)
                    put("json", gson.toJson(product))
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        products.size
    }

    /**
     * Rows come back ordered by position, and the sequence ends when the cursor runs out, so an
     * empty table gives an empty list.
     */
    fun getAll(): Single<List<Product>> = Single.fromCallable {
        database.readableDatabase.rawQuery("select json from product order by position", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) gson.fromJson(cursor.getString(0), Product::class.java) else null }.toList()
        }
    }
}
