/*
 * Keeps saved address rows in the SQLite table AddressTable through a DBHelper, wrapping each
 * insert, update, delete and full read in an RxJava Single. Each method builds a source whose
 * block runs on subscription, emits one value (a placeholder Any for writes, the list for reads)
 * and completes, or passes any caught exception to onError. Only the list read sets schedulers,
 * running the query on the io pool and delivering on the Android main thread; the write methods
 * run on whichever thread subscribes.
 */
package com.galmevio.shifu.data.dbSQL.impl

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.galmevio.shifu.data.dbSQL.ISaveAddressDataBase
import com.galmevio.shifu.data.dbSQL.dbObject.SaveAddressItem

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SaveAddressDataBase(
    private val dbHelper: DBHelper
) : ISaveAddressDataBase {
    /**
     * Opened once when the object is built and shared by delete, update and the list read;
     * saveAddress asks the helper again instead.
     */
    private val db: SQLiteDatabase = dbHelper.writableDatabase

    /**
     * Removes the row whose id equals the item's id, with the id placed straight into the where
     * text; the affected-row count is not read, so a missing row still emits success.
     */
    override fun deleteAddress(saveAddressItem: SaveAddressItem) = Single.fromObservable<Any> {
        try {
            db.delete("AddressTable", "id = ${saveAddressItem.id}", null)
            it?.onNext(Any())
            it?.onComplete()
        } catch (e: Exception) {
            it?.onError(e)
        }
    }

    override fun updateAddress(saveAddressItem: SaveAddressItem) = Single.fromObservable<Any> {
        try {
            val contentValues = ContentValues()
            val writableDatabase = db

            contentValues.put("address", saveAddressItem.address)
            contentValues.put("street", saveAddressItem.street)
            contentValues.put("home", saveAddressItem.home)
            contentValues.put("floor", saveAddressItem.floor)
            contentValues.put("entrance", saveAddressItem.entrance)
            contentValues.put("numberApartment", saveAddressItem.numberApartment)
            contentValues.put("intercom", saveAddressItem.intercom)

            // Rewrites all seven text columns of the row matching the item's id, binding the id as
            // a ? argument; the id column itself stays unchanged.
            writableDatabase.update(
                "AddressTable",
                contentValues,
                "id = ?",
                arrayOf(saveAddressItem.id.toString())
            )

            it?.onNext(Any())
            it?.onComplete()
        } catch (e: Exception) {
            it?.onError(e)
        }
    }

    override fun saveAddress(saveAddressItem: SaveAddressItem) = Single.fromObservable<Any> {
        try {
            val contentValues = ContentValues()
            val writableDatabase = dbHelper.writableDatabase

            contentValues.put("address", saveAddressItem.address)
            contentValues.put("street", saveAddressItem.street)
            contentValues.put("home", saveAddressItem.home)
            contentValues.put("floor", saveAddressItem.floor)
            contentValues.put("entrance", saveAddressItem.entrance)
            contentValues.put("numberApartment", saveAddressItem.numberApartment)
            contentValues.put("intercom", saveAddressItem.intercom)
            // No id is put in the values, so the table assigns one; the returned row id is not
            // read, so the caller never learns the new id.
            writableDatabase.insert("AddressTable", null, contentValues)

            it?.onNext(Any())
            it?.onComplete()
        } catch (e: Exception) {
            it?.onError(e)
        }
    }

    override fun getSaveAddressList(): Single<List<SaveAddressItem>> =
        Single.fromObservable<List<SaveAddressItem>> {
            try {
                val query = db.rawQuery("SELECT * FROM AddressTable", null)
                val createObjectList: ArrayList<SaveAddressItem> = ArrayList()

                // Walks every row once; an empty table leaves the list empty and still emits it.
                // Columns are looked up by name, so their order in the table does not matter.
                while (query.moveToNext()) {
                    val objectId = query.getInt(query.getColumnIndex("id"))
                    val objectAddress = query.getString(query.getColumnIndex("address"))
                    val objectStreet = query.getString(query.getColumnIndex("street"))
                    val objectHome = query.getString(query.getColumnIndex("home"))
                    val objectFloor = query.getString(query.getColumnIndex("floor"))
                    val objectEntrance = query.getString(query.getColumnIndex("entrance"))

                    val objectNumberApartment =
                        query.getString(query.getColumnIndex("numberApartment"))

                    val objectIntercom =
                        query.getString(query.getColumnIndex("intercom"))

                    createObjectList.add(
                        SaveAddressItem(
                            id = objectId,
                            address = objectAddress,
                            street = objectStreet,
                            home = objectHome,
                            entrance = objectEntrance,
                            floor = objectFloor,
                            numberApartment = objectNumberApartment,
                            intercom = objectIntercom
                        )
                    )
                }

                query.close()
                it?.onNext(createObjectList)
                it?.onComplete()
            } catch (e: Exception) {
                it?.onError(e)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
