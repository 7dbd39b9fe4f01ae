/*
 * Each call first takes the first database reference the producer emits, or fails if it emits
 * none, then does one read or one write under it. Reads use observeSingleValueEvent and fall back
 * to an empty default when the node holds nothing. Writes replace the whole node and emit true
 * once Firebase completes them.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.awards

import com.galmevio.shifu.data.net.api.firebaseAPI.CorrectedDatabaseReferenceProducer
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.AwardsInfo
import com.galmevio.shifu.data.net.api.firebaseAPI.awards.entities.UserAwardsInfo
import com.galmevio.shifu.extensions.RxExtensions.child
import com.galmevio.shifu.view.utils.TextHelper
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Single

/**
 * Awards in the database: settings/awards, each client's medals under clients/<phone>/awards and
 * the count of medals given out under awardsStatistics/receivedMedals.
 */
class AwardsApi(private val databaseReferenceProducer: CorrectedDatabaseReferenceProducer) : IAwardsApi {

    /**
     * A missing settings/awards node yields a fresh AwardsInfo instead of an error.
     */
    override val info: Single<AwardsInfo>
        get() = databaseReferenceProducer.correctedDatabaseReference.child("settings").child("awards")
            .firstOrError()
            .flatMap { RxFirebaseDatabase.observeSingleValueEvent(it, AwardsInfo::class.java).toSingle(AwardsInfo()) }

    /**
     * The user id passes through formatPhoneNumber before it becomes the key under clients, the
     * same as in setUserAwardsInfo.
     */
    override fun getUserAwardsInfo(userId: String): Single<UserAwardsInfo> =
        userAwardsRef(userId).firstOrError()
            .flatMap { RxFirebaseDatabase.observeSingleValueEvent(it, UserAwardsInfo::class.java).toSingle(UserAwardsInfo()) }

    override fun setUserAwardsInfo(userId: String, info: UserAwardsInfo): Single<Boolean> =
        userAwardsRef(userId).firstOrError()
            .flatMap { RxFirebaseDatabase.setValue(it, info).toSingleDefault(true) }

    /**
     * This reads the current count and then writes the sum as a separate step. A stored 5 with
     * count 3 writes 8, and an absent node reads as 0, so it writes 3.
     */
    override fun addReceivedMedals(count: Int): Single<Boolean> =
        databaseReferenceProducer.correctedDatabaseReference.child("awardsStatistics").child("receivedMedals")
            .firstOrError()
            .flatMap { ref ->
                RxFirebaseDatabase.observeSingleValueEvent(ref, Long::class.java).toSingle(0L)
                    .flatMap { RxFirebaseDatabase.setValue(ref, it + count).toSingleDefault(true) }
            }

    /**
     * Each child's key maps to its stored number as an Int, and a null value counts as 0. For
     * example, {"a": 2} gives a=2. A day with no node gives an empty map.
     */
    override fun getSpentAwards(dayCount: Long): Single<MutableMap<String, Int>> =
        spentAwardsRef(dayCount).firstOrError()
            .flatMap { ref ->
                RxFirebaseDatabase.observeSingleValueEvent(ref) { snapshot ->
                    snapshot.children.associate { it.key!! to (it.getValue(Long::class.java) ?: 0L).toInt() }.toMutableMap()
                }.toSingle(mutableMapOf())
            }

    /**
     * setValue replaces the day's whole map, so callers pass the full totals, not just the
     * changes.
     */
    override fun setSpentAwards(dayCount: Long, spent: Map<String, Int>): Single<Boolean> =
        spentAwardsRef(dayCount).firstOrError()
            .flatMap { RxFirebaseDatabase.setValue(it, spent).toSingleDefault(true) }

    /**
     * The day node's key is the decimal text of dayCount.
     */
    private fun spentAwardsRef(dayCount: Long) = databaseReferenceProducer.correctedDatabaseReference
        .child("awardsStatistics").child("spentAwards").child(dayCount.toString())

    private fun userAwardsRef(userId: String) = databaseReferenceProducer.correctedDatabaseReference
        .child("clients").child(TextHelper.formatPhoneNumber(userId)).child("awards")
}
