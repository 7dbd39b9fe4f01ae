/*
 * Reads four star ratings and a free-text suggestion from bound views, sends them as one
 * EstimateOrder under the user's number from preferences, and reports the outcome with a toast.
 * The activity closes only after a successful send; onDestroy disposes a request that is still
 * running.
 */
package com.galmevio.shifu.view.activity.impl

import android.os.Bundle
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.preference.IPreferencesManager
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.firebaseModel.EstimateOrder
import com.galmevio.shifu.view.activity.base.LocaleActivity
import com.github.salomonbrys.kodein.instance
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Rates the last order (food, call centre, delivery, recommendation) with a suggestion and sends
 * it as the user's order review; opened from the review reminder.
 */
open class EstimateActivity : LocaleActivity() {

    /**
     * Bound by ButterKnife in onCreate; reading these before that throws, because the fields are
     * lateinit.
     */
    @BindView(R.id.ratingSushi)
    lateinit var ratingSushi: RatingBar
    @BindView(R.id.ratingCallCenter)
    lateinit var ratingCallCenter: RatingBar
    @BindView(R.id.ratingService)
    lateinit var ratingService: RatingBar
    @BindView(R.id.ratingRecommend)
    lateinit var ratingRecommend: RatingBar
    @BindView(R.id.editQuery)
    lateinit var editQuery: EditText

    private val reviewApi: IReviewApi = KodeinX.kodein.instance()
    private val preferencesManager: IPreferencesManager = KodeinX.kodein.instance()
    private val disposable = RxCompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_estimate)
        ButterKnife.bind(this)
    }

    @OnClick(R.id.closeBtn)
    fun closeClick() {
        finish()
    }

    @OnClick(R.id.estimateBtn)
    fun estimateClick() {
        // Ratings are truncated to whole stars: 3.5 becomes 3.
        val estimate = EstimateOrder(ratingSushi.rating.toInt(), ratingCallCenter.rating.toInt(), ratingService.rating.toInt(),
            ratingRecommend.rating.toInt(), editQuery.text.toString())
        // A false reply shows the same error text as a failure.
        disposable.add(reviewApi.addOrderReview(preferencesManager.userNumber, estimate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sent ->
                Toast.makeText(this, if (sent) R.string.estimate_sent else R.string.fragment_reviews_error_adding_review, Toast.LENGTH_LONG).show()
                // On failure the screen stays open with its input, so the user can send again.
                if (sent) finish()
            }, {
                AppLogger.e(it)
                Toast.makeText(this, R.string.fragment_reviews_error_adding_review, Toast.LENGTH_LONG).show()
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here cancels a reply that is still pending.
        disposable.dispose()
    }
}
