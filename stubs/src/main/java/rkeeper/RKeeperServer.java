// Replacement for the r_keeper services a brand on r_keeper Delivery reaches at its domain, written
// for this project from the app's RKeeperApi, UcsApi and DlvUcsApi: the client base (clients by
// phone, their order history; basic auth with the brand's login), UCS's menu for the restaurant's
// code and licence product (token header) and UCS Delivery for the brand's object (SID header):
// clients and their contacts, delivery orders priced from the menu, streets. Its menu, credentials
// and streets come from rkeeper-data.json; clients and orders are what it receives.
package rkeeper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RKeeperServer extends Server {
    private final JsonObject data = resource("/rkeeper-data.json");
    /** The client base's records by phone digits. */
    private final Map<String, JsonObject> baseClients = new LinkedHashMap<>();
    /** UCS Delivery's clients by id. */
    private final Map<String, JsonObject> clients = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private int contactCount;

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        String method = exchange.getRequestMethod();
        Map<String, String> query = form(String.valueOf(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
        String[] parts = path.substring(1).split("/");
        if (parts[0].equals("clients")) {
            if (!basic(data.get("login").getAsString(), data.get("password").getAsString()).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, error("wrong login or password"));
            } else if (method.equals("POST") && parts.length == 1) {
                JsonObject user = json(body).getAsJsonObject();
                if (!user.has("id") || !clients.containsKey(user.get("id").getAsString())) throw new IllegalArgumentException("no such delivery client");
                baseClients.put(digits(user.get("phone").getAsString()), user);
                answer(exchange, 200, user);
            } else if (parts.length == 2 && baseClients.containsKey(parts[1])) {
                answer(exchange, 200, baseClients.get(parts[1]));
            } else if (parts.length == 3 && parts[2].equals("orders")) {
                JsonArray history = new JsonArray();
                for (JsonObject order : orders) if (order.getAsJsonObject("client").get("id").getAsString().equals(parts[1])) history.add(order);
                answer(exchange, 200, history);
            } else {
                answer(exchange, 404, error("no such client"));
            }
        } else if (path.equals("/ucs/menu")) {
            if (!data.get("ucsToken").getAsString().equals(exchange.getRequestHeaders().getFirst("Token"))
                    || !data.get("restCode").getAsString().equals(query.get("restCode"))
                    || !data.get("productGuid").getAsString().equals(query.get("productGuid"))) {
                answer(exchange, 403, error("unknown restaurant, product or token"));
            } else {
                answer(exchange, 200, data.get("menu"));
            }
        } else if (parts[0].equals("dlv")) {
            if (!data.get("sid").getAsString().equals(exchange.getRequestHeaders().getFirst("SID"))
                    || !data.get("objectId").getAsString().equals(query.get("objectId") == null ? objectIdOf(body) : query.get("objectId"))) {
                answer(exchange, 403, error("unknown object or session"));
            } else {
                delivery(exchange, method, parts, query, body);
            }
        } else {
            answer(exchange, 404, error("not found: " + path));
        }
    }

    private void delivery(HttpExchange exchange, String method, String[] parts, Map<String, String> query, byte[] body) throws IOException {
        String resource = parts[1];
        JsonObject client = parts.length > 2 ? clients.get(parts[2]) : null;
        if (resource.equals("clients") && parts.length == 2 && method.equals("POST")) {
            JsonObject request = json(body).getAsJsonObject();
            request.addProperty("id", String.valueOf(clients.size() + 1));
            for (JsonElement contact : request.getAsJsonArray("contacts")) contact.getAsJsonObject().addProperty("id", "k" + ++contactCount);
            clients.put(request.get("id").getAsString(), request);
            JsonObject answer = new JsonObject();
            answer.add("id", request.get("id"));
            answer(exchange, 200, answer);
        } else if (resource.equals("clients") && client == null) {
            answer(exchange, 404, error("no such client"));
        } else if (resource.equals("clients") && parts.length == 3 && method.equals("GET")) {
            answer(exchange, 200, client);
        } else if (resource.equals("clients") && parts.length == 3 && method.equals("PUT")) {
            JsonObject request = json(body).getAsJsonObject();
            for (String key : request.keySet()) client.add(key, request.get(key));
            answer(exchange, 200, client);
        } else if (resource.equals("clients") && parts.length >= 4 && parts[3].equals("contacts")) {
            JsonObject request = json(body).getAsJsonObject();
            if (method.equals("POST")) {
                request.addProperty("id", "k" + ++contactCount);
                client.getAsJsonArray("contacts").add(request);
            } else {
                for (JsonElement contact : client.getAsJsonArray("contacts"))
                    if (contact.getAsJsonObject().get("id").getAsString().equals(parts[4])) contact.getAsJsonObject().add("value", request.get("value"));
            }
            answer(exchange, 200, client);
        } else if (resource.equals("orders") && method.equals("POST")) {
            answer(exchange, 200, saveOrder(json(body).getAsJsonObject()));
        } else if (resource.equals("streets")) {
            JsonArray streets = new JsonArray();
            JsonArray names = data.getAsJsonObject("streets").getAsJsonArray(query.get("cityId"));
            if (names != null) for (JsonElement name : names) {
                JsonObject street = new JsonObject();
                street.add("name", name);
                streets.add(street);
            }
            answer(exchange, 200, streets);
        } else {
            answer(exchange, 404, error("not found"));
        }
    }

    /** Prices each line from the menu (in hundredths); a visit for a known client with lines. */
    private JsonObject saveOrder(JsonObject request) {
        if (!clients.containsKey(request.getAsJsonObject("client").get("id").getAsString())) throw new IllegalArgumentException("no such client");
        if (request.getAsJsonArray("items").size() == 0) throw new IllegalArgumentException("an order without items");
        if (request.get("type").getAsString().equals("DELIVERY") && request.get("address") == null) throw new IllegalArgumentException("a delivery without address");
        long sum = 0;
        for (JsonElement item : request.getAsJsonArray("items")) {
            JsonObject line = item.getAsJsonObject();
            JsonObject product = null;
            for (JsonElement candidate : data.getAsJsonObject("menu").getAsJsonArray("products"))
                if (candidate.getAsJsonObject().get("id").equals(line.get("id"))) product = candidate.getAsJsonObject();
            if (product == null) throw new IllegalArgumentException("unknown product " + line.get("id"));
            line.add("price", product.get("price"));
            line.add("name", product.get("name"));
            sum += product.get("price").getAsLong() * line.get("amount").getAsLong();
        }
        JsonObject order = new JsonObject();
        order.addProperty("visitID", orders.size() + 1);
        try {
            order.addProperty("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(request.get("date").getAsString()).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("date: " + request.get("date"));
        }
        order.addProperty("orderSum", sum);
        order.addProperty("status", "NEW");
        order.add("items", request.get("items"));
        order.add("client", request.get("client"));
        order.add("payType", request.get("payType"));
        order.add("type", request.get("type"));
        order.add("address", request.get("address"));
        order.add("comment", request.get("comment"));
        orders.add(order);
        JsonObject answer = new JsonObject();
        answer.add("visitID", order.get("visitID"));
        answer.add("orderSum", order.get("orderSum"));
        return answer;
    }

    private static String objectIdOf(byte[] body) {
        JsonElement request = body.length == 0 ? null : json(body);
        return request != null && request.isJsonObject() && request.getAsJsonObject().has("objectId") ? request.getAsJsonObject().get("objectId").getAsString() : null;
    }

    private static String basic(String login, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String digits(String phone) {
        return phone.replaceAll("\\D", "");
    }

    @Override
    protected Object error(String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", description);
        return answer;
    }
}
