// Replacement for the Google Maps web services the checkout calls (IGoogleMapApi), written for this
// project: geocoding (an address to its street's position, or "lat,lng" to the nearest street
// within a kilometre, with the house number as typed), place autocomplete (the streets whose name
// holds the typed text) and the distance matrix (straight-line distances). Its streets come from
// googlemaps-data.json; every request needs a key and is kept.
package googlemaps;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleMapsServer extends Server {
    private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*");
    private final JsonArray streets;
    private final List<String> requests = new ArrayList<>();

    public GoogleMapsServer() {
        streets = JsonParser.parseReader(new InputStreamReader(GoogleMapsServer.class.getResourceAsStream("/googlemaps-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("streets");
    }

    /** The requests received, as path and query. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + "?" + query);
        Map<String, String> params = form(query == null ? new byte[0] : query.getBytes(StandardCharsets.UTF_8));
        // Any non-empty key passes here, and a missing one gets HTTP 403; the real Google Maps web
        // services check the key itself and answer a refused one with HTTP 200 and status
        // REQUEST_DENIED.
        if (params.getOrDefault("key", "").isEmpty()) {
            answer(exchange, 403, error("The provided API key is invalid."));
            return;
        }
        switch (path) {
            case "/maps/api/geocode/json":
                answer(exchange, 200, geocode(params.getOrDefault("address", "")));
                break;
            case "/maps/api/place/autocomplete/json":
                answer(exchange, 200, autocomplete(params.getOrDefault("input", "")));
                break;
            case "/maps/api/distancematrix/json":
                answer(exchange, 200, distances(params.getOrDefault("origins", ""), params.getOrDefault("destinations", "")));
                break;
            default:
                answer(exchange, 404, error("not found: " + path));
        }
    }

    private Map<String, Object> geocode(String address) {
        List<Object> results = new ArrayList<>();
        Matcher position = LAT_LNG.matcher(address);
        JsonObject found = null;
        String house = "";
        // Each geocoding result here carries only address components, formatted address and
        // location, without the place_id and types that the real Geocoding API returns.
        if (position.matches()) {
            double lat = Double.parseDouble(position.group(1)), lng = Double.parseDouble(position.group(2));
            double nearest = 1000;
            for (JsonElement street : streets) {
                double distance = distance(lat, lng, street.getAsJsonObject());
                if (distance < nearest) {
                    nearest = distance;
                    found = street.getAsJsonObject();
                }
            }
        } else {
            for (JsonElement street : streets) {
                String name = street.getAsJsonObject().get("name").getAsString();
                int at = address.toLowerCase(Locale.ROOT).indexOf(name.toLowerCase(Locale.ROOT));
                if (at >= 0) {
                    found = street.getAsJsonObject();
                    house = address.substring(at + name.length()).replaceAll("^[\\s,]+", "").trim();
                }
            }
        }
        if (found != null) {
            List<Object> components = new ArrayList<>();
            if (!house.isEmpty()) components.add(component(house, "street_number"));
            components.add(component(found.get("name").getAsString(), "route"));
            components.add(component(found.get("city").getAsString(), "locality"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("address_components", components);
            result.put("formatted_address", found.get("name").getAsString() + (house.isEmpty() ? "" : ", " + house) + ", " + found.get("city").getAsString());
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("lat", found.get("lat").getAsDouble());
            location.put("lng", found.get("lng").getAsDouble());
            result.put("geometry", java.util.Collections.singletonMap("location", location));
            results.add(result);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("results", results);
        answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    private Map<String, Object> autocomplete(String input) {
        // Only the text after the last comma is matched against street names. Each prediction
        // holds only description and main_text, without the place_id the real Places Autocomplete
        // gives.
        String typed = input.substring(input.lastIndexOf(',') + 1).trim().toLowerCase(Locale.ROOT);
        List<Object> predictions = new ArrayList<>();
        for (JsonElement street : streets) {
            String name = street.getAsJsonObject().get("name").getAsString();
            if (!typed.isEmpty() && name.toLowerCase(Locale.ROOT).contains(typed)) {
                Map<String, Object> prediction = new LinkedHashMap<>();
                prediction.put("description", name + ", " + street.getAsJsonObject().get("city").getAsString());
                prediction.put("structured_formatting", java.util.Collections.singletonMap("main_text", name));
                predictions.add(prediction);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("predictions", predictions);
        answer.put("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    private Map<String, Object> distances(String origins, String destinations) {
        List<Object> rows = new ArrayList<>();
        for (String origin : origins.split("\\|")) {
            List<Object> elements = new ArrayList<>();
            Matcher from = LAT_LNG.matcher(origin);
            for (String destination : destinations.split("\\|")) {
                Matcher to = LAT_LNG.matcher(destination);
                if (!from.matches() || !to.matches()) throw new IllegalArgumentException("origins and destinations are lat,lng");
                JsonObject point = new JsonObject();
                point.addProperty("lat", Double.parseDouble(to.group(1)));
                point.addProperty("lng", Double.parseDouble(to.group(2)));
                // These are straight-line metres, and each element has only a distance, with no
                // duration or element status. The real Distance Matrix gives road distances and
                // durations and also accepts addresses, which this stub rejects with an exception.
                long meters = Math.round(distance(Double.parseDouble(from.group(1)), Double.parseDouble(from.group(2)), point));
                Map<String, Object> distance = new LinkedHashMap<>();
                distance.put("value", meters);
                distance.put("text", String.format(Locale.US, "%.1f km", meters / 1000.0));
                elements.add(java.util.Collections.singletonMap("distance", distance));
            }
            rows.add(java.util.Collections.singletonMap("elements", elements));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rows", rows);
        answer.put("status", "OK");
        return answer;
    }

    private static Map<String, Object> component(String name, String type) {
        Map<String, Object> component = new LinkedHashMap<>();
        component.put("long_name", name);
        component.put("short_name", name);
        component.put("types", java.util.Collections.singletonList(type));
        return component;
    }

    /** Metres between a position and a street's (haversine). */
    private static double distance(double lat, double lng, JsonObject point) {
        double dLat = Math.toRadians(point.get("lat").getAsDouble() - lat), dLng = Math.toRadians(point.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(point.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "REQUEST_DENIED");
        answer.put("error_message", description);
        return answer;
    }
}
