package com.galmevio.shifu.epayments.monobank

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galmevio.shifu.R
import com.galmevio.shifu.epayments.base.IEpayment
import io.reactivex.Single

object MonobankEpayment : IEpayment {

    override fun createPaymentIntent(context: Context, data: IEpayment.Data): Intent {
        return MonobankActivity.newIntent(context, data.sum, data.cardPaymentSystem?.monobank, data.orderId,
            data.description, data.products)
    }

    override fun getStatusFromResultData(intent: Intent): String {
        return intent.getStringExtra(MonobankActivity.EXTRA_PAYMENT_STATUS).orEmpty()
    }

    override fun convertStatus(context: Context, status: String): String {
        return when (status) {
            MonobankActivity.STATUS_SUCCESS -> context.getString(R.string.way_for_pay_status_success)
            else -> status
        }
    }

    override fun getSuccessStatuses(): List<String> {
        return listOf(MonobankActivity.STATUS_SUCCESS)
    }

    override fun getErrorStatuses(): List<String> {
        return listOf(MonobankActivity.STATUS_FAILURE, "expired", "reversed")
    }

    override fun isGooglePayReady(context: Activity): Single<Boolean> {
        return Single.just(false)
    }
}
