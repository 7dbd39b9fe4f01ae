package com.galmevio.shifu.epayments.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galmevio.shifu.R
import io.reactivex.Single
import payments.CardGatewayActivity

/**
 * A gateway whose screen takes the payment and answers its status (extra "status") in the
 * gateway's words: paid, declined, or still open (neither).
 */
open class GatewayEpayment(
    private val successStatuses: List<String>,
    private val errorStatuses: List<String>,
    private val screen: (Context, IEpayment.Data) -> Intent
) : IEpayment {

    /** A gateway whose own SDK screen takes the card (LiqPay, Fondy, UniPay, VivaWallet, Clever, MilliKart). */
    constructor(gateway: String, successStatuses: List<String>, errorStatuses: List<String>) : this(successStatuses,
        errorStatuses, { context, data -> CardGatewayActivity.newIntent(context, gateway, data.sum, data.orderId, data.description) })

    override fun createPaymentIntent(context: Context, data: IEpayment.Data): Intent {
        return screen(context, data)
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
