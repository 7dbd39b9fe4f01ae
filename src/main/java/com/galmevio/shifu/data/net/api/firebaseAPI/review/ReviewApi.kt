/*
 * Reads and writes product and order reviews in a Firebase Realtime Database through RxFirebase.
 * Each method takes a reference from the producer's stream and descends with child() to a fixed
 * path. It then reads the snapshot once, keeps listening, or writes a value. Product reviews live
 * under reviews_fb, split into per-product averages and per-product, per-timestamp details. Order
 * feedback lives under review, keyed by day count, formatted phone and, for new reviews, order id.
 * Failed writes come back as false rather than as an error.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.review

import com.galmevio.shifu.data.net.api.firebaseAPI.CorrectedDatabaseReferenceProducer
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.AverageReviews
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.NewReviewData
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review
import com.galmevio.shifu.data.net.api.firebaseAPI.utils.TimeSpanUtil
import com.galmevio.shifu.domain.model.shifu.firebaseModel.EstimateOrder
import com.galmevio.shifu.extensions.RxExtensions.child
import com.galmevio.shifu.view.utils.TextHelper

import durdinapps.rxfirebase2.RxFirebaseDatabase

import io.reactivex.Flowable
import io.reactivex.Single

class ReviewApi(private val databaseReferenceProducer: CorrectedDatabaseReferenceProducer) : IReviewApi {

    override fun getAverageReviews(): Single<Map<String, AverageReviews>> {
        val doneRef = databaseReferenceProducer.getCorrectedDatabaseReference()
            .child(REVIEWS)
            .child(AVERAGE_VALUES)
        // Only the first reference from the producer is used; if that stream completes without
        // one, firstOrError fails the Single with NoSuchElementException.
        return doneRef.firstOrError()
            .flatMap { ref ->
                RxFirebaseDatabase.observeSingleValueEvent(ref) { dataSnapshot ->
                    val averageReviews = HashMap<String, AverageReviews>()
                    // Each child key is the product id that setAverageReview writes under, mapped
                    // to its stored averages.
                    dataSnapshot.children.forEach { averageReviews[it.key!!] = it.getValue(AverageReviews::class.java)!! }
                    // toMap hands callers a read-only copy of the HashMap built here.
                    averageReviews.toMap()
                }.toSingle()
            }
    }

    override fun getDetailedReviews(productId: String): Flowable<MutableList<Review>> {
        val doneRef = databaseReferenceProducer.getCorrectedDatabaseReference()
            .child(REVIEWS)
            .child(DETAILED_VALUES)
            .child(productId)
        // Unlike the one-shot reads, every reference the producer emits is flat-mapped to a live
        // listener, so each change under the product emits a fresh full list.
        return doneRef
            .flatMap { ref ->
                RxFirebaseDatabase.observeValueEvent(ref) { dataSnapshot ->
                    val reviews = ArrayList<Review>()
                    dataSnapshot.children.forEach { reviews.add(it.getValue(Review::class.java)!!) }
                    reviews
                }
            }
    }

    override fun addReview(productId: String, review: Review): Single<Boolean> {
        // Reviews are keyed by their timestamp, so two reviews of one product with the same
        // timestamp share a node and the later write replaces the earlier.
        val updateRef = databaseReferenceProducer.getCorrectedDatabaseReference()
            .child(REVIEWS)
            .child(DETAILED_VALUES)
            .child(productId)
            .child(review.timestamp.toString())
        // onErrorReturnItem sits inside flatMap, so only a failed write becomes false; a producer
        // stream that yields no reference still fails the Single.
        return updateRef.firstOrError()
            .flatMap { ref ->
                RxFirebaseDatabase.setValue(ref, review)
                    .toSingleDefault(true)
                    .onErrorReturnItem(false)
            }
    }

    override fun setAverageReview(productId: String, averageReviews: AverageReviews): Single<Boolean> {
        val updateRef = databaseReferenceProducer.getCorrectedDatabaseReference()
            .child(REVIEWS)
            .child(AVERAGE_VALUES)
            .child(productId)

        // setValue replaces the whole averages node for the product, so the caller must pass
        // already recomputed values; nothing is merged here.
        return updateRef.firstOrError()
            .flatMap { ref ->
                RxFirebaseDatabase.setValue(ref, averageReviews)
                    .toSingleDefault(true)
                    .onErrorReturnItem(false)
            }
    }

    override fun addOrderReview(phone: String, orderReview: EstimateOrder): Single<Boolean> {
        // The node is keyed by day count and phone, so a second order review from the same phone
        // on the same day replaces the first; the order reviews stored under it stay.
        val timestamp = TimeSpanUtil.currentDayCount()
        val updateRef = databaseReferenceProducer.getCorrectedDatabaseReference()
            .child(REVIEW)
            .child(timestamp.toString())
            .child(TextHelper.formatPhoneNumber(phone))


        return updateRef.firstOrError()
            .flatMap { ref ->
                RxFirebaseDatabase.updateChildren(ref, mapOf("food" to orderReview.food, "callCenter" to orderReview.callCenter,
                    "courier" to orderReview.courier, "nsp" to orderReview.nsp, "suggestions" to orderReview.suggestions))
                    .toSingleDefault(true)
                    .onErrorReturnItem(false)
            }
    }

    override fun addNewReview(phone: String, orderId: String, reviewData: NewReviewData): Single<Boolean> {
        val formatPhone = TextHelper.formatPhoneNumber(phone)
        val timestamp = TimeSpanUtil.currentDayCount()
        // This is the day, phone and order-id layout that getNewReviews scans, so one order
        // reviewed on two different days is stored twice.
        val updateRef = databaseReferenceProducer.getCorrectedDatabaseReference()
            .child(REVIEW)
            .child(timestamp.toString())
            .child(TextHelper.formatPhoneNumber(formatPhone))
            .child(orderId)


        return updateRef.firstOrError()
            .flatMap { ref ->
                RxFirebaseDatabase.setValue(ref, reviewData)
                    .toSingleDefault(true)
                    .onErrorReturnItem(false)
            }
    }

    override fun getNewReviews(phone: String): Flowable<Map<String, NewReviewData?>> {
        val formatPhone = TextHelper.formatPhoneNumber(phone)
        // Listens on the whole review tree, so a write on any day or phone reruns the full scan
        // and emits a new map.
        return databaseReferenceProducer.getCorrectedDatabaseReference().child(REVIEW)
            .flatMap { ref ->
                RxFirebaseDatabase.observeValueEvent(ref, { dataSnapshot ->
                    val map = mutableMapOf<String, NewReviewData?>()
                    // Reviews are grouped by day, then by phone, then by order id
                    dataSnapshot.children.forEach { day ->
                        day.child(formatPhone).children.forEach {
                            perOrder ->
                            val key: String? = perOrder.key
                            // An order rating (addOrderReview) stored under the same phone is no
                            // NewReviewData: getValue refuses it, and it is skipped.
                            val value: NewReviewData? = runCatching { perOrder.getValue(NewReviewData::class.java) }.getOrNull()
                            // Order ids are the map keys, so an id found on several days keeps the
                            // value read last in snapshot order; for example, order A on day 100
                            // and day 101 yields day 101's data.
                            if (key != null && value != null)
                                map[key] = value
                        }

                    }
                    map
                })
            }
    }
}

/**
 * Public, unlike the other path names, and it names a tree separate from reviews_fb.
 */
const val REVIEW = "review"
private const val REVIEWS = "reviews_fb"
private const val DETAILED_VALUES = "detailed_values"
private const val AVERAGE_VALUES = "average_values"
