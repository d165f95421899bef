/*
 * Stand-in for the servers the app's code names (the pool order check, and what later parts add):
 * one JDK HttpServer on loopback that computes each answer from the request and its own memory.
 * Run: java -cp target/classes standin.StandInServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
    /** Pool orders this server knows: query id -> state (0 unconfirmed, 1 confirmed, 2 failed). */
    public final Map<String, Integer> orderStates = new ConcurrentHashMap<>();
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/pool/order/check", this::orderCheck);
        // Each part of the app adds its servers' endpoints below, from a file of its own.
        GameServer.register(this);
        WebSdkServer.register(this);
        AccountServer.register(this);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Serves path (and what lies under it) with handler. */
    public void handle(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers each id asked for (queryIds, or confirmIds after confirming them) with its state. */
    private void orderCheck(HttpExchange ex) throws IOException {
        try {
            send(ex, 200, "application/json", orderStates(new JSONObject(body(ex))));
        } catch (JSONException e) {
            send(ex, 400, "text/plain", e.toString());
        }
    }

    private String orderStates(JSONObject request) throws JSONException {
        String ids = request.optString("queryIds");
        if (request.has("confirmIds")) {
            ids = request.getString("confirmIds");
            for (String id : ids.split(",")) {
                orderStates.computeIfPresent(id, (k, v) -> 1);
            }
        }
        JSONObject answer = new JSONObject();
        for (String id : ids.split(",")) {
            Integer state = orderStates.get(id);
            if (state != null) {
                answer.put(id, new JSONObject().put("queryId", id).put("state", state).toString());
            }
        }
        return answer.toString();
    }

    static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("stand-in server at " + server.url());
    }
}
