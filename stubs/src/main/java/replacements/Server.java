// Part of the replacements for the app's outside HTTP services (see Replacements): a JDK
// HttpServer on a free local port with the request parsing the services share (form fields, JSON,
// multipart parts) and JSON answers.
package replacements;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class Server {
    protected static final Gson GSON = new Gson();
    private final HttpServer server;

    protected Server() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", exchange -> {
            try {
                synchronized (this) {
                    handle(exchange, exchange.getRequestURI().getPath(), read(exchange.getRequestBody()));
                }
            } catch (RuntimeException e) {
                answer(exchange, 400, error(String.valueOf(e.getMessage())));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** The address the app is pointed at, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stops answering: the service is down from now on. */
    public void stop() {
        server.stop(0);
    }

    protected abstract void handle(HttpExchange exchange, String path, byte[] body) throws IOException;

    /** The service's answer to a request it refuses. */
    protected abstract Object error(String description);

    protected static void answer(HttpExchange exchange, int code, Object json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, bytes);
    }

    protected static void answer(HttpExchange exchange, int code, String type, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        send(exchange, code, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The service's data, a JSON resource of stubs/. */
    protected static com.google.gson.JsonObject resource(String name) {
        try (java.io.Reader in = new java.io.InputStreamReader(Server.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Fields of an application/x-www-form-urlencoded body. */
    protected static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    protected static JsonElement json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    /** The parts of a multipart/form-data body by field name: its file name, type and bytes. */
    protected static Map<String, Part> multipart(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        for (String section : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = section.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            Part part = new Part();
            String name = null;
            for (String header : section.substring(0, headersEnd).trim().split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition")) {
                    name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                } else if (header.toLowerCase().startsWith("content-type")) {
                    part.type = header.substring(header.indexOf(':') + 1).trim();
                }
            }
            String content = section.substring(headersEnd + 4, section.length() - 2);
            part.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name != null) parts.put(name, part);
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        int start = header.indexOf(" " + key + "=\"");
        if (start < 0) start = header.indexOf(";" + key + "=\"");
        if (start < 0) return null;
        start += key.length() + 3;
        return header.substring(start, header.indexOf('"', start));
    }

    public static final class Part {
        public String fileName;
        public String type;
        public byte[] bytes;
    }
}
