// Replacement for monobank acquiring's invoice API that MonobankActivity pays through (POST
// api/merchant/invoice/create, GET api/merchant/invoice/status; billing: not rebuilt), written for
// this project from the app's MonobankInterface: it keeps the invoices it is sent by id, gives each
// a payment page on itself (which only links back to the invoice's redirectUrl) and answers every
// invoice's status "failure" (unpaid) unless a test calls setPaid(true).
package monobank;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class MonobankServer extends Server {
    private final Map<String, JsonObject> invoices = new LinkedHashMap<>();
    private boolean paid;

    /** The invoices received (amount in kopecks, ccy, merchantPaymInfo, redirectUrl) by invoice id. */
    public synchronized Map<String, JsonObject> invoices() {
        return new LinkedHashMap<>(invoices);
    }

    /** Only a test's call makes the invoices paid. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (path.startsWith("/pay/") && invoices.containsKey(path.substring(5))) {
            String redirectUrl = invoices.get(path.substring(5)).get("redirectUrl").getAsString();
            answer(exchange, 200, "text/html", "<html><body><a href=\"" + redirectUrl + "\">Return to the shop</a></body></html>");
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        if (token == null || token.isEmpty()) {
            answer(exchange, 403, error("X-Token is missing"));
            return;
        }
        if (path.equals("/api/merchant/invoice/create")) {
            JsonObject invoice = json(body).getAsJsonObject();
            if (!invoice.has("amount") || invoice.get("amount").getAsInt() <= 0) {
                answer(exchange, 400, error("amount must be positive"));
                return;
            }
            String invoiceId = "invoice" + (invoices.size() + 1);
            invoices.put(invoiceId, invoice);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("invoiceId", invoiceId);
            answer.put("pageUrl", url() + "pay/" + invoiceId);
            answer(exchange, 200, answer);
        } else if (path.equals("/api/merchant/invoice/status")) {
            String query = exchange.getRequestURI().getRawQuery();
            String invoiceId = form(String.valueOf(query).getBytes(StandardCharsets.UTF_8)).get("invoiceId");
            JsonObject invoice = invoices.get(invoiceId);
            if (invoice == null) {
                answer(exchange, 404, error("invoice not found"));
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("invoiceId", invoiceId);
            answer.put("status", paid ? "success" : "failure");
            answer.put("amount", invoice.get("amount").getAsInt());
            answer.put("ccy", invoice.has("ccy") ? invoice.get("ccy").getAsInt() : 980);
            answer(exchange, 200, answer);
        } else {
            answer(exchange, 404, error("unknown path"));
        }
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errCode", "BAD_REQUEST");
        answer.put("errText", description);
        return answer;
    }
}
