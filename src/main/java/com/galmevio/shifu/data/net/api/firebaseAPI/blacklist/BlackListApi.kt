/*
 * Each check takes the first database reference the producer emits, or fails if there is none,
 * then reads one node once.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.blacklist

import com.galmevio.shifu.data.net.api.firebaseAPI.CorrectedDatabaseReferenceProducer
import com.galmevio.shifu.extensions.RxExtensions.child
import com.galmevio.shifu.view.utils.TextHelper
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Single

/**
 * Blocked clients are the phones listed under blackList; blackListText is what they are shown.
 */
class BlackListApi(private val databaseReferenceProducer: CorrectedDatabaseReferenceProducer) : IBlackListApi {

    /**
     * toSingle has no default here, so an absent blackListText makes the Single fail with
     * NoSuchElementException.
     */
    override val text: Single<String>
        get() = databaseReferenceProducer.correctedDatabaseReference.child("settings").child("blackListText")
            .firstOrError()
            .flatMap { RxFirebaseDatabase.observeSingleValueEvent(it, String::class.java).toSingle() }

    /**
     * Only whether the formatted phone's node exists counts, whatever it holds. An empty read
     * yields false.
     */
    override fun isUserInBlackList(phone: String): Single<Boolean> =
        databaseReferenceProducer.correctedDatabaseReference.child("blackList").child(TextHelper.formatPhoneNumber(phone))
            .firstOrError()
            .flatMap { RxFirebaseDatabase.observeSingleValueEvent(it).map { it.exists() }.toSingle(false) }
}
