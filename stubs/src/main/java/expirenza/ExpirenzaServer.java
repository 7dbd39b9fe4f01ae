// Replacement for Expirenza's message API (POST api/message/send), written for this project from
// the app's ClientExpirenza: it keeps each review request (the key and the phones) and answers,
// per phone, the link to its review page, which it serves (GET r/<id>).
package expirenza;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExpirenzaServer extends Server {
    /** Review requests by link id: the phone and the message's title. */
    private final Map<String, JsonObject> reviews = new LinkedHashMap<>();

    public synchronized Map<String, JsonObject> reviews() {
        return new LinkedHashMap<>(reviews);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (exchange.getRequestMethod().equals("GET") && path.startsWith("/r/") && reviews.containsKey(path.substring(3))) {
            JsonObject review = reviews.get(path.substring(3));
            send(exchange, 200, ("Rate your order, " + review.get("phone").getAsString()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!(exchange.getRequestMethod() + " " + path).equals("POST /api/message/send")) {
            answer(exchange, 404, error("not found: " + path));
            return;
        }
        JsonObject request = json(body).getAsJsonObject();
        if (request.get("apiKey") == null || request.get("apiKey").getAsString().isEmpty()) {
            answer(exchange, 401, error("apiKey is required"));
            return;
        }
        JsonObject data = request.getAsJsonObject("data");
        List<Object> recipients = new ArrayList<>();
        for (JsonElement phone : data.getAsJsonArray("phones")) {
            String id = String.valueOf(reviews.size() + 1);
            JsonObject review = new JsonObject();
            review.add("phone", phone);
            review.add("title", data.get("title"));
            reviews.put(id, review);
            Map<String, Object> recipient = new LinkedHashMap<>();
            recipient.put("phone", phone.getAsString());
            recipient.put("url", url() + "r/" + id);
            recipients.add(recipient);
        }
        answer(exchange, 200, java.util.Collections.singletonMap("message", java.util.Collections.singletonMap("recipients", recipients)));
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", description);
        return answer;
    }
}
