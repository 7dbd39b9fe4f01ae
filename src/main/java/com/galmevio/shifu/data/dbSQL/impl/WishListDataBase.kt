/*
 * Keeps product ids in WishTable. addProduct deletes any row with that id before inserting, so
 * adding a product twice leaves one entry. productList returns the ids in ascending row id order.
 */
package com.galmevio.shifu.data.dbSQL.impl

import android.content.ContentValues
import com.galmevio.shifu.domain.model.shifu.Product

/**
 * The ids of the products on the wish list (WishTable).
 */
class WishListDataBase(private val dbHelper: DBHelper) {

    val productList: List<String>
        get() = dbHelper.readableDatabase.query("WishTable", arrayOf("productId"), null, null, null, null, "id").use { c ->
            val ids = mutableListOf<String>()
            // Column 0 is productId, the only column queried.
            while (c.moveToNext()) ids.add(c.getString(0))
            ids
        }

    fun addProduct(product: Product) {
        removeProductFromDB(product)
        dbHelper.writableDatabase.insert("WishTable", null, ContentValues().apply { put("productId", product.id) })
    }

    fun removeProductFromDB(product: Product) {
        // Deletes every row with that id; if there is none, nothing changes.
        dbHelper.writableDatabase.delete("WishTable", "productId = ?", arrayOf(product.id))
    }

    /** On sign-out the wish list goes with the user. */
    fun clearSignOutWishList() {
        dbHelper.writableDatabase.delete("WishTable", null, null)
    }
}
