// Stand-in for the game server (not the real one): a small HTTP server on this machine that answers
// the client's POSTs under /api/ with {"code","msg","data"}, keeping its state in memory.
package com.veldetro.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns the reply's data, or throws Refused. */
    public interface Handler {
        Object handle(Req req) throws Refused;
    }

    /** A refused request: code ≠ 0 and the message the client shows. */
    public static class Refused extends Exception {
        final int code;
        final Object data;

        public Refused(String msg) {
            this(1, msg, null);
        }

        public Refused(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A raw reply (e.g. the resource zip) sent as it is. */
    public static class Raw {
        final int status;
        final byte[] bytes;

        public Raw(int status, byte[] bytes) {
            this.status = status;
            this.bytes = bytes;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    public final Store store = new Store();

    public StubServer() {
        BootApi.register(this);
        LoginApi.register(this);
        HomeApi.register(this);
        AttrApi.register(this);
        BagApi.register(this);
        FightApi.register(this);
        DungeonApi.register(this);
        TreeApi.register(this);
        PetApi.register(this);
        MoreApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. Returns the base address, ending in /api/. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String token = exchange.getRequestHeaders().getFirst("access-token");
        String query = exchange.getRequestURI().getRawQuery();
        if ((token == null || token.isEmpty()) && query != null && query.startsWith("access-token=")) {
            token = URLDecoder.decode(query.substring("access-token=".length()), StandardCharsets.UTF_8);
        }
        if ((token == null || token.isEmpty()) && json.has("access-token")) {
            token = json.get("access-token").getAsString();
        }
        Req req = new Req(this, path, json, token);
        Handler handler = routes.get(path);
        int status = 200;
        Object reply;
        synchronized (store) {
            try {
                if (handler == null) {
                    throw new Refused(404, "unknown endpoint " + path, null);
                }
                Object data = handler.handle(req);
                if (data instanceof Raw) {
                    send(exchange, ((Raw) data).status, ((Raw) data).bytes, "application/zip");
                    return;
                }
                reply = envelope(0, "success", data == null ? new HashMap<>() : data);
            } catch (Refused refused) {
                if (refused.code == 401) {
                    status = 401;
                }
                reply = envelope(refused.code, refused.getMessage(), refused.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = envelope(500, String.valueOf(e.getMessage()), null);
            }
        }
        send(exchange, status, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Builds a JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Game server stand-in at " + new StubServer().start(port));
    }
}
