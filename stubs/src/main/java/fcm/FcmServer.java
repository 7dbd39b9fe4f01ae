// Replacement for Firebase Cloud Messaging's legacy send endpoint (fcm.googleapis.com/fcm/send),
// written for this project: the app sends the referral bonus's push to a topic through it. It
// refuses a request without a server key ("key=..."), keeps each push by its target (topic,
// condition or token) and answers as FCM does: a message id for a topic or condition, per-token
// results otherwise.
package fcm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FcmServer extends Server {
    private final Map<String, List<JsonObject>> pushes = new HashMap<>();
    private int lastId;

    /** The pushes sent to a target ("/topics/<name>", a condition or a token), oldest first. */
    public synchronized List<JsonObject> pushes(String target) {
        return new ArrayList<>(pushes.getOrDefault(target, new ArrayList<>()));
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (!(exchange.getRequestMethod() + " " + path).equals("POST /fcm/send")) {
            answer(exchange, 404, error("not found: " + path));
            return;
        }
        String key = exchange.getRequestHeaders().getFirst("Authorization");
        if (key == null || !key.startsWith("key=") || key.length() == 4) {
            answer(exchange, 401, error("Unauthorized"));
            return;
        }
        JsonObject push = json(body).getAsJsonObject();
        Map<String, Object> answer = new LinkedHashMap<>();
        if (push.has("to") || push.has("condition")) {
            String target = push.has("to") ? push.get("to").getAsString() : push.get("condition").getAsString();
            pushes.computeIfAbsent(target, t -> new ArrayList<>()).add(push);
            answer.put("message_id", ++lastId);
        } else if (push.has("registration_ids")) {
            List<Map<String, Object>> results = new ArrayList<>();
            int success = 0;
            for (JsonElement token : push.getAsJsonArray("registration_ids")) {
                Map<String, Object> result = new LinkedHashMap<>();
                if (token.isJsonNull() || token.getAsString().isEmpty()) {
                    result.put("error", "InvalidRegistration");
                } else {
                    pushes.computeIfAbsent(token.getAsString(), t -> new ArrayList<>()).add(push);
                    result.put("message_id", "0:" + ++lastId);
                    success++;
                }
                results.add(result);
            }
            answer.put("multicast_id", lastId);
            answer.put("success", success);
            answer.put("failure", results.size() - success);
            answer.put("results", results);
        } else {
            answer(exchange, 400, error("to, condition or registration_ids is required"));
            return;
        }
        answer(exchange, 200, answer);
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", description);
        return answer;
    }
}
