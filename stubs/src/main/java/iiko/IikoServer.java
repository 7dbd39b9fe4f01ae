// Replacement for iiko's two APIs (the iiko API, called through UrlUtil, and iiko Transport,
// under api/1/), written for this project from the app's APIIikoInterface and
// APIIikoTransportInterface: one organisation with its menu, stop list, streets, delivery terms,
// couriers and customers, read from the resource iiko-data.json, plus the customers, top-ups and
// orders it receives. Tokens are given for the organisation's login and required on every other
// call. An order is checked against the menu, the stop list (of its terminal group) and the streets;
// one that passes is stored, priced from the menu, and listed back by the customer's phone.
package iiko;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves both APIs from one switch on the path, over two pieces of state: the JSON loaded from the
 * resource, which stop, customer updates and top-ups change in place, and the list of placed
 * orders, which orders() hands out as a copy. Token paths are answered first. Every other path
 * needs a token from the set that newToken fills, read from the Authorization header under /api/1/
 * and from the access_token query field otherwise. Order checks and order creation run the same
 * problem() test, but a check answers 200 with the reason while creation answers 400. A Transport
 * check carries no terminal group, so a product run out at any terminal group makes it fail.
 */
public class IikoServer extends Server {
    private final JsonObject data;
    private final Set<String> tokens = new HashSet<>();
    /** Orders placed, in order: the phone, id, date, sum, status and items (id, name, amount, price). */
    private final List<JsonObject> orders = new ArrayList<>();

    public IikoServer() {
        try (InputStreamReader in = new InputStreamReader(IikoServer.class.getResourceAsStream("/iiko-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    /** Sets a product's balance on the stop list of a terminal group (0: run out). */
    public synchronized void stop(String terminalGroupId, String productId, double balance) {
        JsonArray stopList = data.getAsJsonArray("stopList");
        for (int i = stopList.size() - 1; i >= 0; i--) {
            JsonObject stop = stopList.get(i).getAsJsonObject();
            if (stop.get("terminalGroupId").getAsString().equals(terminalGroupId) && stop.get("productId").getAsString().equals(productId)) stopList.remove(i);
        }
        JsonObject item = new JsonObject();
        item.addProperty("terminalGroupId", terminalGroupId);
        item.addProperty("productId", productId);
        item.addProperty("balance", balance);
        stopList.add(item);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String organizationId = data.getAsJsonObject("organization").get("id").getAsString();
        if (path.equals("/auth/access_token")) {
            boolean known = data.get("userId").getAsString().equals(query.get("user_id"))
                    && data.get("userSecret").getAsString().equals(query.get("user_secret"));
            answer(exchange, known ? 200 : 401, known ? newToken() : error("wrong user or secret"));
            return;
        }
        if (path.equals("/api/1/access_token")) {
            boolean known = data.get("apiLogin").getAsString().equals(field(json(body), "apiLogin"));
            JsonObject answer = transport();
            answer.addProperty("token", newToken());
            answer(exchange, known ? 200 : 401, known ? answer : error("wrong apiLogin"));
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = path.startsWith("/api/1/") ? (authorization == null ? "" : authorization.replace("Bearer ", "")) : query.get("access_token");
        // Tokens stay valid for the server's whole life, since none is ever removed from the set;
        // the real services expire their tokens, so here the 401 comes only for a token that was
        // never issued.
        if (!tokens.contains(token)) {
            answer(exchange, 401, error("token expired or unknown"));
            return;
        }
        JsonObject request = body.length == 0 ? new JsonObject() : json(body).getAsJsonObject();
        switch (path) {
            // iiko API
            case "/stopLists/getDeliveryStopList":
            case "/api/1/stop_lists":
                answer(exchange, 200, stopList(organizationId));
                return;
            case "/customers/get_customer_by_phone":
            case "/api/1/loyalty/iiko/customer/info": {
                JsonObject customer = customer(query.containsKey("phone") ? query.get("phone") : field(request, "phone"));
                answer(exchange, customer == null ? 400 : 200, customer == null ? error("customer not found") : customer);
                return;
            }
            case "/customers/create_or_update":
            case "/api/1/loyalty/iiko/customer/create_or_update": {
                String id = createOrUpdate(request);
                if (path.startsWith("/api/1/")) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("id", id);
                    answer(exchange, 200, answer);
                } else {
                    answer(exchange, 200, id);
                }
                return;
            }
            case "/customers/refill_balance":
            case "/api/1/loyalty/iiko/customer/wallet/topup": {
                JsonObject customer = customerById(field(request, "customerId"));
                if (customer == null) {
                    answer(exchange, 400, error("customer not found"));
                    return;
                }
                customer.addProperty("balance", customer.get("balance").getAsDouble() + request.get("sum").getAsDouble());
                answer(exchange, 200, transport());
                return;
            }
            case "/streets/streets":
            case "/api/1/streets/by_city": {
                String city = query.containsKey("city") ? query.get("city") : field(request, "cityId");
                JsonObject answer = transport();
                JsonArray streets = data.getAsJsonObject("streets").getAsJsonArray(city);
                answer.add("streets", streets == null ? new JsonArray() : streets);
                answer(exchange, 200, answer);
                return;
            }
            case "/deliverySettings/getDeliveryRestrictions": {
                JsonObject delivery = data.getAsJsonObject("delivery");
                JsonObject answer = new JsonObject();
                answer.add("defaultSelfServiceDurationInMinutes", delivery.get("selfServiceDurationInMinutes"));
                answer.add("deliveryDurationInMinutes", delivery.get("durationInMinutes"));
                answer(exchange, 200, answer);
                return;
            }
            case "/api/1/organizations": {
                JsonObject answer = transport();
                JsonArray organizations = new JsonArray();
                organizations.add(data.getAsJsonObject("organization"));
                answer.add("organizations", organizations);
                answer(exchange, 200, answer);
                return;
            }
            case "/api/1/nomenclature":
                answer(exchange, 200, menu(true));
                return;
            case "/orders/checkCreate":
            case "/api/1/delivery_restrictions/allowed":
                answer(exchange, 200, path.startsWith("/api/1/") ? checkTransport(request, organizationId) : checkIiko(request));
                return;
            case "/orders/add":
            case "/api/1/deliveries/create": {
                boolean transport = path.startsWith("/api/1/");
                Order order = transport ? Order.fromTransport(request) : Order.fromIiko(request);
                String problem = problem(order);
                if (problem != null) {
                    answer(exchange, 400, error(problem));
                    return;
                }
                JsonObject stored = store(order, transport);
                if (transport) {
                    JsonObject info = new JsonObject();
                    info.addProperty("id", stored.get("id").getAsString());
                    info.addProperty("organizationId", organizationId);
                    info.addProperty("timestamp", System.currentTimeMillis());
                    // Creation is reported as finished at once with creationStatus Success; the
                    // real iiko Transport answers InProgress and completes the order later, so a
                    // client talking to this server never has to poll for the result.
                    info.addProperty("creationStatus", "Success");
                    JsonObject answer = transport();
                    answer.add("orderInfo", info);
                    answer(exchange, 200, answer);
                } else {
                    JsonObject answer = new JsonObject();
                    answer.add("orderId", stored.get("id"));
                    answer.addProperty("number", String.valueOf(orders.size()));
                    answer.add("sum", stored.get("sum"));
                    answer.add("status", stored.get("status"));
                    answer(exchange, 200, answer);
                }
                return;
            }
            case "/orders/deliveryHistoryByPhone":
                answer(exchange, 200, historyIiko(query.get("phone")));
                return;
            case "/api/1/deliveries/by_delivery_date_and_phone":
                answer(exchange, 200, historyTransport(field(request, "phone"), organizationId));
                return;
            case "/orders/calculate_checkin":
                answer(exchange, 200, calculateCheckIn(request));
                return;
            case "/api/1/employees/couriers/active_location/by_terminal": {
                JsonArray items = new JsonArray();
                for (JsonElement courier : data.getAsJsonArray("couriers")) {
                    if (courier.getAsJsonObject().get("terminalGroupId").getAsString().equals(field(request, "terminalGroupId"))) {
                        items.add(courier);
                    }
                }
                JsonObject location = new JsonObject();
                location.addProperty("organizationId", organizationId);
                location.add("items", items);
                JsonArray locations = new JsonArray();
                locations.add(location);
                JsonObject answer = transport();
                answer.add("activeCourierLocations", locations);
                answer(exchange, 200, answer);
                return;
            }
            default:
                if (path.equals("/nomenclature/" + organizationId)) {
                    answer(exchange, 200, menu(false));
                    return;
                }
                answer(exchange, 404, error("not found: " + path));
        }
    }

    @Override
    protected Object error(String description) {
        JsonObject answer = transport();
        answer.addProperty("errorDescription", description);
        return answer;
    }

    private String newToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    private static JsonObject transport() {
        JsonObject answer = new JsonObject();
        answer.addProperty("correlationId", UUID.randomUUID().toString());
        return answer;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (raw == null) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // The app sends values unencoded: a "+" (of a phone) stays a plus.
            if (eq > 0) fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
        }
        return fields;
    }

    private static String field(JsonElement object, String name) {
        JsonElement value = object != null && object.isJsonObject() ? object.getAsJsonObject().get(name) : null;
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private JsonObject product(String id) {
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("id").getAsString().equals(id)) return product.getAsJsonObject();
        }
        return null;
    }

    /** The menu in iiko's form (modifiers named by modifierId) or iiko Transport's (by id, prices by size). */
    private JsonObject menu(boolean transport) {
        JsonObject menu = transport ? transport() : new JsonObject();
        JsonArray groups = data.getAsJsonArray("groups").deepCopy();
        JsonArray products = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject().deepCopy();
            if (transport) {
                product.addProperty("type", product.get("type").getAsString().substring(0, 1).toUpperCase() + product.get("type").getAsString().substring(1));
                JsonObject price = new JsonObject();
                price.add("currentPrice", product.remove("price"));
                price.addProperty("isIncludedInMenu", true);
                JsonObject size = new JsonObject();
                size.add("price", price);
                JsonArray sizePrices = new JsonArray();
                sizePrices.add(size);
                product.add("sizePrices", sizePrices);
                product.add("imageLinks", product.remove("images"));
            } else {
                renameIds(product.getAsJsonArray("modifiers"));
                renameIds(product.getAsJsonArray("groupModifiers"));
                if (product.has("groupModifiers")) {
                    for (JsonElement group : product.getAsJsonArray("groupModifiers")) {
                        renameIds(group.getAsJsonObject().getAsJsonArray("childModifiers"));
                    }
                }
            }
            products.add(product);
        }
        if (transport) {
            for (JsonElement group : groups) group.getAsJsonObject().addProperty("isIncludedInMenu", true);
            menu.add("productCategories", new JsonArray());
            menu.add("sizes", new JsonArray());
            menu.addProperty("revision", orders.size());
        }
        menu.add("groups", groups);
        menu.add("products", products);
        return menu;
    }

    private static void renameIds(JsonArray items) {
        if (items == null) return;
        for (JsonElement item : items) item.getAsJsonObject().add("modifierId", item.getAsJsonObject().remove("id"));
    }

    /** The stop list by terminal group, as both APIs give it. */
    private JsonObject stopList(String organizationId) {
        Map<String, JsonArray> byTerminal = new HashMap<>();
        for (JsonElement element : data.getAsJsonArray("stopList")) {
            JsonObject stop = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("productId", stop.get("productId"));
            item.add("balance", stop.get("balance"));
            byTerminal.computeIfAbsent(stop.get("terminalGroupId").getAsString(), id -> new JsonArray()).add(item);
        }
        JsonArray terminals = new JsonArray();
        byTerminal.forEach((terminal, items) -> {
            JsonObject group = new JsonObject();
            group.addProperty("terminalGroupId", terminal);
            group.add("items", items);
            terminals.add(group);
        });
        JsonObject organization = new JsonObject();
        organization.addProperty("organizationId", organizationId);
        organization.add("items", terminals);
        JsonArray lists = new JsonArray();
        lists.add(organization);
        JsonObject answer = transport();
        answer.add("terminalGroupStopLists", lists);
        return answer;
    }

    private boolean stopped(String productId, String terminalGroupId) {
        for (JsonElement element : data.getAsJsonArray("stopList")) {
            JsonObject stop = element.getAsJsonObject();
            if (stop.get("productId").getAsString().equals(productId) && stop.get("balance").getAsDouble() <= 0
                    && (terminalGroupId == null || stop.get("terminalGroupId").getAsString().equals(terminalGroupId))) {
                return true;
            }
        }
        return false;
    }

    private boolean knownStreet(String street) {
        for (Map.Entry<String, JsonElement> city : data.getAsJsonObject("streets").entrySet()) {
            for (JsonElement known : city.getValue().getAsJsonArray()) {
                JsonObject entry = known.getAsJsonObject();
                if (entry.get("name").getAsString().equals(street) && !entry.get("isDeleted").getAsBoolean()) return true;
            }
        }
        return false;
    }

    /** The customer in the form both APIs answer, its balance as its one wallet. */
    private JsonObject customer(String phone) {
        for (JsonElement element : data.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.get("phone").getAsString().equals(phone)) {
                JsonObject answer = customer.deepCopy();
                JsonObject wallet = new JsonObject();
                wallet.addProperty("id", "wallet-bonus");
                wallet.addProperty("name", "Bonuses");
                wallet.addProperty("type", 1);
                wallet.add("balance", answer.remove("balance"));
                JsonArray wallets = new JsonArray();
                wallets.add(wallet);
                answer.add("walletBalances", wallets);
                answer.add("cards", new JsonArray());
                return answer;
            }
        }
        return null;
    }

    private JsonObject customerById(String id) {
        for (JsonElement customer : data.getAsJsonArray("customers")) {
            if (customer.getAsJsonObject().get("id").getAsString().equals(id)) return customer.getAsJsonObject();
        }
        return null;
    }

    /** Updates the customer with that phone, or creates one with no balance; answers its id. */
    private String createOrUpdate(JsonObject request) {
        String phone = field(request, "phone");
        JsonObject customer = null;
        for (JsonElement element : data.getAsJsonArray("customers")) {
            if (element.getAsJsonObject().get("phone").getAsString().equals(phone)) customer = element.getAsJsonObject();
        }
        if (customer == null) {
            customer = new JsonObject();
            customer.addProperty("id", UUID.randomUUID().toString());
            customer.addProperty("phone", phone);
            customer.addProperty("balance", 0.0);
            data.getAsJsonArray("customers").add(customer);
        }
        customer.addProperty("name", field(request, "name"));
        customer.addProperty("surname", field(request, "surName"));
        customer.addProperty("email", field(request, "email"));
        customer.addProperty("birthday", field(request, "birthday"));
        return customer.get("id").getAsString();
    }

    /** Why the order cannot be placed, or null. */
    private String problem(Order order) {
        if (order.items.isEmpty()) return "The order has no items";
        for (Order.Item item : order.items) {
            if (product(item.id) == null) return "Unknown product " + item.id;
            if (stopped(item.id, order.terminalGroupId)) return "Product " + product(item.id).get("name").getAsString() + " is in the stop list";
        }
        if (order.delivery && !knownStreet(order.street)) return "Street not found: " + order.street;
        return null;
    }

    private double sum(Order order) {
        double sum = 0;
        for (Order.Item item : order.items) {
            double price = product(item.id).get("price").getAsDouble();
            for (Order.Item modifier : item.modifiers) {
                JsonObject product = product(modifier.id);
                if (product != null) price += product.get("price").getAsDouble() * modifier.amount;
            }
            sum += price * item.amount;
        }
        return sum;
    }

    /** The delivery's price: its service product's, unless the order reaches the free delivery sum. */
    private double deliverySum(Order order) {
        JsonObject delivery = data.getAsJsonObject("delivery");
        if (!order.delivery || sum(order) >= delivery.get("freeFromSum").getAsDouble()) return 0;
        return product(delivery.get("productId").getAsString()).get("price").getAsDouble();
    }

    private JsonObject checkIiko(JsonObject request) {
        Order order = Order.fromIiko(request);
        String problem = problem(order);
        JsonObject delivery = data.getAsJsonObject("delivery");
        JsonObject answer = new JsonObject();
        answer.addProperty("resultState", problem == null ? 0 : 1);
        answer.addProperty("problem", problem);
        JsonObject product = new JsonObject();
        product.add("productId", delivery.get("productId"));
        product.addProperty("productSum", deliverySum(order));
        answer.add("deliveryServiceProductInfo", product);
        JsonObject restriction = new JsonObject();
        restriction.add("deliveryDurationInMinutes", delivery.get("durationInMinutes"));
        restriction.add("defaultSelfServiceDurationInMinutes", delivery.get("selfServiceDurationInMinutes"));
        answer.add("deliveryRestriction", restriction);
        return answer;
    }

    private JsonObject checkTransport(JsonObject request, String organizationId) {
        Order order = new Order();
        order.delivery = request.get("isCourierDelivery").getAsBoolean();
        JsonObject address = request.has("deliveryAddress") && request.get("deliveryAddress").isJsonObject() ? request.getAsJsonObject("deliveryAddress") : null;
        order.street = address == null ? null : field(address.get("street"), "name");
        order.items = Order.items(request.getAsJsonArray("orderItems"), "productId");
        String problem = problem(order);
        JsonObject delivery = data.getAsJsonObject("delivery");
        JsonObject answer = transport();
        answer.addProperty("isAllowed", problem == null);
        answer.addProperty("rejectCause", problem);
        JsonArray allowed = new JsonArray();
        if (problem == null) {
            JsonObject item = new JsonObject();
            item.addProperty("organizationId", organizationId);
            item.add("terminalGroupId", data.getAsJsonArray("terminalGroups").get(0));
            item.add("deliveryDurationInMinutes", delivery.get("durationInMinutes"));
            // No delivery product to pay for once the order reaches the free delivery sum.
            item.add("deliveryServiceProductId", deliverySum(order) > 0 ? delivery.get("productId") : null);
            item.addProperty("zone", "city");
            allowed.add(item);
        }
        answer.add("allowedItems", allowed);
        answer.add("rejectedItems", new JsonArray());
        return answer;
    }

    private JsonObject store(Order order, boolean transport) {
        JsonObject stored = new JsonObject();
        stored.addProperty("phone", order.phone);
        stored.addProperty("id", UUID.randomUUID().toString());
        stored.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        stored.addProperty("sum", sum(order) + deliverySum(order));
        // A new order's status as each API names it: iiko's "NEW", iiko Transport's "Unconfirmed".
        stored.addProperty("status", transport ? "Unconfirmed" : "NEW");
        JsonArray items = new JsonArray();
        for (Order.Item item : order.items) {
            JsonObject line = new JsonObject();
            line.addProperty("id", item.id);
            line.add("name", product(item.id).get("name"));
            line.addProperty("amount", item.amount);
            line.add("price", product(item.id).get("price"));
            items.add(line);
        }
        stored.add("items", items);
        orders.add(stored);
        return stored;
    }

    private JsonObject historyIiko(String phone) {
        JsonArray history = new JsonArray();
        for (JsonObject order : orders) {
            if (!order.get("phone").getAsString().equals(phone)) continue;
            JsonObject entry = new JsonObject();
            entry.add("orderId", order.get("id"));
            entry.add("date", order.get("date"));
            entry.add("sum", order.get("sum"));
            entry.add("status", order.get("status"));
            JsonArray items = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.addProperty("sum", item.get("price").getAsDouble() * item.get("amount").getAsInt());
                items.add(item);
            }
            entry.add("items", items);
            history.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("deliveryHistory", history);
        return answer;
    }

    private JsonObject historyTransport(String phone, String organizationId) {
        JsonArray found = new JsonArray();
        for (JsonObject order : orders) {
            if (!order.get("phone").getAsString().equals(phone)) continue;
            JsonObject details = new JsonObject();
            details.add("sum", order.get("sum"));
            details.add("status", order.get("status"));
            details.addProperty("whenCreated", order.get("date").getAsString() + ".000");
            details.addProperty("phone", phone);
            JsonArray items = new JsonArray();
            for (JsonElement element : order.getAsJsonArray("items")) {
                JsonObject line = element.getAsJsonObject();
                JsonObject product = new JsonObject();
                product.add("id", line.get("id"));
                product.add("name", line.get("name"));
                JsonObject item = new JsonObject();
                item.add("product", product);
                item.add("amount", line.get("amount"));
                item.add("price", line.get("price"));
                item.addProperty("cost", line.get("price").getAsDouble() * line.get("amount").getAsInt());
                items.add(item);
            }
            details.add("items", items);
            JsonObject entry = new JsonObject();
            entry.add("id", order.get("id"));
            entry.addProperty("organizationId", organizationId);
            entry.addProperty("creationStatus", "Success");
            entry.add("order", details);
            found.add(entry);
        }
        JsonObject organization = new JsonObject();
        organization.addProperty("organizationId", organizationId);
        organization.add("orders", found);
        JsonArray organizations = new JsonArray();
        organizations.add(organization);
        JsonObject answer = transport();
        answer.add("ordersByOrganizations", organizations);
        return answer;
    }

    /** Each program the order names makes its product free: the whole line is discounted. */
    private JsonObject calculateCheckIn(JsonObject request) {
        Order order = Order.fromIiko(request);
        JsonArray conditions = request.getAsJsonObject("order").getAsJsonArray("conditionsIds");
        JsonArray results = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("programs")) {
            JsonObject program = element.getAsJsonObject();
            if (conditions == null || !conditions.contains(program.get("id"))) continue;
            JsonArray discounts = new JsonArray();
            for (Order.Item item : order.items) {
                if (!item.id.equals(program.get("productId").getAsString())) continue;
                JsonObject discount = new JsonObject();
                discount.addProperty("orderItemId", item.id);
                discount.addProperty("discountSum", product(item.id).get("price").getAsDouble() * item.amount);
                discount.addProperty("amount", item.amount);
                discounts.add(discount);
            }
            JsonObject result = new JsonObject();
            result.add("discounts", discounts);
            results.add(result);
        }
        JsonObject loyalty = new JsonObject();
        loyalty.add("programResults", results);
        JsonObject answer = new JsonObject();
        answer.add("loyatyResult", loyalty);
        return answer;
    }

    /** An order as either API sends it. */
    static final class Order {
        String phone;
        boolean delivery;
        String street;
        String terminalGroupId;
        List<Item> items = new ArrayList<>();

        static final class Item {
            String id;
            int amount;
            List<Item> modifiers = new ArrayList<>();
        }

        static List<Item> items(JsonArray array, String idField) {
            List<Item> items = new ArrayList<>();
            if (array == null) return items;
            for (JsonElement element : array) {
                JsonObject object = element.getAsJsonObject();
                Item item = new Item();
                item.id = object.get(idField).getAsString();
                item.amount = (int) object.get("amount").getAsDouble();
                if (object.has("modifiers")) item.modifiers = items(object.getAsJsonArray("modifiers"), idField);
                items.add(item);
            }
            return items;
        }

        static Order fromIiko(JsonObject request) {
            JsonObject body = request.getAsJsonObject("order");
            Order order = new Order();
            order.phone = field(body, "phone");
            order.delivery = !body.get("isSelfService").getAsBoolean();
            order.street = field(body.get("address"), "street");
            order.terminalGroupId = field(request, "deliveryTerminalId");
            order.items = items(body.getAsJsonArray("items"), "id");
            return order;
        }

        static Order fromTransport(JsonObject request) {
            JsonObject body = request.getAsJsonObject("order");
            Order order = new Order();
            order.phone = field(body, "phone");
            order.delivery = "DeliveryByCourier".equals(field(body, "orderServiceType"));
            JsonElement point = body.get("deliveryPoint");
            JsonElement address = point != null && point.isJsonObject() ? point.getAsJsonObject().get("address") : null;
            order.street = address != null && address.isJsonObject() ? field(address.getAsJsonObject().get("street"), "name") : null;
            order.terminalGroupId = field(request, "terminalGroupId");
            order.items = items(body.getAsJsonArray("items"), "productId");
            return order;
        }
    }
}
