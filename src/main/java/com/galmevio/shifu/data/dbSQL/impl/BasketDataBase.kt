/*
 * Reads and writes the basket through the DBHelper's SQLite database. readRows loads all Modifier
 * rows, groups them by stored row id, then pairs each BasketTable row with its group; productList
 * and deleteProduct both build on it. saveProduct removes any stored copy of the same line and
 * then inserts the new row and its modifiers in one transaction. Modifiers with amount 0 are never
 * stored, so they play no part when lines are compared.
 */
package com.galmevio.shifu.data.dbSQL.impl

import android.content.ContentValues
import com.galmevio.shifu.data.dbSQL.dbObject.Modifier
import com.galmevio.shifu.domain.model.shifu.Product

/**
 * The stored basket: one BasketTable row (productId, count) per basket line, with the line's
 * chosen modifiers in the Modifier table. A line is told apart by its product id and modifier
 * amounts, so the same product with other modifiers is another line.
 */
class BasketDataBase(private val dbHelper: DBHelper) {

    /**
     * id is the product id, not the BasketTable row id; count is the amount stored with the line.
     */
    class BasketItem(val id: String, val count: Int, val modifiers: List<Modifier>)

    val productList: List<BasketItem>
        get() = readRows().map { (_, item) -> item }

    /** Stores the line with its current amount, replacing the stored copy of the same line. */
    fun saveProduct(product: Product) {
        val db = dbHelper.writableDatabase
        // If any step throws, setTransactionSuccessful is skipped and endTransaction rolls
        // everything back.
        db.beginTransaction()
        try {
            // Removing the old copy first keeps one row per line, so a new amount replaces the row
            // instead of adding a second one.
            deleteProduct(product)
            // insert returns the new row id, or -1 on failure; that id becomes the text key that
            // ties the modifier rows to this line.
            val row = db.insert("BasketTable", null, ContentValues().apply {
                put("productId", product.id)
                put("count", product.amount)
            })
            // Each modifier takes the fresh row id as its productId; for example, row 7 gives
            // productId "7".
            for (modifier in modifiersOf(product, row.toString())) {
                db.insert(Modifier.TABLE_NAME, null, ContentValues().apply {
                    put(Modifier.COL_AMOUNT, modifier.amount)
                    put(Modifier.COL_MODIFIER_ID, modifier.modifierId)
                    put(Modifier.COL_GROUP_ID, modifier.groupId)
                    put(Modifier.COL_PRODUCT_ID, modifier.productId)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun deleteProduct(product: Product) {
        // Lines are compared as sets of amount, modifierId and groupId, with the row id blanked
        // because stored rows carry one and the product does not. For example, a product with m1
        // at amount 2 matches a stored line with m1 at 2 under any row id, but not one with m1 at
        // 1. The count is not compared.
        val wanted = modifiersOf(product, "").map { it.copy(productId = "") }.toSet()
        for ((row, item) in readRows()) {
            // Every matching row is deleted, so duplicate stored copies of one line all go.
            if (item.id == product.id && item.modifiers.map { it.copy(productId = "") }.toSet() == wanted) {
                deleteRow(row)
            }
        }
    }

    fun clear() {
        val db = dbHelper.writableDatabase
        db.delete("BasketTable", null, null)
        // Emptying Modifier as well leaves no modifier rows pointing at removed lines.
        db.delete(Modifier.TABLE_NAME, null, null)
    }

    /** On sign-out the stored basket goes with the user. */
    fun clearSignOutWishList() = clear()

    private fun deleteRow(row: Long) {
        val db = dbHelper.writableDatabase
        db.delete("BasketTable", "id = ?", arrayOf(row.toString()))
        // Modifier rows are found by the line's row id, stored as text in productId.
        db.delete(Modifier.TABLE_NAME, "${Modifier.COL_PRODUCT_ID} = ?", arrayOf(row.toString()))
    }

    private fun readRows(): List<Pair<Long, BasketItem>> {
        val db = dbHelper.readableDatabase
        val modifiers = mutableMapOf<String, MutableList<Modifier>>()
        // Modifiers are read first and grouped by productId, so each basket row can then look up
        // its list by its own id.
        db.query(Modifier.TABLE_NAME, null, null, null, null, null, null).use { c ->
            while (c.moveToNext()) {
                val modifier = Modifier(
                    c.getInt(c.getColumnIndexOrThrow(Modifier.COL_AMOUNT)),
                    c.getString(c.getColumnIndexOrThrow(Modifier.COL_MODIFIER_ID)),
                    c.getString(c.getColumnIndexOrThrow(Modifier.COL_GROUP_ID)),
                    c.getString(c.getColumnIndexOrThrow(Modifier.COL_PRODUCT_ID))
                )
                modifiers.getOrPut(modifier.productId) { mutableListOf() }.add(modifier)
            }
        }
        val rows = mutableListOf<Pair<Long, BasketItem>>()
        // Ordered by id, so lines come back in ascending row id.
        db.query("BasketTable", null, null, null, null, null, "id").use { c ->
            while (c.moveToNext()) {
                val row = c.getLong(c.getColumnIndexOrThrow("id"))
                rows.add(row to BasketItem(
                    c.getString(c.getColumnIndexOrThrow("productId")),
                    c.getInt(c.getColumnIndexOrThrow("count")),
                    modifiers[row.toString()] ?: emptyList()
                ))
            }
        }
        return rows
    }

    /**
     * Only amounts above 0 are kept. Loose modifiers get a null groupId, while group modifiers
     * take the group's modifierId as their groupId.
     */
    private fun modifiersOf(product: Product, row: String): List<Modifier> =
        product.modifiers.filter { it.amount > 0 }.map { Modifier(it.amount, it.modifierId, null, row) } +
            product.groupModifiers.flatMap { group ->
                group.modifiers.filter { it.amount > 0 }.map { Modifier(it.amount, it.modifierId, group.modifierId, row) }
            }
}
