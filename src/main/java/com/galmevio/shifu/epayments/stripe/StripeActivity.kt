/*
 * Runs a Stripe card checkout for one order and reports the outcome to the caller. Callers build
 * the launching intent with newIntent. onCreate reads the amount, order id and Stripe data, then
 * beginCheckout asks the backend to create a payment. The response feeds prepareCheckout, which
 * stores the client secret and customer keys before the payment sheet is shown. Every path ends in
 * returnStatusAndFinish, which hands back a status string.
 */
package com.galmevio.shifu.epayments.stripe

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CardPaymentSystem
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.epayments.stripe.entities.CreatePaymentBody
import com.galmevio.shifu.epayments.stripe.entities.CreatePaymentResponse
import com.galmevio.shifu.view.activity.base.LocaleActivity
import com.galmevio.shifu.view.dialog.ProgressDialog
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult

class StripeActivity : LocaleActivity() {
    /**
     * The require check in onCreate treats -1.0 as the "not set" marker.
     */
    private var sum = -1.0
    private var orderId: String? = null
    private var stripe: CardPaymentSystem.Stripe? = null
    private var progressDialog: ProgressDialog? = null
    private val disposable = RxCompositeDisposable()
    private val api: StripeInterface = KodeinX.kodein.instance()

    /**
     * Built in onCreate before the activity starts, because PaymentSheet registers its result
     * callback when it is created.
     */
    lateinit var paymentSheet: PaymentSheet
    lateinit var customerConfig: PaymentSheet.CustomerConfiguration

    lateinit var paymentIntentClientSecret: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)
        // The launching intent's extras are kept across recreation, so they are always read.
        val data = intent.extras
        if (data != null) {
            sum = data.getDouble(SUM)
            stripe = data.getParcelable(STRIPE)
            orderId = data.getString(ORDER_ID)
        }
        // Throws IllegalArgumentException and crashes the activity when stripe or orderId is
        // missing or sum still holds -1.0.
        require(stripe != null && sum != -1.0 && orderId != null)

        beginCheckout()
    }

    private fun beginCheckout() {
        showProgress()
        // Amount in minor currency units; rounded so that e.g. 0.29 becomes 29, not 28
        val amount = Math.round(sum * 100).toInt()
        val currency = getString(R.string.currency_code).lowercase()

        // The subscription is kept in disposable. On any error the activity finishes with the
        // literal status DECLINED rather than one of the STATUS_ constants.
        disposable.add(
            api.createPayment(CreatePaymentBody(amount, currency, orderId ?: ""))
                .subscribe(
                    { result -> prepareCheckout(result) },
                    { t ->
                        AppLogger.e(t)
                        AppLogger.toCrashlytics(t)
                        returnStatusAndFinish("DECLINED")
                    }
                )
        )
    }

    private fun prepareCheckout(result: CreatePaymentResponse) {
        paymentIntentClientSecret = result.paymentIntent
        customerConfig = PaymentSheet.CustomerConfiguration(result.customer, result.ephemeralKey)
        // The publishable key comes from the server response, so the SDK is configured for each
        // checkout rather than at app start.
        PaymentConfiguration.init(this, result.publishableKey)

        presentPaymentSheet()
    }

    /**
     * Relies on paymentIntentClientSecret and customerConfig being set by prepareCheckout, and
     * calling it earlier throws UninitializedPropertyAccessException.
     */
    fun presentPaymentSheet() {
        paymentSheet.presentWithPaymentIntent(
            paymentIntentClientSecret,
            PaymentSheet.Configuration(
                merchantDisplayName = getString(R.string.app_name),
                customer = customerConfig,
                allowsDelayedPaymentMethods = true
            )
        )
    }

    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult) {
        // Maps each of the three sheet outcomes to one status constant, and the when covers them
        // all.
        when(paymentSheetResult) {
            is PaymentSheetResult.Canceled -> returnStatusAndFinish(STATUS_CANCEL)
            is PaymentSheetResult.Failed -> returnStatusAndFinish(STATUS_ERROR)
            is PaymentSheetResult.Completed -> returnStatusAndFinish(STATUS_SUCCESS)
        }
    }

    private fun showProgress() {
        // The null check stops a second call from stacking another dialog, and the dialog cannot
        // be dismissed by the user.
        if (progressDialog == null) {
            progressDialog = ProgressDialog()
            progressDialog?.isCancelable = false
            progressDialog?.show(supportFragmentManager, null)
        }
    }

    private fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun returnStatusAndFinish(status: String) {
        // RESULT_OK is used for every outcome, so callers must read EXTRA_PAYMENT_STATUS to tell
        // success from failure.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(EXTRA_PAYMENT_STATUS, status)
        })
        finish()
    }

    companion object {
        private const val SUM = "sum"
        private const val STRIPE = "stripe"
        private const val ORDER_ID = "order_id"

        const val EXTRA_PAYMENT_STATUS = "status"
        const val STATUS_SUCCESS = "COMPLETED"
        const val STATUS_CANCEL = "CANCELED"
        const val STATUS_ERROR = "FAILED"

        /**
         * Builds the only intent shape onCreate accepts, with sum, stripe and ordetId stored under
         * the private keys read back there.
         */
        fun newIntent(context: Context,
                      sum: Double,
                      stripe: CardPaymentSystem.Stripe?,
                      ordetId: String
        ): Intent {
            return Intent(context, StripeActivity::class.java).apply {
                putExtra(SUM, sum)
                putExtra(STRIPE, stripe)
                putExtra(ORDER_ID, ordetId)
            }
        }
    }
}
