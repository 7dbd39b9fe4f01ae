// Replacement for the World Time API (GET api/timezone/<Area/City>), written for this project from
// the app's WorldTimeApi: the current time in the named time zone, computed from this machine's
// clock and the JDK's time zone data; an unknown zone is refused as the service refuses it.
package worldtime;

import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

public class WorldTimeServer extends Server {
    private final java.util.List<String> zones = new java.util.ArrayList<>();

    /** The time zones asked for. */
    public synchronized java.util.List<String> zones() {
        return new java.util.ArrayList<>(zones);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        if (!path.startsWith("/api/timezone/")) {
            answer(exchange, 404, error("unknown location"));
            return;
        }
        String zoneName = path.substring("/api/timezone/".length());
        zones.add(zoneName);
        ZoneId zone;
        try {
            zone = ZoneId.of(zoneName);
        } catch (DateTimeException e) {
            answer(exchange, 404, error("unknown location"));
            return;
        }
        ZonedDateTime now = ZonedDateTime.now(zone);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("timezone", zoneName);
        answer.put("datetime", now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        answer.put("utc_offset", now.getOffset().getId());
        answer.put("unixtime", now.toEpochSecond());
        answer.put("day_of_week", now.getDayOfWeek().getValue() % 7);
        answer(exchange, 200, answer);
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", description);
        return answer;
    }
}
