package com.galmevio.shifu.epayments.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galmevio.shifu.R
import io.reactivex.Single
import payments.CardGatewayActivity

/**
 * A gateway whose own SDK screen takes the card (LiqPay, Fondy, UniPay, VivaWallet, Clever,
 * MilliKart): the screen answers the payment's status in the gateway's words.
 */
class GatewayEpayment(
    private val gateway: String,
    private val successStatuses: List<String>,
    private val errorStatuses: List<String>
) : IEpayment {

    override fun createPaymentIntent(context: Context, data: IEpayment.Data): Intent {
        return CardGatewayActivity.newIntent(context, gateway, data.sum, data.orderId, data.description)
    }

    override fun getStatusFromResultData(intent: Intent): String {
        return intent.getStringExtra(CardGatewayActivity.EXTRA_STATUS).orEmpty()
    }

    override fun convertStatus(context: Context, status: String): String {
        return if (status in successStatuses) context.getString(R.string.way_for_pay_status_success) else status
    }

    override fun getSuccessStatuses(): List<String> {
        return successStatuses
    }

    override fun getErrorStatuses(): List<String> {
        return errorStatuses
    }

    override fun isGooglePayReady(context: Activity): Single<Boolean> {
        return Single.just(false)
    }
}
