/*
 * Robolectric tests of card payment on WayForPay's page inside the checkout's WebView. The
 * PostingWebView shadow records the URL and form bytes the app posts instead of loading anything.
 * payOnThePage replays that form over HTTP to the payment server, then drives the WebView client
 * through the page start, its finish and the start of the form's returnUrl. The two tests differ
 * only in WayForPayServer's static paid flag, which the paid test sets and always clears in
 * finally so later tests start unpaid.
 */
package com.galmevio.shifu.checkout;

import static com.galmevio.shifu.checkout.CardPaymentTest.orderAccepted;
import static com.galmevio.shifu.checkout.CardPaymentTest.payByCard;
import static com.galmevio.shifu.checkout.CheckoutTest.alertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import replacements.Replacements;
import wayforpay.WayForPayServer;

/** Card payment on WayForPay's payment page, shown in the checkout's WebView. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WayForPayPaymentTest.PostingWebView.class)
public class WayForPayPaymentTest {
    /** A merchant of the WayForPay stand-in's data. */
    private static final String WAY_FOR_PAY =
            "{\"wayForPay\": {\"merchantDomain\": \"shifu.example\", \"merchantLogin\": \"shifu_demo\", \"merchantSecretKey\": \"shifu-demo-secret\"}}";

    /** Robolectric's WebView (it loads nothing), keeping the form posted to it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Null until the app calls postUrl; payOnThePage waits on postedData becoming non-null.
         */
        String postedUrl;
        byte[] postedData;

        /**
         * Replaces WebView.postUrl, so the app's form is kept for the test rather than sent
         * anywhere.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /** Plays the payment page: the form goes to it as the WebView would post it, then the page ends at the returnUrl. */
    private static void payOnThePage(OrderingActivity activity) throws Exception {
        WebView webView = activity.findViewById(R.id.vw);
        PostingWebView page = Shadow.extract(webView);
        // Both conditions are needed: the form must be posted and the app must have shown the
        // WebView before the page is played.
        AppStart.waitFor(() -> page.postedData != null && webView.getVisibility() == View.VISIBLE);
        // Sends the captured bytes unchanged as a form-urlencoded POST, so the payment server sees
        // exactly what the WebView would have sent and records the purchase.
        HttpURLConnection connection = (HttpURLConnection) new URL(page.postedUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(page.postedData);
        }
        assertEquals(200, connection.getResponseCode());
        // Prefixing "?" lets Uri parse the form body as a query string and decode its returnUrl,
        // e.g. "a=1&returnUrl=x" becomes "?a=1&returnUrl=x", giving "x".
        String returnUrl = Uri.parse("?" + new String(page.postedData, StandardCharsets.UTF_8)).getQueryParameter("returnUrl");
        // Mimics a real load of the payment page followed by a redirect; the last call, starting
        // the returnUrl, is the step after which the tests check the outcome.
        page.getWebViewClient().onPageStarted(webView, page.postedUrl, null);
        page.getWebViewClient().onPageFinished(webView, page.postedUrl);
        page.getWebViewClient().onPageStarted(webView, returnUrl, null);
    }

    /**
     * With the server left unpaid, the app must alert, hide the WebView and start no further
     * screen.
     */
    @Test
    public void anUnpaidWayForPayPaymentShowsThePaymentErrorAndPlacesNoOrder() throws Exception {
        OrderingActivity activity = payByCard(WAY_FOR_PAY);
        payOnThePage(activity);
        alertShows("The payment failed");
        assertEquals(View.GONE, activity.findViewById(R.id.vw).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The server's replacement keeps each posted purchase; the first one's currency field must
        // be "UAH".
        assertEquals("UAH", Replacements.wayForPay.purchases().values().iterator().next().get("currency").get(0));
    }

    @Test
    public void aWayForPayPaymentMadePaidPlacesTheOrderAsPaidByCard() throws Exception {
        // Set before payByCard so the server already reports the payment as made when the page is
        // played.
        WayForPayServer.setPaid(true);
        try {
            OrderingActivity activity = payByCard(WAY_FOR_PAY);
            payOnThePage(activity);
            orderAccepted(activity);
        } finally {
            WayForPayServer.setPaid(false);
        }
    }
}
