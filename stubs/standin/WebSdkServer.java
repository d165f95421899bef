/*
 * Stand-in for the web SDK's server and CDN (com.zalrilin.sdk.Constant's server_url / cdn_url):
 * auto login, logs, the Google purchase confirm, and the published pages (v.txt, zip, files).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebSdkServer {
    private static final Map<StandInServer, WebSdkServer> SERVERS = new ConcurrentHashMap<>();

    /** Accounts: open_id -> current login_key (a login hands out a new one). */
    public final Map<String, String> loginKeys = new ConcurrentHashMap<>();
    public final Map<String, Integer> loginCounts = new ConcurrentHashMap<>();
    /** Each /service/log request's params. */
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    /** Google purchases sent for confirming (signeddata), none of them verified here. */
    public final List<String> googlePurchases = new CopyOnWriteArrayList<>();
    /** Published pages: style -> file name -> text; version.txt holds the style's version. */
    public final Map<String, Map<String, String>> styles = new ConcurrentHashMap<>();
    private final StandInServer server;

    private WebSdkServer(StandInServer server) {
        this.server = server;
    }

    public static void register(StandInServer s) {
        WebSdkServer web = new WebSdkServer(s);
        SERVERS.put(s, web);
        s.handle("/sdk/login/json", web::login);
        s.handle("/service/log", web::log);
        s.handle("/service/confirm/google", web::confirmGoogle);
        s.handle("/static/", web::statics);
    }

    public static WebSdkServer of(StandInServer s) {
        return SERVERS.get(s);
    }

    /** Publishes a style's pages under a version: v.txt then offers its zip. */
    public void publish(String style, String version, Map<String, String> files) {
        Map<String, String> all = new TreeMap<>(files);
        all.put("version.txt", version);
        styles.put(style, all);
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex.getRequestURI().getRawQuery());
        String openId = p.get("open_id");
        String key = openId == null ? null : loginKeys.get(openId);
        JSONObject answer = new JSONObject();
        try {
            if (key == null || !key.equals(p.get("login_key"))) {
                answer.put("code", 1).put("msg", "login_key expired");
            } else {
                String newKey = UUID.randomUUID().toString().replace("-", "");
                loginKeys.put(openId, newKey);
                int count = loginCounts.merge(openId, 1, Integer::sum);
                long now = System.currentTimeMillis() / 1000;
                answer.put("code", 0).put("msg", new JSONObject().put("open_id", openId)
                        .put("login_count", String.valueOf(count)).put("login_key", newKey)
                        .put("timestamp", String.valueOf(now))
                        .put("token", StandInServer.md5(openId + "|" + newKey + "|" + now)));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInServer.send(ex, 200, "application/json", answer.toString());
    }

    private void log(HttpExchange ex) throws IOException {
        logs.add(StandInServer.params(ex.getRequestURI().getRawQuery()));
        StandInServer.send(ex, 200, "application/json", "{\"code\":0,\"count\":" + logs.size() + "}");
    }

    /** No Google key here to check a signature with: the purchase is recorded and not confirmed. */
    private void confirmGoogle(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(StandInServer.body(ex));
        String data = p.get("signeddata");
        if (data != null) {
            googlePurchases.add(data);
        }
        StandInServer.send(ex, 200, "application/json",
                data == null ? "{\"code\":2,\"msg\":\"no signeddata\"}" : "{\"code\":1,\"msg\":\"not verified\"}");
    }

    /** /static/{style}/v.txt, /static/{style}.zip and /static/{style}/{file}. */
    private void statics(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/static/".length());
        if (path.endsWith(".zip") && styles.containsKey(path.substring(0, path.length() - 4))) {
            byte[] zip = zip(styles.get(path.substring(0, path.length() - 4)));
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(zip);
            }
            return;
        }
        int slash = path.indexOf('/');
        Map<String, String> files = slash < 0 ? null : styles.get(path.substring(0, slash));
        if (files == null) {
            StandInServer.send(ex, 404, "text/plain", "no such style");
            return;
        }
        String style = path.substring(0, slash);
        String name = path.substring(slash + 1);
        if (name.equals("v.txt")) {
            StandInServer.send(ex, 200, "text/plain", files.get("version.txt") + "|" + StandInServer.md5(zip(files))
                    + "|" + server.url() + "/static/" + style + ".zip");
        } else if (files.containsKey(name)) {
            StandInServer.send(ex, 200, name.endsWith(".js") ? "application/javascript" : "text/html", files.get(name));
        } else {
            StandInServer.send(ex, 404, "text/plain", "no such file");
        }
    }

    private static byte[] zip(Map<String, String> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
