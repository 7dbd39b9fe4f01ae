/*
 * Pays a monobank invoice in a WebView. onCreate reads the extras that newIntent packed and
 * requires them. createInvoice posts the invoice, stores its invoiceId and loads its pageUrl. When
 * the page navigates to REDIRECT_URL, checkStatus asks for that invoice's status.
 * returnStatusAndFinish hands the status back under EXTRA_PAYMENT_STATUS. Any failed request ends
 * the screen with STATUS_FAILURE, and progressDialog is shared by all of these steps.
 */
package com.galmevio.shifu.epayments.monobank

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CardPaymentSystem
import com.galmevio.shifu.data.net.rxjava.RxCompositeDisposable
import com.galmevio.shifu.data.utils.AppLogger
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.epayments.monobank.entities.CreateInvoiceBody
import com.galmevio.shifu.epayments.monobank.entities.Invoice
import com.galmevio.shifu.view.activity.base.LocaleActivity
import com.galmevio.shifu.view.dialog.ProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Pays a monobank invoice: creates it, shows its payment page and, when the page goes to
 * REDIRECT_URL, returns the invoice's status.
 */
class MonobankActivity : LocaleActivity() {
    /**
     * -1.0 marks a sum that was not passed; the require in onCreate rejects it.
     */
    private var sum = -1.0
    private var orderId: String? = null
    private var description: String? = null
    private var products: List<Product> = emptyList()
    private var monobank: CardPaymentSystem.Monobank? = null
    private var invoiceId: String? = null
    private var progressDialog: ProgressDialog? = null
    private val disposable = RxCompositeDisposable()
    /**
     * Resolved from the Kodein container when the activity object is constructed.
     */
    private val api: MonobankInterface = KodeinX.kodein.instance()

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.let { data ->
            sum = data.getDouble(SUM, -1.0)
            monobank = data.getParcelable(MONOBANK)
            orderId = data.getString(ORDER_ID)
            description = data.getString(DESCRIPTION)
            products = data.getParcelableArrayList<Product>(PRODUCTS).orEmpty()
        }
        // Throws IllegalArgumentException if the monobank settings, the sum or the order id are
        // missing. MonobankEpayment passes a monobank that may be null, so a gateway without those
        // settings fails here.
        require(monobank != null && sum != -1.0 && orderId != null)

        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Returning true keeps the WebView from loading the localhost redirect; every other
            // URL loads as usual.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!url.startsWith(REDIRECT_URL)) return false
                checkStatus()
                return true
            }
        }
        setContentView(webView)

        // Runs after the WebView exists, because the success callback loads the payment page into
        // it.
        createInvoice()
    }

    override fun onDestroy() {
        // Disposes pending requests so their callbacks do not reach a destroyed activity.
        disposable.dispose()
        super.onDestroy()
    }

    private fun createInvoice() {
        showProgress()
        // Amounts are sent in hundredths. Math.round avoids truncation: 123.45 becomes 12345, and
        // 0.29 × 100 = 28.999999999999996 rounds to 29.
        val body = CreateInvoiceBody(
            amount = Math.round(sum * 100).toInt(),
            ccy = UAH,
            merchantPaymInfo = CreateInvoiceBody.MerchantPaymInfo(
                basketOrder = products.map {
                    // Each product becomes one basket line: its photo or "", name, it.amount, unit
                    // price in hundredths (rounded as above) and the unit label.
                    CreateInvoiceBody.BasketOrder(it.photo.orEmpty(), it.name, it.amount, Math.round(it.price * 100).toInt(), UNIT)
                },
                destination = description,
                reference = orderId
            ),
            redirectUrl = REDIRECT_URL
        )
        // monobank is non-null here because the require in onCreate checked it.
        disposable.add(
            api.createInvoice(monobank!!.token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { invoice ->
                        hideProgress()
                        // checkStatus later sends this id; a null pageUrl loads an empty string.
                        invoiceId = invoice.invoiceId
                        webView.loadUrl(invoice.pageUrl.orEmpty())
                    },
                    { t -> onRequestFailed(t) }
                )
        )
    }

    /**
     * Triggered only from the redirect. If no invoice was created yet, orEmpty sends an empty
     * invoiceId.
     */
    private fun checkStatus() {
        showProgress()
        disposable.add(
            api.getInvoiceStatus(monobank!!.token, invoiceId.orEmpty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { invoice: Invoice -> returnStatusAndFinish(invoice.status.orEmpty()) },
                    { t -> onRequestFailed(t) }
                )
        )
    }

    /**
     * Logs the error locally and to Crashlytics, then reports failure through the normal result
     * instead of a cancelled one.
     */
    private fun onRequestFailed(t: Throwable) {
        AppLogger.e(t)
        AppLogger.toCrashlytics(t)
        returnStatusAndFinish(STATUS_FAILURE)
    }

    /**
     * Does nothing if a dialog is already shown, so back-to-back requests share one dialog. It is
     * non-cancelable, so the user cannot dismiss it mid-request.
     */
    private fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog()
            progressDialog?.isCancelable = false
            progressDialog?.show(supportFragmentManager, null)
        }
    }

    /**
     * Does nothing when no dialog is shown; clearing the field lets showProgress create a new one.
     */
    private fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Always uses RESULT_OK, so the outcome lies only in the status extra. Leaving with the back
     * button instead gives the activity's default RESULT_CANCELED and no status.
     */
    private fun returnStatusAndFinish(status: String) {
        hideProgress()
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(EXTRA_PAYMENT_STATUS, status)
        })
        finish()
    }

    companion object {
        private const val SUM = "sum"
        private const val MONOBANK = "monobank"
        private const val ORDER_ID = "order_id"
        private const val DESCRIPTION = "description"
        private const val PRODUCTS = "products"
        /**
         * The ISO 4217 numeric code for the hryvnia, sent as the invoice currency.
         */
        private const val UAH = 980
        /**
         * The unit label put on every basket line.
         */
        private const val UNIT = "шт."

        /** Where the payment page goes when it is done; the screen catches it and loads nothing there. */
        const val REDIRECT_URL = "https://localhost/monobank/redirect"

        const val EXTRA_PAYMENT_STATUS = "status"
        /**
         * MonobankEpayment counts this status as paid and STATUS_FAILURE as declined; statuses
         * read from monobank are passed back unchanged.
         */
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILURE = "failure"

        /**
         * Packs the extras under the keys onCreate reads. The products are copied into an
         * ArrayList because putParcelableArrayListExtra needs one.
         */
        fun newIntent(context: Context,
                      sum: Double,
                      monobank: CardPaymentSystem.Monobank?,
                      orderId: String,
                      description: String,
                      products: List<Product>
        ): Intent {
            return Intent(context, MonobankActivity::class.java).apply {
                putExtra(SUM, sum)
                putExtra(MONOBANK, monobank)
                putExtra(ORDER_ID, orderId)
                putExtra(DESCRIPTION, description)
                putParcelableArrayListExtra(PRODUCTS, ArrayList(products))
            }
        }
    }
}
