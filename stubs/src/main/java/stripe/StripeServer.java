// Replacement for the payment server that StripeActivity asks for a Stripe payment sheet (POST
// api/stripe/create-payment; billing: not rebuilt), written for this project from the app's
// StripeInterface: it keeps each payment asked for and answers a new payment intent, customer and
// ephemeral key numbered from them; no payment is taken (the payment sheet stand-in answers unpaid).
package stripe;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StripeServer extends Server {
    private final List<JsonObject> payments = new ArrayList<>();

    /** The payments asked for (amount in minor units, currency, orderId). */
    public synchronized List<JsonObject> payments() {
        return new ArrayList<>(payments);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (!path.equals("/api/stripe/create-payment")) {
            answer(exchange, 404, error("unknown path"));
            return;
        }
        JsonObject payment = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!payment.has("amount") || payment.get("amount").getAsInt() <= 0) {
            answer(exchange, 400, error("amount must be positive"));
            return;
        }
        payments.add(payment);
        int number = payments.size();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("paymentIntent", "pi_" + number + "_secret_" + payment.get("orderId").getAsString());
        answer.put("ephemeralKey", "ek_" + number);
        answer.put("customer", "cus_" + number);
        answer.put("publishableKey", "pk_replacement_" + payment.get("currency").getAsString());
        answer(exchange, 200, answer);
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", description);
        return answer;
    }
}
