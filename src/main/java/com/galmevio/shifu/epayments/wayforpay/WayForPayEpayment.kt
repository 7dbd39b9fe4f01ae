package com.galmevio.shifu.epayments.wayforpay

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galmevio.shifu.R
import com.galmevio.shifu.epayments.base.IEpayment
import io.reactivex.Single

/** WayForPay: paid on its payment page in the checkout (OrderingActivity.postWayForPay), its status checked by WayForPayInterface. */
object WayForPayEpayment : IEpayment {

    override fun createPaymentIntent(context: Context, data: IEpayment.Data): Intent {
        throw UnsupportedOperationException("WayForPay is paid through OrderingActivity.postWayForPay")
    }

    override fun getStatusFromResultData(intent: Intent): String {
        throw UnsupportedOperationException("WayForPay's status comes from WayForPayInterface.checkStatus")
    }

    override fun convertStatus(context: Context, status: String): String {
        return when (status) {
            "Approved" -> context.getString(R.string.way_for_pay_status_success)
            else -> status
        }
    }

    override fun getSuccessStatuses(): List<String> {
        return listOf("Approved")
    }

    override fun getErrorStatuses(): List<String> {
        return listOf(
            "Declined",
            "Expired",
            "Refunded",
            "Voided"
        )
    }

    override fun isGooglePayReady(context: Activity): Single<Boolean> {
        return Single.just(false)
    }
}
