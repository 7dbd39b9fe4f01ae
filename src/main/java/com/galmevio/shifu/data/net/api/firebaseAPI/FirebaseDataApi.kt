/*
 * Reads and writes per-client promo code and first-order flags in the Firebase Realtime Database,
 * and serves grouped products from the first emitted Constants. Each client call takes the first
 * reference from a Flowable built under clients/<formatted phone> and performs one read or write
 * through RxFirebaseDatabase. Any error becomes false instead of failing the Single.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI

import com.google.firebase.database.DatabaseReference
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.GroupedProducts
import com.galmevio.shifu.extensions.RxExtensions.child
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

open class FirebaseDataApi(
    private val constants: @JvmSuppressWildcards Flowable<Constants>,
    private val databaseReferenceProducer: CorrectedDatabaseReferenceProducer
) : IFirebaseDataApi {

    /**
     * Only the first Constants emission is used; if the Flowable completes without one, the Single
     * fails with NoSuchElementException.
     */
    override fun getGroupedProducts(): Single<List<GroupedProducts>> = constants.firstOrError()
        .map { it.currentBrand.groupedProducts }

    /**
     * True only when some child of usedPromocodes holds exactly this code. A failed read, an empty
     * result or a null child value (which makes the non-null assertion throw) all yield false.
     */
    override fun isPromoCodeAlreadyUsed(
        phone: String,
        promoCode: String
    ): Single<Boolean> = createUsedPromoCodesRef(phone, promoCode).firstOrError()
        .flatMap { RxFirebaseDatabase.observeSingleValueEvent(it).toSingle() }
        .map { dataSnap ->
            dataSnap.children.map { snapshot ->
                snapshot.getValue(String::class.java)!!
            }.contains(promoCode)
        }
        .onErrorReturnItem(false)

    override fun disablePromoCodeForUser(
        phone: String,
        promoCode: String
    ): Single<Boolean> {
        // The new key is the current child count as text, so with codes stored under 0, 1 and 2
        // the next one goes under 3. A failed read falls back to key 0.
        val keyAndNode = createUsedPromoCodesRef(phone, promoCode).let {
            Single.zip(
                it.firstOrError()
                    .flatMap { RxFirebaseDatabase.observeSingleValueEvent(it).toSingle() }
                    .map { it.childrenCount.toString() }
                    .onErrorReturnItem("0"),
                it.firstOrError(),
                BiFunction<String, DatabaseReference, Pair<String, DatabaseReference>> { t1, t2 ->
                    t1 to t2
                })
        }
        // Emits true once the value is written and false on any error.
        return keyAndNode
            .flatMap { RxFirebaseDatabase.setValue(it.second.child(it.first), promoCode).toSingleDefault(true) }
            .onErrorReturnItem(false)
    }

    /**
     * A missing or null flag makes the non-null assertion throw, and that is reported as false.
     */
    override fun isFirstOrderCreated(phone: String): Single<Boolean> =
        createFirstOrderCreatedRef(phone).firstOrError()
            .flatMap { RxFirebaseDatabase.observeSingleValueEvent(it).toSingle() }
            .map { it.getValue(Boolean::class.java)!! }
            .onErrorReturnItem(false)

    override fun setFirstOrderCreated(phone: String, isOrderCreated: Boolean): Single<Boolean> =
        createFirstOrderCreatedRef(phone).firstOrError()
            .flatMap { RxFirebaseDatabase.setValue(it, isOrderCreated).toSingleDefault(true) }
            .onErrorReturnItem(false)

    protected open fun createUsedPromoCodesRef(phone: String, promoCode: String) : Flowable<DatabaseReference> =
        createBaseClientRef(phone).child("usedPromocodes")

    protected open fun createFirstOrderCreatedRef(phone: String) : Flowable<DatabaseReference> =
        createBaseClientRef(phone).child("isFirstOrderGiftUsed")

    /**
     * Subclasses can override this method and the two builders above to move the nodes elsewhere.
     */
    protected open fun createBaseClientRef(phone: String) : Flowable<DatabaseReference> =
        databaseReferenceProducer.correctedDatabaseReference
            .child("clients")
            .child(TextHelper.formatPhoneNumber(phone))
}
