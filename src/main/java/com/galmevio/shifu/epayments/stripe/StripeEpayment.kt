package com.galmevio.shifu.epayments.stripe

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galmevio.shifu.R
import com.galmevio.shifu.epayments.base.IEpayment
import io.reactivex.Single

object StripeEpayment : IEpayment {

    override fun createPaymentIntent(context: Context, data: IEpayment.Data): Intent {
        return StripeActivity.newIntent(context, data.sum, data.cardPaymentSystem?.stripe, data.orderId)
    }

    override fun getStatusFromResultData(intent: Intent): String {
        return intent.getStringExtra(StripeActivity.EXTRA_PAYMENT_STATUS).orEmpty()
    }

    override fun convertStatus(context: Context, status: String): String {
        return when (status) {
            StripeActivity.STATUS_SUCCESS -> context.getString(R.string.way_for_pay_status_success)
            else -> status
        }
    }

    override fun getSuccessStatuses(): List<String> {
        return listOf(StripeActivity.STATUS_SUCCESS)
    }

    override fun getErrorStatuses(): List<String> {
        // DECLINED: the payment server could not be reached.
        return listOf(StripeActivity.STATUS_CANCEL, StripeActivity.STATUS_ERROR, "DECLINED")
    }

    override fun isGooglePayReady(context: Activity): Single<Boolean> {
        return Single.just(false)
    }
}
