/*
 * Starts creating a payment as soon as the activity is created and reports the outcome through its
 * result intent. Callers build the start intent with newIntent. onCreate reads the sum, order id
 * and description extras, posts a CreatePay in roubles with the order id as metadata, and keeps
 * the subscription in disposable, which onDestroy releases. Both outcomes finish with RESULT_OK,
 * so callers must tell them apart by the extras.
 */
package com.galmevio.shifu.epayments.yandex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.yandex.createPay.Amount
import com.galmevio.shifu.domain.model.yandex.createPay.CreatePay
import com.galmevio.shifu.epayments.yandex.api.IYandexKassaAPI
import com.github.salomonbrys.kodein.instance
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID

/**
 * Creates the order's payment on Yandex.Kassa and returns its id and sum; the checkout then checks
 * the payment and captures it (OrderingActivityPresenter.checkPayment, confirmPay). A payment that
 * can't be created returns the status canceled.
 */
@Suppress("DEPRECATION")
class PayYandexKassaActivity : AppCompatActivity() {
    private val api: IYandexKassaAPI = KodeinX.kodein.instance()
    private val disposable = RxCompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing sum becomes 0.0, and toString turns 150 into "150.0" for the Amount value.
        val sum = intent.getDoubleExtra(EXTRA_SUM, 0.0)
        val payment = CreatePay(Amount(sum.toString(), "RUB"), intent.getStringExtra(DESCRIPTION).orEmpty(),
            mapOf("orderId" to intent.getStringExtra(ORDER_ID).orEmpty()))
        // Each onCreate call generates a new random UUID, so a recreated activity sends a second
        // request with a different first argument.
        disposable.add(api.createPay(UUID.randomUUID().toString(), payment)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ created ->
                returnAndFinish(Intent().putExtra(EXTRA_PAY_ID, created.id).putExtra(EXTRA_SUM, sum))
            }, { t ->
                AppLogger.e(t)
                // On failure, only the status extra is set to canceled. On success, the result
                // carries the pay id and sum but no status extra.
                returnAndFinish(Intent().putExtra(EXTRA_STATUS, STATUS_CANCELED))
            }))
    }

    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }

    /**
     * The result code is always RESULT_OK; the outcome is carried only by the extras.
     */
    private fun returnAndFinish(result: Intent) {
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    companion object {
        private const val ORDER_ID = "order_id"
        private const val DESCRIPTION = "description"
        /**
         * The same key names the incoming sum and the sum returned on success.
         */
        const val EXTRA_SUM = "sum"
        const val EXTRA_PAY_ID = "pay_id"
        const val EXTRA_STATUS = "status"
        const val STATUS_SUCCEEDED = "succeeded"
        const val STATUS_CANCELED = "canceled"

        fun newIntent(context: Context, sum: Double, orderId: String, description: String): Intent {
            return Intent(context, PayYandexKassaActivity::class.java)
                .putExtra(EXTRA_SUM, sum)
                .putExtra(ORDER_ID, orderId)
                .putExtra(DESCRIPTION, description)
        }
    }
}
