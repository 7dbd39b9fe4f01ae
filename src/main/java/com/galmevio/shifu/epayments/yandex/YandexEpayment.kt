package com.galmevio.shifu.epayments.yandex

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galmevio.shifu.R
import com.galmevio.shifu.epayments.base.IEpayment
import io.reactivex.Single

/** Yandex.Kassa: the Kassa screen creates the payment; the status is the captured payment's. */
object YandexEpayment : IEpayment {

    override fun createPaymentIntent(context: Context, data: IEpayment.Data): Intent {
        return PayYandexKassaActivity.newIntent(context, data.sum, data.orderId, data.description)
    }

    override fun getStatusFromResultData(intent: Intent): String {
        return intent.getStringExtra(PayYandexKassaActivity.EXTRA_STATUS).orEmpty()
    }

    override fun convertStatus(context: Context, status: String): String {
        return when (status) {
            PayYandexKassaActivity.STATUS_SUCCEEDED -> context.getString(R.string.way_for_pay_status_success)
            else -> status
        }
    }

    override fun getSuccessStatuses(): List<String> {
        return listOf(PayYandexKassaActivity.STATUS_SUCCEEDED)
    }

    override fun getErrorStatuses(): List<String> {
        return listOf(PayYandexKassaActivity.STATUS_CANCELED)
    }

    override fun isGooglePayReady(context: Activity): Single<Boolean> {
        return Single.just(false)
    }
}
