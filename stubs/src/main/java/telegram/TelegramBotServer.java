// Replacement for the Telegram Bot API (api.telegram.org), written for this project: the app's
// messages to a brand's chat (reservations, master-class sign-ups) go to its sendMessage method.
// It keeps each message per chat with the bot's token and answers as Telegram does: the sent
// message, numbered per chat, or ok=false with the reason.
package telegram;

import com.sun.net.httpserver.HttpExchange;

import replacements.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TelegramBotServer extends Server {
    private final Map<String, List<Message>> chats = new HashMap<>();

    /** The messages a chat has received, oldest first. */
    public synchronized List<Message> messages(String chatId) {
        return new ArrayList<>(chats.getOrDefault(chatId, new ArrayList<>()));
    }

    @Override
    protected void handle(HttpExchange exchange, String path, byte[] body) throws IOException {
        // /bot<token>/<method>
        String[] parts = path.split("/");
        if (parts.length != 3 || !parts[1].startsWith("bot") || parts[1].length() == 3) {
            answer(exchange, 404, error("Not Found"));
            return;
        }
        if (!parts[2].equals("sendMessage")) {
            answer(exchange, 404, error("Not Found: method not found"));
            return;
        }
        Map<String, String> fields = form(body);
        String query = exchange.getRequestURI().getQuery();
        if (query != null) fields.putAll(form(query.getBytes()));
        String chatId = fields.get("chat_id");
        String text = fields.get("text");
        if (chatId == null || chatId.isEmpty()) {
            answer(exchange, 400, error("Bad Request: chat_id is empty"));
            return;
        }
        if (text == null || text.trim().isEmpty()) {
            answer(exchange, 400, error("Bad Request: message text is empty"));
            return;
        }
        List<Message> messages = chats.computeIfAbsent(chatId, id -> new ArrayList<>());
        Message message = new Message(messages.size() + 1, parts[1].substring(3), text, fields.get("parse_mode"));
        messages.add(message);

        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("id", chatId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("message_id", message.id);
        result.put("chat", chat);
        result.put("date", System.currentTimeMillis() / 1000);
        result.put("text", text);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", true);
        answer.put("result", result);
        answer(exchange, 200, answer);
    }

    @Override
    protected Object error(String description) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", false);
        answer.put("description", description);
        return answer;
    }

    public static final class Message {
        public final int id;
        public final String token;
        public final String text;
        public final String parseMode;

        Message(int id, String token, String text, String parseMode) {
            this.id = id;
            this.token = token;
            this.text = text;
            this.parseMode = parseMode;
        }
    }
}
