// Replacement for the CardPr API (digital loyalty cards for Google Pay wallets), written for this
// project from the app's CardPrApi: POST users creates the user's card in a loyalty programme, or
// updates it when the programme already has that phone, and answers the link that adds the card to
// the wallet. The link leads back here: GET cards/<id> shows the card as last sent.
package cardpr;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CardPrServer extends Server {
    /** Cards by id; the id is the programme and the phone. */
    private final Map<String, JsonObject> cards = new LinkedHashMap<>();

    public synchronized Map<String, JsonObject> cards() {
        return new LinkedHashMap<>(cards);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (exchange.getRequestMethod().equals("GET") && path.startsWith("/cards/") && cards.containsKey(path.substring(7))) {
            answer(exchange, 200, cards.get(path.substring(7)));
            return;
        }
        if (!(exchange.getRequestMethod() + " " + path).equals("POST /users")) {
            answer(exchange, 404, error("not found: " + path));
            return;
        }
        JsonObject user = json(body).getAsJsonObject();
        if (user.get("loyaltyProgramId") == null || user.get("phone") == null) {
            answer(exchange, 400, error("loyaltyProgramId and phone are required"));
            return;
        }
        String id = (user.get("loyaltyProgramId").getAsString() + "-" + user.get("phone").getAsString()).replaceAll("[^A-Za-z0-9-]", "");
        JsonObject card = cards.containsKey(id) ? cards.get(id) : new JsonObject();
        for (String key : user.keySet()) card.add(key, user.get(key));
        cards.put(id, card);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("cardGPayURL", url() + "cards/" + id);
        answer(exchange, 200, answer);
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", description);
        return answer;
    }
}
