/*
 * Adapts the Portmone SDK to the app's IEpayment contract: a Bill's status is read from the result
 * intent, checked against the success and error lists, and converted to display text.
 */
package com.galmevio.shifu.epayments.portmone

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galmevio.shifu.R
import com.galmevio.shifu.epayments.base.IEpayment
import com.portmone.ecomsdk.data.Bill
import io.reactivex.Single

object PortmoneEpayment : IEpayment {

    override fun createPaymentIntent(context: Context, data: IEpayment.Data): Intent {
        TODO("Not yet implemented")
    }

    override fun getStatusFromResultData(intent: Intent): String {
        // The intent must carry a Bill under "BILL", or the cast throws.
        val bill = intent.getSerializableExtra("BILL") as Bill
        return bill.status
    }

    override fun convertStatus(context: Context, status: String): String {
        // Both success statuses share one text; other statuses, "REJECTED" included, pass through
        // unchanged.
        return when (status) {
            "PAYED" -> context.getString(R.string.way_for_pay_status_success)
            "PREAUTH" -> context.getString(R.string.way_for_pay_status_success)
            else -> status
        }
    }

    override fun getSuccessStatuses(): List<String> {
        return listOf(
            "PAYED",
            "PREAUTH"
        )
    }

    override fun getErrorStatuses(): List<String> {
        return listOf(
            "REJECTED"
        )
    }

    override fun isGooglePayReady(context: Activity): Single<Boolean> {
        // Google Pay is never offered for this provider.
        return Single.just(false)
    }

}
