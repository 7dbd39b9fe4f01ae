// Replacement for the iThinkers server, written for this project from the app's IThinkersAPI: it
// sends e-mails and Telegram messages for the app, keeps review photos, and relays orders to the
// brand's chat and mail. It keeps what it receives (mails, messages per chat, photos, orders) and
// answers from the request: a relayed order's record, a photo's stored name.
package ithinkers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IThinkersServer extends Server {
    private static final String PHOTOS = "/photo/photo/uploads/androidReviews/";

    private final List<Map<String, String>> mails = new ArrayList<>();
    private final Map<String, List<String>> chats = new HashMap<>();
    private final Map<String, Part> photos = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();

    /** The mails sent so far: subject, text and email of each. */
    public synchronized List<Map<String, String>> mails() {
        return new ArrayList<>(mails);
    }

    /** The Telegram messages a chat has received, oldest first. */
    public synchronized List<String> messages(String chatId) {
        return new ArrayList<>(chats.getOrDefault(chatId, new ArrayList<>()));
    }

    /** The orders relayed so far, as the app sent them. */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (exchange.getRequestMethod().equals("GET") && path.startsWith(PHOTOS) && photos.containsKey(path.substring(PHOTOS.length()))) {
            Part photo = photos.get(path.substring(PHOTOS.length()));
            exchange.getResponseHeaders().set("Content-Type", photo.type);
            send(exchange, 200, photo.bytes);
            return;
        }
        switch (exchange.getRequestMethod() + " " + path) {
            case "POST /email": {
                Map<String, String> mail = form(body);
                if (!mail.containsKey("email") || !mail.get("email").contains("@")) {
                    answer(exchange, 400, error("no valid email"));
                    return;
                }
                mails.add(mail);
                answer(exchange, 200, status("sent"));
                return;
            }
            case "POST /telegram": {
                Map<String, String> fields = form(body);
                if (fields.get("chatId") == null || fields.get("token") == null || fields.get("text") == null) {
                    answer(exchange, 400, error("text, chatId and token are required"));
                    return;
                }
                chats.computeIfAbsent(fields.get("chatId"), id -> new ArrayList<>()).add(fields.get("text"));
                answer(exchange, 200, status("sent"));
                return;
            }
            case "POST /orders":
                answer(exchange, 200, relay(json(body).getAsJsonObject()));
                return;
            case "POST /photo": {
                Part photo = multipart(exchange, body).values().stream().filter(p -> p.fileName != null).findFirst().orElse(null);
                if (photo == null) {
                    answer(exchange, 400, error("no file"));
                    return;
                }
                String name = (photos.size() + 1) + "_" + photo.fileName;
                photos.put(name, photo);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("check_upload_image", photo.type != null && photo.type.startsWith("image/"));
                answer.put("image_name", name);
                answer.put("size", photo.bytes.length);
                answer.put("type", photo.type);
                answer.put("url", url() + PHOTOS.substring(1) + name);
                answer(exchange, 200, answer);
                return;
            }
            default:
                answer(exchange, 404, error("not found: " + path));
        }
    }

    /** Keeps the order, sends its message to the chat and mail its config names, and answers its record. */
    private JsonObject relay(JsonObject body) {
        orders.add(body);
        String id = String.valueOf(orders.size());
        String now = Instant.now().toString();
        JsonObject config = body.getAsJsonObject("orderConfig");
        JsonObject data = body.getAsJsonObject("orderData");
        String message = data == null || data.get("message") == null ? "" : data.get("message").getAsString();

        JsonObject telegram = config == null ? null : config.getAsJsonObject("telegram");
        if (telegram != null && telegram.get("chatId") != null && telegram.get("token") != null && !message.isEmpty()) {
            chats.computeIfAbsent(telegram.get("chatId").getAsString(), chat -> new ArrayList<>()).add(message);
        }
        JsonElement email = config == null ? null : config.get("email");
        if (email != null && !email.isJsonNull() && email.getAsString().contains("@") && !message.isEmpty()) {
            Map<String, String> mail = new LinkedHashMap<>();
            mail.put("subject", "Order " + id);
            mail.put("text", message);
            mail.put("email", email.getAsString());
            mails.add(mail);
        }

        JsonObject answer = new JsonObject();
        answer.add("app", body.get("app"));
        answer.addProperty("createdAt", now);
        answer.addProperty("id", id);
        if (config != null) {
            JsonObject orderConfig = config.deepCopy();
            orderConfig.addProperty("id", id);
            orderConfig.addProperty("orderId", id);
            orderConfig.addProperty("createdAt", now);
            orderConfig.addProperty("updatedAt", now);
            orderConfig.addProperty("sendToSystem", config.getAsJsonObject("posSystem") != null
                    && !"eapp".equals(config.getAsJsonObject("posSystem").get("system").getAsString()));
            answer.add("orderConfig", orderConfig);
        }
        if (data != null) {
            JsonObject orderData = data.deepCopy();
            orderData.addProperty("id", id);
            orderData.addProperty("orderId", id);
            orderData.addProperty("createdAt", now);
            orderData.addProperty("updatedAt", now);
            answer.add("orderData", orderData);
        }
        answer.addProperty("orderIdInSystem", "");
        answer.add("paymentType", body.get("paymentType"));
        answer.add("source", body.get("source"));
        answer.addProperty("status", config == null || data == null || message.isEmpty() ? "error" : "new");
        answer.addProperty("updatedAt", now);
        return answer;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        return answer;
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "error");
        answer.put("message", description);
        return answer;
    }
}
