/*
 * Tests card payment at the checkout through a monobank invoice. The checkout returned by
 * payByCard starts MonobankActivity; invoicePageReturns steers its WebView to the invoice's
 * redirect URL and hands the screen's result back to the checkout. The invoices received by the
 * Replacements monobank object are read back to check amount, currency, reference and basket
 * lines, and setPaid(true) makes the invoice read as paid.
 */
package com.galmevio.shifu.checkout;

import static com.galmevio.shifu.checkout.CardPaymentTest.orderAccepted;
import static com.galmevio.shifu.checkout.CardPaymentTest.payByCard;
import static com.galmevio.shifu.checkout.CheckoutTest.alertShows;
import static com.galmevio.shifu.checkout.CheckoutTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.epayments.monobank.MonobankActivity;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import replacements.Replacements;

/** Card payment at the checkout through a monobank invoice, its page played by the test. */
@RunWith(RobolectricTestRunner.class)
public class MonobankPaymentTest {

    private static final String MONOBANK = "{\"monobank\": {\"token\": \"demo\"}}";

    /** The invoice the stand-in received last. */
    private static JsonObject lastInvoice() {
        // Copies the received invoices in the map's iteration order and takes the last one; with
        // no invoices, get throws.
        ArrayList<JsonObject> invoices = new ArrayList<>(Replacements.monobank.invoices().values());
        return invoices.get(invoices.size() - 1);
    }

    /**
     * Runs the monobank screen that the checkout started: its invoice page (which Robolectric's WebView
     * does not load) goes to the invoice's redirectUrl, and the screen's result goes back to the checkout.
     */
    private static void invoicePageReturns(OrderingActivity activity) throws Exception {
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonobankActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the screen through its creation, so it starts loading the invoice page.
        ActivityController<MonobankActivity> monobank = Robolectric.buildActivity(MonobankActivity.class, started).setup();
        WebView webView = monobank.get().getWebView();
        AppStart.waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(Replacements.monobank.url() + "pay/"));
        // Calling the WebViewClient directly with the redirectUrl acts as the page sending the
        // browser back.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, lastInvoice().get("redirectUrl").getAsString());
        AppStart.waitFor(() -> monobank.get().isFinishing());
        // The result code passed back is always RESULT_OK. The unpaid test shows that the checkout
        // still reports a failure in that case.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(monobank.get()).getResultIntent());
        idle();
    }

    @Test
    public void anUnpaidInvoiceShowsThePaymentErrorAndPlacesNoOrder() throws Exception {
        OrderingActivity activity = payByCard(MONOBANK);
        invoicePageReturns(activity);
        alertShows("The payment failed");
        // No started activity means the accepted screen was never opened.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        JsonObject invoice = lastInvoice();
        // A Philadelphia roll (249.00) and a miso soup (89.00), in kopecks.
        assertEquals(33800, invoice.get("amount").getAsInt());
        // 980 is the ISO 4217 numeric code for the hryvnia.
        assertEquals(980, invoice.get("ccy").getAsInt());
        assertTrue(invoice.getAsJsonObject("merchantPaymInfo").get("reference").getAsString().startsWith("EAPI_"));
        // One basket line for each of the two products.
        assertEquals(2, invoice.getAsJsonObject("merchantPaymInfo").getAsJsonArray("basketOrder").size());
    }

    @Test
    public void anInvoiceMadePaidPlacesTheOrderAsPaidByCard() throws Exception {
        // The paid flag is set after start(), and the finally block resets it, so later tests see
        // unpaid invoices again even if this one fails.
        Replacements.start();
        Replacements.monobank.setPaid(true);
        try {
            OrderingActivity activity = payByCard(MONOBANK);
            invoicePageReturns(activity);
            orderAccepted(activity);
        } finally {
            Replacements.monobank.setPaid(false);
        }
    }
}
