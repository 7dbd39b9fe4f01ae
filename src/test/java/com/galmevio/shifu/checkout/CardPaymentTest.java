/*
 * Runs a pickup order through the checkout and a card gateway's screen, one test per gateway
 * outcome. payByCard sets the brand's card payment system in the demo data, starts the checkout,
 * picks a point, a time and a payment method, and confirms. gatewayPays then runs the screen the
 * checkout started and feeds its result back. The tests read what the gateway recorded, the alert
 * shown and whether an order was placed. The static paid flags on PaymentSheet,
 * CardGatewayActivity and yandexKassa are shared, so each test that sets one resets it in finally.
 */
package com.galmevio.shifu.checkout;

import static com.galmevio.shifu.checkout.CheckoutTest.acceptAlert;
import static com.galmevio.shifu.checkout.CheckoutTest.acceptedWithTheChosenTime;
import static com.galmevio.shifu.checkout.CheckoutTest.alertShows;
import static com.galmevio.shifu.checkout.CheckoutTest.checkout;
import static com.galmevio.shifu.checkout.CheckoutTest.click;
import static com.galmevio.shifu.checkout.CheckoutTest.idle;
import static com.galmevio.shifu.checkout.CheckoutTest.lastAlert;
import static com.galmevio.shifu.checkout.CheckoutTest.pick;
import static com.galmevio.shifu.checkout.CheckoutTest.pickFirst;
import static com.galmevio.shifu.checkout.CheckoutTest.placedOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.epayments.stripe.StripeActivity;
import com.galmevio.shifu.epayments.yandex.PayYandexKassaActivity;
import com.galmevio.shifu.view.utils.constants.PaymentTypes;
import com.galmevio.shifu.view.activity.impl.OrderAcceptedActivity;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stripe.android.paymentsheet.PaymentSheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import payments.CardGatewayActivity;
import replacements.Replacements;

/** Card payment at the checkout, through the gateway that the brand's card payment system names. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /** A pickup order of the demo brand with the card payment system given, confirmed and paid by card. */
    static OrderingActivity payByCard(String cardPaymentSystem) throws Exception {
        OrderingActivity activity = checkout(data -> {
            JsonObject brand = AppStart.brand(data);
            // Card payment must be enabled on the checkout screen for a card option to appear.
            brand.getAsJsonObject("checkoutScreen").addProperty("isCardAvailable", true);
            // The pickup takes the first delivery zone's gateway and the brand's settings for it.
            brand.add("cardPaymentSystem", JsonParser.parseString(cardPaymentSystem));
            brand.getAsJsonObject("checkoutScreen").getAsJsonObject("deliverySettings").getAsJsonArray("deliveryZone")
                    .get(0).getAsJsonObject().add("cardPaymentSystem", JsonParser.parseString(cardPaymentSystem));
            brand.getAsJsonObject("appSettings").addProperty("ordersServerUrl", "${stripe.url}");
        }, "p1", "p4");
        click(activity, R.id.btnPoints);
        pickFirst();
        click(activity, R.id.btnTime);
        pickFirst();
        click(activity, R.id.btnPaymentMethods);
        // Chooses the payment entry that leads to card payment. The paid tests confirm this
        // through the "Paid by card" text.
        pick(1);
        click(activity, R.id.confirmationBtn);
        // waitFor idles the main looper and sleeps 10 ms for up to 1500 rounds, then asserts, so a
        // missing alert fails after about 15 seconds.
        AppStart.waitFor(() -> lastAlert().contains("Place the order"));
        acceptAlert();
        return activity;
    }

    /** Runs the gateway's screen that the checkout started and hands its result back to the checkout. */
    static void gatewayPays(OrderingActivity activity, Class<? extends Activity> screen) throws Exception {
        // peekNextStartedActivity waits without consuming, and getNextStartedActivity then takes
        // the intent. Because it is consumed, a later peek sees only activities started after the
        // gateway.
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Built from the very intent the checkout sent, so the gateway screen gets the checkout's
        // extras.
        ActivityController<? extends Activity> gateway = Robolectric.buildActivity(screen, started).setup();
        AppStart.waitFor(() -> gateway.get().isFinishing());
        // Delivers the result as onActivityResult would. The failure tests pass RESULT_OK as well,
        // so the checkout tells success from failure by the gateway's result intent, not by the
        // code.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(gateway.get()).getResultIntent());
        idle();
    }

    static void orderAccepted(OrderingActivity activity) throws Exception {
        acceptedWithTheChosenTime(activity);
        // The placed order's value, read as text, must mention card payment.
        assertTrue(String.valueOf(placedOrder().getValue()).contains("Paid by card"));
    }

    @Test
    public void aStripePaymentTheSheetCancelsShowsThePaymentErrorAndPlacesNoOrder() throws Exception {
        // With setPaid left false, the sheet's outcome is not paid.
        OrderingActivity activity = payByCard("{\"stripe\": {\"publishableKey\": \"demo\", \"secretKey\": \"demo\"}}");
        gatewayPays(activity, StripeActivity.class);
        alertShows("The payment failed");
        // The last recorded payment: its order id starts with EAPI_ and its currency is uah.
        JsonObject payment = Replacements.stripe.payments().get(Replacements.stripe.payments().size() - 1);
        assertTrue(payment.get("orderId").getAsString().startsWith("EAPI_"));
        assertEquals("uah", payment.get("currency").getAsString());
        // Nothing is started after the gateway screen, so no order follows the failed payment.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aStripePaymentMadePaidPlacesTheOrderAsPaidByCard() throws Exception {
        // A static flag, reset in finally so that later tests see an unpaid sheet even if this one
        // fails.
        PaymentSheet.setPaid(true);
        try {
            OrderingActivity activity = payByCard("{\"stripe\": {\"publishableKey\": \"demo\", \"secretKey\": \"demo\"}}");
            gatewayPays(activity, StripeActivity.class);
            orderAccepted(activity);
        } finally {
            PaymentSheet.setPaid(false);
        }
    }

    @Test
    public void aPortmonePaymentItsScreenRejectsShowsThePaymentError() throws Exception {
        OrderingActivity activity = payByCard("{\"portmone\": {\"login\": \"demo\", \"password\": \"demo\", \"payeeId\": 1}}");
        gatewayPays(activity, CardGatewayActivity.class);
        alertShows("The payment failed");
        // CardGatewayActivity records each payment as a Bundle, and the last one names the gateway
        // used.
        Bundle payment = CardGatewayActivity.payments().get(CardGatewayActivity.payments().size() - 1);
        assertEquals("portmone", payment.getString("gateway"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aPortmonePaymentMadePaidPlacesTheOrder() throws Exception {
        CardGatewayActivity.setPaid(true);
        try {
            OrderingActivity activity = payByCard("{\"portmone\": {\"login\": \"demo\", \"password\": \"demo\", \"payeeId\": 1}}");
            gatewayPays(activity, CardGatewayActivity.class);
            orderAccepted(activity);
        } finally {
            CardGatewayActivity.setPaid(false);
        }
    }

    /** LiqPay, Fondy, UniPay, VivaWallet, Clever and MilliKart take the card on their SDK's screen. */
    @Test
    public void aLiqPayPaymentItsScreenDeclinesShowsThePaymentError() throws Exception {
        // The gateway name recorded below matches the "liqpay" that PaymentTypes passes to
        // GatewayEpayment.
        OrderingActivity activity = payByCard("{\"liqPay\": {\"privateKey\": \"demo\", \"publicKey\": \"demo\"}}");
        gatewayPays(activity, CardGatewayActivity.class);
        alertShows("The payment failed");
        Bundle payment = CardGatewayActivity.payments().get(CardGatewayActivity.payments().size() - 1);
        assertEquals("liqpay", payment.getString("gateway"));
        assertTrue(payment.getString("orderId").startsWith("EAPI_"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aYandexPaymentNoOneConfirmsIsCanceledAndShowsThePaymentError() throws Exception {
        OrderingActivity activity = payByCard("{\"yandex\": {\"yandexGateKey\": \"demo\"}}");
        gatewayPays(activity, PayYandexKassaActivity.class);
        alertShows("The payment failed");
        // reduce((a, b) -> b) keeps the last payment in the map's iteration order.
        JsonObject payment = Replacements.yandexKassa.payments().values().stream().reduce((a, b) -> b).get();
        assertEquals("canceled", payment.get("status").getAsString());
        // Unlike the Stripe payment in uah, this one is recorded in RUB.
        assertEquals("RUB", payment.getAsJsonObject("amount").get("currency").getAsString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aYandexPaymentMadePaidIsCapturedAndPlacesTheOrder() throws Exception {
        Replacements.start();
        Replacements.yandexKassa.setPaid(true);
        try {
            OrderingActivity activity = payByCard("{\"yandex\": {\"yandexGateKey\": \"demo\"}}");
            gatewayPays(activity, PayYandexKassaActivity.class);
            orderAccepted(activity);
            JsonObject payment = Replacements.yandexKassa.payments().values().stream().reduce((a, b) -> b).get();
            // A paid payment ends as succeeded rather than canceled.
            assertEquals("succeeded", payment.get("status").getAsString());
        } finally {
            Replacements.yandexKassa.setPaid(false);
        }
    }

    /** Every type a brand's card payment system can give has its gateway. */
    @Test
    public void everyPaymentTypeHasAGateway() {
        for (PaymentTypes type : PaymentTypes.values()) {
            // NONE is skipped because its epayment throws UnsupportedOperationException. The
            // type's name is the assertion message, so a failure names the type.
            if (type != PaymentTypes.NONE) {
                assertTrue(type.name(), !type.getEpayment().getSuccessStatuses().isEmpty());
            }
        }
    }
}
