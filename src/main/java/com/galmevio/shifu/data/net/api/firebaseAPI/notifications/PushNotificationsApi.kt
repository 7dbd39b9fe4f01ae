/*
 * Unlike the one-off reads, this keeps a value listener on pushNotifications through each emitted
 * reference. It emits a freshly sorted list every time the node changes. Children that come back
 * null are dropped.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.notifications

import com.galmevio.shifu.data.net.api.firebaseAPI.CorrectedDatabaseReferenceProducer
import com.galmevio.shifu.extensions.RxExtensions.child
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Flowable

/**
 * The brand's sent push notifications, kept under pushNotifications, newest first.
 */
class PushNotificationsApi(private val databaseReferenceProducer: CorrectedDatabaseReferenceProducer) {

    fun getNotifications(): Flowable<List<PushNotification>> =
        databaseReferenceProducer.correctedDatabaseReference.child("pushNotifications")
            .flatMap { ref ->
                RxFirebaseDatabase.observeValueEvent(ref) { snapshot ->
                    snapshot.children.mapNotNull { it.getValue(PushNotification::class.java) }
                        .sortedWith(Comparator { a, b -> compareItemsIds(b.id, a.id) })
                }
            }

    companion object {
        /**
         * Ids grow with time: numbers compare as numbers, other ids as text.
         */
        @JvmStatic
        fun compareItemsIds(first: String, second: String): Int {
            val a = first.toLongOrNull()
            val b = second.toLongOrNull()
            // Two numeric ids compare as numbers: "12" goes after "9", where text order would put
            // "12" first. If either id isn't a number, both compare as text.
            return if (a != null && b != null) a.compareTo(b) else first.compareTo(second)
        }
    }
}
