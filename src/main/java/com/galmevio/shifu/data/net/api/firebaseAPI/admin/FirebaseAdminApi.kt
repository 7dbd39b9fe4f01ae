/*
 * Reads and writes a Firebase Realtime Database tree for one brand-scoped API: product and
 * category nomenclature under EAppCRM/<brandId>, client records under clients/<formatted phone>,
 * and orders under EAppCRM/<brandId>/orders/<formatted phone>. Each method builds a child(...)
 * chain from the producer's reference, takes its first emission with firstOrError, and runs a
 * single RxFirebaseDatabase read or write on it inside flatMap. Reads turn snapshots into entity
 * objects, with orders rebuilt through the Gson instance whose two adapters accept spot
 * collections as either arrays or keyed objects. Writes send plain HashMaps and complete with
 * true.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.admin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.galmevio.shifu.data.net.api.firebaseAPI.CorrectedDatabaseReferenceProducer
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseCategory
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseOrder
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseProduct
import com.galmevio.shifu.domain.model.shifu.PostOrderData
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.extensions.RxExtensions.child
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.TimeParser

import durdinapps.rxfirebase2.RxFirebaseDatabase

import io.reactivex.Observable
import io.reactivex.Single

import java.lang.reflect.Type
import kotlin.math.roundToInt

/**
 * Open so it can be subclassed; the protected gson registers both spot adapters against their
 * exact SPOT_MAP types, so only fields declared with those map types use them.
 */
open class FirebaseAdminApi(private val databaseReferenceProducer: CorrectedDatabaseReferenceProducer) : IFirebaseAdminApi {
    // Init Gson
    protected val gson: Gson = GsonBuilder().registerTypeAdapter(ProductSpotAdapter.SPOT_MAP, ProductSpotAdapter())
            .registerTypeAdapter(CategorySpotAdapter.SPOT_MAP, CategorySpotAdapter())
            .create()

    /**
     * Reads EAppCRM/<brandId>/nomenclature/products once and keeps the snapshot's child order in
     * the returned list.
     */
    override fun getProducts(brandId: String): Single<List<FirebaseProduct>> {
        return databaseReferenceProducer.correctedDatabaseReference.child("EAppCRM")
                .child(brandId)
                .child("nomenclature")
                .child("products")
                .firstOrError()
                .flatMap { reference ->
                    RxFirebaseDatabase.observeSingleValueEvent(reference)
                            .toSingle()
                            .map { dataSnapshot ->
                                val products = ArrayList<FirebaseProduct>()
                                for (productSnapshot in dataSnapshot.children) {
                                    // The !! makes the whole Single fail with a
                                    // NullPointerException if any child holds no value, rather
                                    // than skipping that child.
                                    val product = productSnapshot.getValue<FirebaseProduct>(FirebaseProduct::class.java)!!
                                    products.add(product)
                                }
                                return@map products
                            }
                }
    }

    /**
     * Same one-shot read and conversion as getProducts, but for the categories node, with the same
     * failure on a child without a value.
     */
    override fun getCategories(brandId: String): Single<List<FirebaseCategory>> {
        return databaseReferenceProducer.correctedDatabaseReference.child("EAppCRM")
                .child(brandId)
                .child("nomenclature")
                .child("categories")
                .firstOrError()
                .flatMap { reference ->
                    RxFirebaseDatabase.observeSingleValueEvent(reference)
                            .toSingle()
                            .map { dataSnapshot ->
                                val products = ArrayList<FirebaseCategory>()
                                for (productSnapshot in dataSnapshot.children) {
                                    val product = productSnapshot.getValue<FirebaseCategory>(FirebaseCategory::class.java)!!
                                    products.add(product)
                                }
                                return@map products
                            }
                }
    }

    /**
     * Any error from getUser becomes false, so a failed read is reported the same way as a missing
     * record.
     */
    override fun isUserExists(phone: String): Single<Boolean> {
        return getUser(phone)
                .map { true }
                .onErrorReturn { false }
    }

    /**
     * setValue replaces the entire client node, so fields stored there but not listed below are
     * removed. The node key is the formatted phone, while phoneNumber stores user.phone as given.
     */
    override fun addUser(user: User, city: String): Single<Boolean> {
        return databaseReferenceProducer.correctedDatabaseReference.child("clients")
                .child(TextHelper.formatPhoneNumber(user.phone))
                .firstOrError()
                .flatMap { reference ->
                    val clientFB = HashMap<String, Any?>()
                    // These keys must match the ones getUser reads; renaming one on only one side
                    // loses that field on the next read.
                    clientFB["phoneNumber"] = user.phone
                    clientFB["name"] = user.firstName
                    clientFB["surname"] = user.lastName
                    clientFB["email"] = user.email
                    clientFB["city"] = city
                    clientFB["platform"] = user.platform
                    clientFB["installDate"] = user.installDate
                    clientFB["isBonusReceived"] = user.isBonusReceived
                    clientFB["birthday"] = user.dbo
                    clientFB["isFirstOrderGiftUsed"] = user.isFirstOrderGiftUsed
                    clientFB["cardNumber"] = user.cardNumber

                    // Converts the write's completion into true; a failed write surfaces as an
                    // error, so false is never emitted.
                    RxFirebaseDatabase.setValue(reference, clientFB)
                            .toSingleDefault(true)
                }
    }

    /**
     * Reads clients/<formatted phone> once. toSingle fails if the Maybe completes without a value.
     * phone is always the node key; id prefers the stored phoneNumber and falls back to the key.
     * lastName defaults to "" and both flags default to false, while the other strings stay null
     * when absent.
     */
    override fun getUser(phone: String): Single<User> {
        return databaseReferenceProducer.correctedDatabaseReference.child("clients")
                .child(TextHelper.formatPhoneNumber(phone))
                .firstOrError()
                .flatMap { reference ->
                    RxFirebaseDatabase.observeSingleValueEvent(reference) { dataSnapshot ->
                        val user = User()
                        user.id = dataSnapshot.child("phoneNumber").getValue(String::class.java) ?: dataSnapshot.key
                        user.phone = dataSnapshot.key
                        user.firstName = dataSnapshot.child("name").getValue(String::class.java)
                        user.lastName = dataSnapshot.child("surname").getValue(String::class.java) ?: ""
                        user.email = dataSnapshot.child("email").getValue(String::class.java)
                        user.dbo = dataSnapshot.child("birthday").getValue(String::class.java)
                        user.cardNumber = dataSnapshot.child("cardNumber").getValue(String::class.java)
                        user.platform = dataSnapshot.child("platform").getValue(String::class.java)
                        user.installDate = dataSnapshot.child("installDate").getValue(String::class.java)
                        user.isBonusReceived = dataSnapshot.child("isBonusReceived").getValue(Boolean::class.java)
                                ?: false
                        user.isFirstOrderGiftUsed = dataSnapshot.child("isFirstOrderGiftUsed").getValue(Boolean::class.java)
                                ?: false
                        return@observeSingleValueEvent user
                    }.toSingle()
                }
    }

    /**
     * Returns the brand's orders for one client, keyed by each child's key. Children with a null
     * key or value are dropped before parsing.
     */
    override fun getOrders(phone: String, brandId: String): Single<Map<String, FirebaseOrder>> {
        return databaseReferenceProducer.correctedDatabaseReference.child("EAppCRM")
                .child(brandId)
                .child("orders")
                .child(TextHelper.formatPhoneNumber(phone))
                .firstOrError()
                .flatMap { reference ->
                    RxFirebaseDatabase.observeSingleValueEvent(reference)
                            .toSingle()
                            .flatMap { dataSnapshot ->
                                Observable.fromIterable(dataSnapshot.children)
                                        .filter { it.key != null }
                                        .filter { it.value != null }
                                        .map { Pair(it.key, gson.toJson(it.value)) }
                                        .map { Pair(it.first!!, gson.fromJson(it.second, FirebaseOrder::class.java)) }
                                        .toList()
                                        .map { it.toMap() }
                            }
                }
    }

    override fun postOrder(postOrderData: PostOrderData, brandId: String): Single<Boolean> {
        // The current time in milliseconds serves as both the node key and the stored orderId, and
        // createdAt is derived from the same instant.
        val orderId = System.currentTimeMillis().toString()
        val createdAt = TimeParser.convertTime(orderId.toLong()) + ":00"
        return databaseReferenceProducer.correctedDatabaseReference.child("EAppCRM")
                .child(brandId)
                .child("orders")
                .child(TextHelper.formatPhoneNumber(postOrderData.user.phone))
                .child(orderId)
                .firstOrError()
                .flatMap { reference ->
                    // Get products
                    val products = postOrderData.products.map {
                        // Prices are stored as integer hundredths. roundToInt matters: 19.99 * 100
                        // is 1998.9999999999998 in a double, which rounds to 1999 where toInt
                        // would give 1998.
                        return@map mapOf("count" to it.amount,
                                "price" to (it.price * 100).roundToInt(),
                                "productId" to it.id,
                                "modification" to getModifiersFromProduct(it))
                    }

                    val orderFB = HashMap<String, Any?>()
                    orderFB["clientId"] = postOrderData.user.id
                    orderFB["comment"] = postOrderData.comment
                    orderFB["createdAt"] = createdAt
                    orderFB["orderId"] = orderId
                    // Null when the order has no deliveryId.
                    orderFB["spotId"] = postOrderData.deliveryId?.terminalID
                    // New orders always start with status 0.
                    orderFB["status"] = 0
                    // Same hundredths conversion as each product's price, for example 250.5
                    // becomes 25050.
                    orderFB["totalSum"] = (postOrderData.money * 100).roundToInt()
                    orderFB["products"] = products

                    // Writes the whole order node in one setValue call, then emits true once it
                    // completes.
                    RxFirebaseDatabase.setValue(reference, orderFB).toSingleDefault(true)
                }
    }

    /**
     * Flattens standalone modifiers first and then each group's modifiers in order into id/count
     * maps, skipping any amount of zero or less. For example, modifiers [A:1, B:0] and a group
     * with [C:2] yield [{id A, count 1}, {id C, count 2}]. A modifierId that appears in both
     * places produces two entries.
     */
    private fun getModifiersFromProduct(product: Product): List<Map<String, Any>> {
        val modifiers = ArrayList<Map<String, Any>>()

        product.modifiers.forEach {
            if (it.amount > 0) {
                modifiers.add(mapOf("id" to it.modifierId, "count" to it.amount))
            }
        }

        product.groupModifiers.forEach {
            it.modifiers.forEach { modifierToOrder ->
                if (modifierToOrder.amount > 0) {
                    modifiers.add(mapOf("id" to modifierToOrder.modifierId, "count" to modifierToOrder.amount))
                }
            }
        }

        return modifiers
    }

    /**
     * Firebase can return a node with sequential integer keys as a JSON array, so this accepts
     * both shapes. An array [s0, s1] becomes {"0": s0, "1": s1}, and an object is parsed directly
     * as the map.
     */
    private class ProductSpotAdapter : JsonDeserializer<Map<String, FirebaseProduct.Spot>> {
        /**
         * A separate plain Gson without this adapter, so parsing SPOT_MAP here does not call back
         * into deserialize.
         */
        private val gson = Gson()

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Map<String, FirebaseProduct.Spot> {
            return if (json?.isJsonArray == true) {
                val jsonArray = json.asJsonArray

                jsonArray.mapIndexedNotNull { index, jsonElement ->
                    Pair(index.toString(), gson.fromJson(jsonElement, FirebaseProduct.Spot::class.java))
                }.toMap().toMutableMap()
            } else {
                gson.fromJson(json, SPOT_MAP)
            }
        }

        companion object {
            /**
             * The TypeToken keeps the generic map type at runtime; registration matches only this
             * exact parameterized type.
             */
            val SPOT_MAP: Type = object : TypeToken<Map<String, FirebaseProduct.Spot>>() {

            }.type
        }
    }

    /**
     * Same array-or-object handling as ProductSpotAdapter, applied to category spots. An array
     * element's index becomes its string key.
     */
    private class CategorySpotAdapter : JsonDeserializer<Map<String, FirebaseCategory.Spot>> {
        /**
         * Plain Gson without this adapter, so the non-array branch does not recurse into
         * deserialize.
         */
        private val gson = Gson()

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Map<String, FirebaseCategory.Spot> {
            return if (json?.isJsonArray == true) {
                val jsonArray = json.asJsonArray

                jsonArray.mapIndexedNotNull { index, jsonElement ->
                    Pair(index.toString(), gson.fromJson(jsonElement, FirebaseCategory.Spot::class.java))
                }.toMap().toMutableMap()
            } else {
                gson.fromJson(json, SPOT_MAP)
            }
        }

        companion object {
            /**
             * Exact generic type this adapter is registered for in the outer gson.
             */
            val SPOT_MAP: Type = object : TypeToken<Map<String, FirebaseCategory.Spot>>() {

            }.type
        }
    }
}
