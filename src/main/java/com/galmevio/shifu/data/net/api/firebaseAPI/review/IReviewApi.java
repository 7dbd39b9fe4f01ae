/*
 * Declares the review store: per-product star averages and reviews, and order reviews filed under
 * a phone number. Every write answers with a Single<Boolean>. getDetailedReviews and getNewReviews
 * return Flowable streams, which may emit more than once.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.review;

import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.AverageReviews;
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.NewReviewData;
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review;
import com.galmevio.shifu.domain.model.shifu.firebaseModel.EstimateOrder;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Single;

public interface IReviewApi {
    Single<Map<String, AverageReviews>> getAverageReviews();

    Flowable<List<Review>> getDetailedReviews(String productId);

    Single<Boolean> addReview(String productId, Review review);

    Single<Boolean> setAverageReview(String productId, AverageReviews averageReviews);

    Single<Boolean> addOrderReview(String phone, EstimateOrder estimateOrder);

    Single<Boolean> addNewReview(String phone, String orderId, NewReviewData reviewData);

    /**
     * Reads back the order reviews stored under phone, as a map of NewReviewData.
     */
    Flowable<Map<String, NewReviewData>> getNewReviews(String phone);
}
