// Replacement for Yandex.Kassa's payments API (v3/payments; billing: not rebuilt), written for this
// project from the app's IYandexKassaAPI: it keeps the payments it is asked to create (by their
// idempotence key), and no one pays them: a payment is canceled when asked for, unless a test's own
// call to setPaid(true) made it wait for capture; a capture of the payment's sum makes it succeeded.
package yandex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class KassaServer extends Server {
    private static final String PAYMENTS = "/v3/payments";
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private final Map<String, String> idsByKey = new LinkedHashMap<>();
    private boolean paid;

    /** Set only by a test: the payments created from now on are paid and wait for capture. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The payments created, by id: amount, description, metadata, status. */
    public synchronized Map<String, JsonObject> payments() {
        return new LinkedHashMap<>(payments);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("Idempotence-Key");
        if (path.equals(PAYMENTS) && "POST".equals(exchange.getRequestMethod())) {
            if (key == null) {
                answer(exchange, 400, error("Idempotence-Key is required"));
                return;
            }
            if (!idsByKey.containsKey(key)) {
                JsonObject payment = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                String id = "yk_" + (payments.size() + 1);
                payment.addProperty("id", id);
                payment.addProperty("status", "pending");
                payment.addProperty("paid", paid);
                payments.put(id, payment);
                idsByKey.put(key, id);
            }
            answer(exchange, 200, payments.get(idsByKey.get(key)));
            return;
        }
        String[] parts = path.substring(Math.min(path.length(), PAYMENTS.length())).split("/");
        JsonObject payment = path.startsWith(PAYMENTS + "/") ? payments.get(parts[1]) : null;
        if (payment == null) {
            answer(exchange, 404, error("payment not found"));
            return;
        }
        if (parts.length == 2 && payment.get("status").getAsString().equals("pending")) {
            // The confirmation the payer was sent to is over: paid only when the test said so.
            payment.addProperty("status", payment.get("paid").getAsBoolean() ? "waiting_for_capture" : "canceled");
        } else if (parts.length == 3 && parts[2].equals("capture")) {
            JsonObject amount = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            boolean sameSum = Double.parseDouble(amount.get("value").getAsString())
                    == Double.parseDouble(payment.getAsJsonObject("amount").get("value").getAsString());
            if (key != null && sameSum && payment.get("status").getAsString().equals("waiting_for_capture")) {
                payment.addProperty("status", "succeeded");
            }
        }
        answer(exchange, 200, payment);
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("type", "error");
        answer.put("description", description);
        return answer;
    }
}
