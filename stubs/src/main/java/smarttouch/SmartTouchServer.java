// Replacement for the SmartTouch web API a brand on SmartTouch reaches at its domain, written for
// this project from the app's SmartTouchApi (basic auth with the brand's login): the guests list
// and the price list (func_call), guests, cards, order headers and order lines stored as objects,
// and objects queried by one field's value. Its price list and credentials come from
// smarttouch-data.json; guests, cards and orders are what it receives.
package smarttouch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class SmartTouchServer extends Server {
    private final JsonObject data = resource("/smarttouch-data.json");
    /** Objects by kind (guests, cards, orders, order_items). */
    private final Map<String, JsonArray> objects = new LinkedHashMap<>();

    public synchronized JsonArray objects(String kind) {
        return objects.computeIfAbsent(kind, k -> new JsonArray()).deepCopy();
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        String credentials = data.get("login").getAsString() + ":" + data.get("password").getAsString();
        if (!("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.ISO_8859_1))).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 401, error("unauthorized"));
        } else if (path.equals("/webapi/func_call/guests_list")) {
            answer(exchange, 200, ok("data", objects("guests")));
        } else if (path.equals("/webapi/func_call/pos_price_list_new")) {
            answer(exchange, 200, ok("data", data.get("priceList")));
        } else if (path.startsWith("/webapi/object/query_new/")) {
            JsonObject query = json(body).getAsJsonObject();
            JsonArray found = new JsonArray();
            for (JsonElement object : objects(path.substring(25))) {
                JsonElement value = object.getAsJsonObject().get(query.get("field").getAsString());
                if (value != null && value.getAsString().equals(query.get("value").getAsString())) found.add(object);
            }
            answer(exchange, 200, ok("data", found));
        } else if (path.startsWith("/webapi/object/")) {
            answer(exchange, 200, ok("id", save(path.substring(15), json(body).getAsJsonObject())));
        } else {
            answer(exchange, 404, error("not found"));
        }
    }

    /** Stores a new object, or changes the one with the id given; gives its id. */
    private JsonElement save(String kind, JsonObject object) {
        JsonArray all = objects.computeIfAbsent(kind, k -> new JsonArray());
        if (kind.equals("order_items")) {
            JsonObject product = find(data.getAsJsonArray("priceList"), object.get("productId"));
            if (product == null || find(objects("orders"), object.get("orderId")) == null) throw new IllegalArgumentException("unknown product or order");
            object.add("name", product.get("name"));
            object.add("price", product.get("price"));
        } else if ((kind.equals("cards") || kind.equals("orders")) && find(objects("guests"), object.get("guestId")) == null) {
            throw new IllegalArgumentException("unknown guest");
        } else if (kind.equals("guests") && object.get("phone").getAsString().isEmpty()) {
            throw new IllegalArgumentException("a guest without phone");
        }
        JsonObject known = object.has("id") ? find(all, object.get("id")) : null;
        if (known != null) {
            for (String key : object.keySet()) known.add(key, object.get(key));
            return known.get("id");
        }
        object.addProperty("id", all.size() + 1);
        if (kind.equals("guests")) object.add("bonus", data.get("welcomeBonus"));
        if (kind.equals("orders")) object.addProperty("status", "new");
        all.add(object);
        return object.get("id");
    }

    private static JsonObject find(JsonArray objects, JsonElement id) {
        for (JsonElement object : objects) if (id != null && object.getAsJsonObject().get("id").getAsLong() == id.getAsLong()) return object.getAsJsonObject();
        return null;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "ok");
        answer.add(key, value);
        return answer;
    }

    @Override
    protected Object error(String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", description);
        return answer;
    }
}
