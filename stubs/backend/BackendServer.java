// Stand-in for the app's backend server (it can't be had here): serves every call the app makes,
// computed from data.json beside this file and from per-caller state kept in memory.
// Callers are known by the token they send in the Authorization header.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {
    static final int PAGE_SIZE = 10;

    private final JsonObject data;
    private final Map<String, Long> credits = new HashMap<>();
    private final Map<String, List<JsonObject>> transactions = new HashMap<>();
    private final Map<String, JsonObject> byTrackingCode = new HashMap<>();
    private final HttpServer server;

    /** Starts the stand-in on the loopback port (0: a free one). */
    public BackendServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/backend/data.json"))) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String caller = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        credits.putIfAbsent(caller, 0L);
        transactions.putIfAbsent(caller, new ArrayList<>());
        String query = exchange.getRequestURI().getQuery();
        int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
        JsonObject body = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        }
        JsonElement answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/settings":
                answer = data.get("settings");
                break;
            case "/api/items":
                answer = page(data.getAsJsonArray("items"), page);
                break;
            case "/api/user/profile":
                answer = creditOf(caller);
                break;
            case "/api/user/transactions":
                JsonArray list = new JsonArray();
                transactions.get(caller).forEach(list::add);
                answer = page(list, page);
                break;
            case "/api/transaction/store":
                answer = store(caller, body.get("item").getAsInt(), body.get("gateway").getAsString());
                break;
            case "/api/transaction/confirm":
                answer = confirm(caller, body.get("tracking_code").getAsString());
                break;
            default:
                answer = null;
        }
        send(exchange, answer);
    }

    /** One page of the list with its meta, or null for a page past the last. */
    private static JsonObject page(JsonArray all, int page) {
        int lastPage = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (page < 1 || page > lastPage) return null;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) items.add(all.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("last_page", lastPage);
        JsonObject result = new JsonObject();
        result.add("data", items);
        result.add("meta", meta);
        return result;
    }

    private JsonObject creditOf(String caller) {
        JsonObject result = new JsonObject();
        result.addProperty("credit_amount", String.valueOf(credits.get(caller)));
        return result;
    }

    /** Records a pending transaction of the item for the caller. */
    private JsonObject store(String caller, int itemId, String gateway) {
        for (JsonElement element : data.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("id").getAsInt() != itemId) continue;
            JsonObject transaction = new JsonObject();
            transaction.addProperty("tracking_code", "T" + (byTrackingCode.size() + 1000));
            transaction.addProperty("amount", item.get("amount_has_to_pay").getAsString());
            transaction.addProperty("credit", item.get("credit").getAsLong());
            transaction.addProperty("gateway", gateway);
            transaction.addProperty("status", "pending");
            transactions.get(caller).add(transaction);
            byTrackingCode.put(transaction.get("tracking_code").getAsString(), transaction);
            JsonObject result = new JsonObject();
            result.add("tracking_code", transaction.get("tracking_code"));
            return result;
        }
        return null;
    }

    /** Marks the caller's pending transaction paid and adds its credit. */
    private JsonObject confirm(String caller, String trackingCode) {
        JsonObject transaction = byTrackingCode.get(trackingCode);
        if (transaction == null || !transactions.get(caller).contains(transaction)
                || !"pending".equals(transaction.get("status").getAsString())) {
            return null;
        }
        transaction.addProperty("status", "paid");
        credits.merge(caller, transaction.get("credit").getAsLong(), Long::sum);
        return creditOf(caller);
    }

    private static void send(HttpExchange exchange, JsonElement answer) throws IOException {
        JsonObject reply = new JsonObject();
        if (answer instanceof JsonObject && ((JsonObject) answer).has("meta")) {
            reply = (JsonObject) answer;
        } else if (answer != null) {
            reply.add("data", answer);
        } else {
            reply.addProperty("message", "not found");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
