// Replacement for the Poster POS API (https://<account>.joinposter.com/api/<method>?token=...),
// written for this project from the app's APIInterfacePoster: the methods the app calls, for the
// accounts in poster-data.json (spots, menu categories, products with their variants and modifier
// groups, storage leftovers, client groups and loyalty rules, clients, promotions, closed
// transactions, tables). Requests are answered from that data and what the app sent: clients are
// created, found by phone, updated (bonuses change by changeClientBonus only), given bonuses and removed; incoming orders and reservations are
// stored and listed back; free tables are the spot's tables with seats enough and no reservation
// at that time. A wrong account or token, an unknown client, product or spot is refused with
// Poster's error answer.
package poster;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PosterServer extends Server {
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    /** The accounts by name, each as in poster-data.json plus what the app sent. */
    private final JsonObject accounts;

    public PosterServer() {
        try (InputStreamReader in = new InputStreamReader(
                PosterServer.class.getResourceAsStream("/poster-data.json"), StandardCharsets.UTF_8)) {
            accounts = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The demo history is kept in days before today: each closed transaction gets its date.
        for (String name : accounts.keySet()) {
            for (JsonElement transaction : accounts.getAsJsonObject(name).getAsJsonArray("transactions")) {
                long daysAgo = transaction.getAsJsonObject().remove("days_ago").getAsLong();
                transaction.getAsJsonObject().addProperty("date_close_date",
                        new SimpleDateFormat(DATE).format(new Date(System.currentTimeMillis() - daysAgo * 24 * 60 * 60 * 1000)));
            }
        }
    }

    /** The address format for the app's poster.url: the account's name goes in place of %s. */
    public String urlFormat() {
        return url() + "%s";
    }

    /** An account's data as it is now (clients, incoming orders, reservations included). */
    public synchronized JsonObject account(String name) {
        return accounts.getAsJsonObject(name).deepCopy();
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        String[] parts = path.split("/");
        JsonObject account = parts.length == 4 && parts[2].equals("api") ? accounts.getAsJsonObject(parts[1]) : null;
        if (account == null) {
            answer(exchange, 404, error("unknown account or method: " + path));
            return;
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = form(rawQuery == null ? new byte[0] : rawQuery.getBytes(StandardCharsets.UTF_8));
        if (!account.get("token").getAsString().equals(query.get("token"))) {
            answer(exchange, 200, error("access token is wrong"));
            return;
        }
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> fields = post && !parts[3].equals("incomingOrders.createIncomingOrder") ? form(body) : query;
        answer(exchange, 200, respond(account, parts[3], fields, post ? body : null));
    }

    private Object respond(JsonObject account, String method, Map<String, String> fields, byte[] body) {
        switch (method) {
            case "menu.getProducts":
                // Any category_id or type filter in the request is ignored here, while Poster's
                // menu.getProducts narrows the list by them.
                return response(account.get("products"));
            case "menu.getCategories":
                return response(account.get("categories"));
            case "storage.getStorageLeftovers": {
                JsonArray leftovers = new JsonArray();
                for (JsonElement leftover : account.getAsJsonArray("storage_leftovers")) {
                    String storage = fields.get("storage_id");
                    if (storage == null || storage.equals(string(leftover, "storage_id"))) leftovers.add(leftover);
                }
                return response(leftovers);
            }
            case "clients.getGroups":
                return response(account.get("client_groups"));
            case "clients.getLoyaltyRules":
                return response(account.get("loyalty_rules"));
            case "clients.getPromotions":
                return response(account.get("promotions"));
            case "clients.getClients": {
                String phone = digits(fields.get("phone"));
                JsonArray found = new JsonArray();
                for (JsonElement client : account.getAsJsonArray("clients")) {
                    // A missing or empty phone finds no one here, while Poster's
                    // clients.getClients without a phone filter lists the account's clients.
                    if (!phone.isEmpty() && string(client, "phone_number").contains(phone)) found.add(client);
                }
                return response(found);
            }
            case "clients.getClient": {
                JsonObject client = client(account, fields.get("client_id"));
                if (client == null) return error("client not found");
                JsonArray found = new JsonArray();
                found.add(client);
                return response(found);
            }
            case "clients.createClient":
                return createClient(account, fields);
            case "clients.updateClient":
                return updateClient(account, fields);
            case "clients.changeClientBonus": {
                JsonObject client = client(account, fields.get("client_id"));
                if (client == null) return error("client not found");
                // count is in money; Poster keeps the bonus in hundredths.
                long bonus = Long.parseLong(string(client, "bonus")) + Math.round(Double.parseDouble(fields.get("count")) * 100);
                client.addProperty("bonus", String.valueOf(bonus));
                return response(client.get("client_id"));
            }
            case "clients.removeClient": {
                JsonObject client = client(account, fields.get("client_id"));
                if (client == null) return error("client not found");
                account.getAsJsonArray("clients").remove(client);
                return response(true);
            }
            case "incomingOrders.createIncomingOrder":
                return createIncomingOrder(account, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            case "incomingOrders.getIncomingOrders": {
                JsonArray orders = new JsonArray();
                for (JsonElement order : account.getAsJsonArray("incoming_orders")) {
                    String day = string(order, "created_at").substring(0, 10);
                    if (day.compareTo(fields.get("date_from")) >= 0 && day.compareTo(fields.get("date_to")) <= 0) orders.add(order);
                }
                return response(orders);
            }
            case "dash.getTransactions": {
                JsonArray transactions = new JsonArray();
                for (JsonElement transaction : account.getAsJsonArray("transactions")) {
                    String day = string(transaction, "date_close_date").substring(0, 10);
                    if (string(transaction, "client_id").equals(fields.get("id"))
                            && day.compareTo(fields.get("date_from")) >= 0 && day.compareTo(fields.get("date_to")) <= 0) {
                        JsonObject found = transaction.getAsJsonObject().deepCopy();
                        found.remove("products");
                        transactions.add(found);
                    }
                }
                return response(transactions);
            }
            case "dash.getTransactionProducts": {
                for (JsonElement transaction : account.getAsJsonArray("transactions")) {
                    if (string(transaction, "transaction_id").equals(fields.get("transaction_id"))) {
                        return response(transaction.getAsJsonObject().get("products"));
                    }
                }
                return error("transaction not found");
            }
            case "incomingOrders.getTablesForReservation": {
                JsonArray free = new JsonArray();
                for (JsonElement table : freeTables(account, fields)) free.add(table);
                JsonObject tables = new JsonObject();
                tables.add("free_tables", free);
                return response(tables);
            }
            case "incomingOrders.createReservation":
                return createReservation(account, fields);
            // Any other method gets this error here, including ones Poster itself offers, such as
            // access.getSpots or menu.getProduct.
            default:
                return error("unknown method " + method);
        }
    }

    private Object createClient(JsonObject account, Map<String, String> fields) {
        String phone = digits(fields.get("phone"));
        if (phone.isEmpty() || fields.get("client_name") == null) return error("client_name and phone are required");
        for (JsonElement client : account.getAsJsonArray("clients")) {
            if (string(client, "phone_number").equals(phone)) return error("a client with this phone exists");
        }
        JsonObject group = group(account, fields.get("client_groups_id_client"));
        if (group == null) return error("client group not found");
        JsonObject client = new JsonObject();
        client.addProperty("client_id", String.valueOf(next(account, "client_id")));
        client.addProperty("phone_number", phone);
        client.addProperty("bonus", "0");
        client.addProperty("total_payed_sum", "0");
        client.addProperty("comment", "");
        name(client, fields.get("client_name"));
        client.addProperty("email", fields.getOrDefault("email", ""));
        client.addProperty("birthday", fields.getOrDefault("birthday", ""));
        client.addProperty("city", fields.getOrDefault("city", ""));
        client.addProperty("card_number", fields.getOrDefault("card_number", ""));
        setGroup(client, group);
        account.getAsJsonArray("clients").add(client);
        return response(client.get("client_id"));
    }

    private Object updateClient(JsonObject account, Map<String, String> fields) {
        JsonObject client = client(account, fields.get("client_id"));
        if (client == null) return error("client not found");
        if (fields.containsKey("client_name")) name(client, fields.get("client_name"));
        for (String field : new String[]{"email", "birthday", "city", "card_number", "comment", "country"}) {
            if (fields.containsKey(field)) client.addProperty(field, fields.get(field));
        }
        return response(client.get("client_id"));
    }

    private Object createIncomingOrder(JsonObject account, JsonObject order) {
        if (spot(account, string(order, "spot_id")) == null) return error("spot not found");
        JsonArray products = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (product(account, string(product, "product_id")) == null) return error("product not found: " + string(product, "product_id"));
            JsonObject stored = new JsonObject();
            stored.add("product_id", product.get("product_id"));
            stored.add("count", product.get("count"));
            if (product.has("modificator_id")) stored.add("modificator_id", product.get("modificator_id"));
            stored.add("modification", product.has("modification") ? product.get("modification") : new JsonArray());
            products.add(stored);
        }
        if (products.size() == 0) return error("no products");
        String phone = digits(string(order, "phone"));
        JsonObject client = null;
        for (JsonElement element : account.getAsJsonArray("clients")) {
            if (string(element, "phone_number").equals(phone)) client = element.getAsJsonObject();
        }
        JsonObject stored = order.deepCopy();
        stored.addProperty("incoming_order_id", String.valueOf(next(account, "incoming_order_id")));
        stored.addProperty("client_id", client == null ? "0" : string(client, "client_id"));
        stored.addProperty("status", "0");
        stored.addProperty("created_at", new SimpleDateFormat(DATE).format(new Date()));
        stored.add("products", products);
        account.getAsJsonArray("incoming_orders").add(stored);
        return response(stored);
    }

    private Object createReservation(JsonObject account, Map<String, String> fields) {
        if (fields.get("phone") == null || fields.get("table_id") == null) return error("phone and table_id are required");
        boolean free = false;
        for (JsonObject table : freeTables(account, fields)) {
            if (string(table, "table_id").equals(fields.get("table_id"))) free = true;
        }
        if (!free) return error("the table is not free at this time");
        JsonObject reservation = new JsonObject();
        reservation.addProperty("incoming_order_id", String.valueOf(next(account, "incoming_order_id")));
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getKey().equals("token")) reservation.addProperty(field.getKey(), field.getValue());
        }
        account.getAsJsonArray("reservations").add(reservation);
        return response(reservation);
    }

    /** The spot's tables with seats for the guests and no reservation overlapping the time asked. */
    private List<JsonObject> freeTables(JsonObject account, Map<String, String> fields) {
        long start = time(fields.get("date_reservation"));
        long end = start + Long.parseLong(fields.get("duration")) * 1000;
        List<JsonObject> free = new ArrayList<>();
        for (JsonElement element : account.getAsJsonArray("tables")) {
            JsonObject table = element.getAsJsonObject();
            if (!string(table, "spot_id").equals(fields.get("spot_id"))
                    || table.get("seats").getAsInt() < Integer.parseInt(fields.get("guests_count"))) continue;
            boolean taken = false;
            for (JsonElement reservation : account.getAsJsonArray("reservations")) {
                long from = time(string(reservation, "date_reservation"));
                long to = from + Long.parseLong(string(reservation, "duration")) * 1000;
                if (string(reservation, "table_id").equals(string(table, "table_id")) && from < end && start < to) taken = true;
            }
            if (!taken) free.add(table);
        }
        return free;
    }

    /** Poster's client name is "last first patronymic"; one word is the last name. */
    private static void name(JsonObject client, String name) {
        String[] words = name.trim().split("\\s+", 3);
        client.addProperty("lastname", words[0]);
        client.addProperty("firstname", words.length > 1 ? words[1] : "");
        client.addProperty("patronymic", words.length > 2 ? words[2] : "");
    }

    private static void setGroup(JsonObject client, JsonObject group) {
        client.add("client_groups_id", group.get("client_groups_id"));
        client.add("client_groups_name", group.get("client_groups_name"));
        client.add("client_groups_discount", group.get("client_groups_discount"));
        client.add("loyalty_type", group.get("loyalty_type"));
    }

    private static JsonObject find(JsonObject account, String list, String key, String value) {
        for (JsonElement element : account.getAsJsonArray(list)) {
            if (value != null && value.equals(string(element, key))) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject client(JsonObject account, String id) {
        return find(account, "clients", "client_id", id);
    }

    private static JsonObject group(JsonObject account, String id) {
        return find(account, "client_groups", "client_groups_id", id);
    }

    private static JsonObject spot(JsonObject account, String id) {
        return find(account, "spots", "spot_id", id);
    }

    private static JsonObject product(JsonObject account, String id) {
        return find(account, "products", "product_id", id);
    }

    /** The next id after the highest given so far under that key. */
    private static long next(JsonObject account, String key) {
        long id = account.get("next_" + key).getAsLong();
        account.addProperty("next_" + key, id + 1);
        return id;
    }

    private static String string(JsonElement element, String key) {
        JsonElement value = element.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat(DATE).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a " + DATE + " date: " + date);
        }
    }

    private static Map<String, Object> response(Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("response", value);
        return answer;
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", 10);
        error.put("message", description);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        return answer;
    }
}
