// Replacement for WayForPay (billing: not rebuilt), written for this project from the app's
// OrderingActivity.postWayForPay and WayForPayInterface: its payment page (POST pay, the purchase
// form) keeps each purchase by its orderReference and shows it with a form back to the returnUrl;
// its API (POST api, CHECK_STATUS) answers a held purchase's status. Both check the merchant's
// HMAC-MD5 signature with the secret keys of wayforpay-data.json. It takes no card: a purchase is
// Declined unless a test calls setPaid(true).
package wayforpay;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds each validly signed purchase form in memory under its orderReference, and answers
 * CHECK_STATUS only for references stored that way; both paths fail the signature when
 * merchantAccount is missing or not among the merchants keys.
 */
public class WayForPayServer extends Server {
    private static volatile boolean paid;
    private final JsonObject merchants = resource("/wayforpay-data.json").getAsJsonObject("merchants");
    private final Map<String, Map<String, List<String>>> purchases = new LinkedHashMap<>();

    /** Whether the purchases count as paid from now on (tests only). */
    public static void setPaid(boolean paid) {
        WayForPayServer.paid = paid;
    }

    /** The purchase forms posted, by orderReference. */
    public synchronized Map<String, Map<String, List<String>>> purchases() {
        return new LinkedHashMap<>(purchases);
    }

    private static String status() {
        return paid ? "Approved" : "Declined";
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (path.equals("/pay")) {
            pay(exchange, body);
        } else if (path.equals("/api")) {
            checkStatus(exchange, json(body).getAsJsonObject());
        } else {
            answer(exchange, 404, error("unknown path"));
        }
    }

    private void pay(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, List<String>> form = fields(body);
        List<String> signed = new ArrayList<>();
        for (String name : new String[]{"merchantAccount", "merchantDomainName", "orderReference", "orderDate", "amount", "currency"}) {
            signed.add(first(form, name));
        }
        for (String name : new String[]{"productName[]", "productCount[]", "productPrice[]"}) {
            signed.addAll(form.getOrDefault(name, new ArrayList<>()));
        }
        if (!signatureMatches(first(form, "merchantAccount"), String.join(";", signed), first(form, "merchantSignature"))) {
            answer(exchange, 400, "text/html", "<html><body>Invalid signature</body></html>");
            return;
        }
        purchases.put(first(form, "orderReference"), form);
        answer(exchange, 200, "text/html", "<html><body><p>" + first(form, "merchantDomainName") + ": order "
                + first(form, "orderReference") + ", " + first(form, "amount") + " " + first(form, "currency") + "</p>"
                + "<form method=\"post\" action=\"" + first(form, "returnUrl") + "\">"
                + "<input type=\"hidden\" name=\"orderReference\" value=\"" + first(form, "orderReference") + "\">"
                + "<input type=\"hidden\" name=\"transactionStatus\" value=\"" + status() + "\">"
                + "<button type=\"submit\">" + status() + "</button></form></body></html>");
    }

    private void checkStatus(HttpExchange exchange, JsonObject request) throws IOException {
        String merchantAccount = request.get("merchantAccount").getAsString();
        String orderReference = request.get("orderReference").getAsString();
        if (!"CHECK_STATUS".equals(request.get("transactionType").getAsString())) {
            answer(exchange, 200, error("Unknown transactionType"));
        } else if (!signatureMatches(merchantAccount, merchantAccount + ";" + orderReference, request.get("merchantSignature").getAsString())) {
            answer(exchange, 200, error("Invalid signature"));
        } else if (!purchases.containsKey(orderReference)) {
            answer(exchange, 200, error("Order not found"));
        } else {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("merchantAccount", merchantAccount);
            answer.put("orderReference", orderReference);
            answer.put("amount", first(purchases.get(orderReference), "amount"));
            answer.put("currency", first(purchases.get(orderReference), "currency"));
            // The status comes from the static flag as it is at this request, shared by every
            // instance, so a purchase first shown as Declined reads Approved after setPaid(true);
            // WayForPay fixes a transaction's status once it is paid. This answer also carries no
            // merchantSignature or reasonCode, which WayForPay's status answer includes.
            answer.put("transactionStatus", status());
            answer.put("reason", paid ? "Ok" : "Declined");
            answer(exchange, 200, answer);
        }
    }

    private boolean signatureMatches(String merchantAccount, String text, String signature) {
        if (merchantAccount == null || !merchants.has(merchantAccount)) return false;
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(merchants.get(merchantAccount).getAsString().getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString().equals(signature);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The form's fields, each with its values in order (the product fields repeat). */
    private static Map<String, List<String>> fields(byte[] body) throws IOException {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), name -> new ArrayList<>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("reason", description);
        return answer;
    }
}
