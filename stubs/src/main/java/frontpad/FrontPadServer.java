// Replacement for the FrontPad API (api/index.php?new_order) a brand on FrontPad reaches at its
// domain, written for this project from the app's IApiPanda: takes an order for the brand's secret
// with its articles (product[i]) and amounts (product_kol[i]) and answers the new order's id and
// number. Its secret and articles come from frontpad-data.json; orders are what it receives.
package frontpad;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FrontPadServer extends Server {
    private final JsonObject data = resource("/frontpad-data.json");
    private final List<Map<String, String>> orders = new ArrayList<>();

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (!path.equals("/api/index.php") || !"new_order".equals(exchange.getRequestURI().getQuery())) {
            answer(exchange, 404, error("unknown method"));
            return;
        }
        Map<String, String> fields = form(body);
        if (!data.get("secret").getAsString().equals(fields.get("secret"))) {
            answer(exchange, 200, error("invalid secret"));
            return;
        }
        if (!fields.containsKey("product[0]")) {
            answer(exchange, 200, error("no products"));
            return;
        }
        for (int i = 0; fields.containsKey("product[" + i + "]"); i++) {
            JsonElement article = data.getAsJsonObject("articles").get(fields.get("product[" + i + "]"));
            if (article == null) {
                answer(exchange, 200, error("unknown product " + fields.get("product[" + i + "]")));
                return;
            }
            if (Integer.parseInt(fields.getOrDefault("product_kol[" + i + "]", "0")) <= 0) {
                answer(exchange, 200, error("no amount for product " + i));
                return;
            }
        }
        orders.add(fields);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "success");
        answer.put("order_id", 5000 + orders.size());
        answer.put("order_number", orders.size());
        answer(exchange, 200, answer);
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "error");
        answer.put("error", description);
        return answer;
    }
}
