// Replacement for the Nova Poshta API (POST json/, modelName Address), written for this project
// from the app's NovaPoshtaApi: getCities finds the cities whose name begins with the text given,
// getWarehouses lists a city's branches; both from novaposhta-data.json, and only with an API key.
package novaposhta;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class NovaPoshtaServer extends Server {
    private final JsonObject data;

    public NovaPoshtaServer() {
        data = JsonParser.parseReader(new InputStreamReader(NovaPoshtaServer.class.getResourceAsStream("/novaposhta-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        JsonObject request = json(body).getAsJsonObject();
        if (request.get("apiKey") == null || request.get("apiKey").getAsString().isEmpty()) {
            answer(exchange, 200, error("API key is not specified"));
            return;
        }
        JsonObject properties = request.has("methodProperties") ? request.getAsJsonObject("methodProperties") : new JsonObject();
        String method = request.get("calledMethod").getAsString();
        JsonArray found = new JsonArray();
        if (method.equals("getCities")) {
            String text = properties.has("FindByString") ? properties.get("FindByString").getAsString().toLowerCase(Locale.ROOT) : "";
            for (JsonElement city : data.getAsJsonArray("cities")) {
                if (city.getAsJsonObject().get("Description").getAsString().toLowerCase(Locale.ROOT).startsWith(text)) found.add(city);
            }
        } else if (method.equals("getWarehouses")) {
            // With no CityRef no branch matches here, while Nova Poshta's getWarehouses without
            // CityRef lists branches of every city, page by page.
            String cityRef = properties.has("CityRef") ? properties.get("CityRef").getAsString() : "";
            for (JsonElement warehouse : data.getAsJsonArray("warehouses")) {
                if (warehouse.getAsJsonObject().get("CityRef").getAsString().equals(cityRef)) found.add(warehouse);
            }
        } else {
            answer(exchange, 200, error("Method " + method + " is not supported"));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        answer.put("data", found);
        answer(exchange, 200, answer);
    }

    @Override
    protected Object error(String description) {
        // Nova Poshta's own answers also carry fields such as warnings, info and the code lists,
        // which this stub leaves out of both its error and its success answers.
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("data", new JsonArray());
        answer.put("errors", java.util.Collections.singletonList(description));
        return answer;
    }
}
