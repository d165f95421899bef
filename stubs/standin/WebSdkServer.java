/*
 * Stand-in for the web SDK's server and CDN (com.zalrilin.sdk.Constant's server_url / cdn_url):
 * sign-in by name or WeChat code, auto login, pay orders, logs, the Google purchase confirm, and the
 * published pages (v.txt, zip, files). Nothing is checked against a real account or paid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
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
    /** Accounts signed in by name: open_id -> password. */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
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
        s.handle("/sdk/login", web::nameLogin);
        s.handle("/user/auth2/weixin", web::weixinLogin);
        s.handle("/sdk/pay", web::pay);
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
                int count = signIn(openId);
                String newKey = loginKeys.get(openId);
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

    /** Hands the account a new login_key; answers its login count. */
    private int signIn(String openId) {
        loginKeys.put(openId, newId());
        return loginCounts.merge(openId, 1, Integer::sum);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Sends the page on to the SDK's sdk:// URL. */
    private static void redirect(HttpExchange ex, String to) throws IOException {
        ex.getResponseHeaders().set("Location", to);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private void signedIn(HttpExchange ex, String openId) throws IOException {
        int count = signIn(openId);
        redirect(ex, "sdk://login?open_id=" + openId + "&login_key=" + loginKeys.get(openId) + "&login_count=" + count);
    }

    /** login.html's sign-in: an unknown name is registered with its password, a known one must match it. */
    private void nameLogin(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex.getRequestURI().getRawQuery());
        String openId = StandInServer.md5("name|" + p.get("username"));
        String password = p.getOrDefault("password", "");
        String known = passwords.putIfAbsent(openId, password);
        if (known != null && !known.equals(password)) {
            redirect(ex, "sdk://error?msg=wrong_password");
        } else {
            signedIn(ex, openId);
        }
    }

    /** open_url's WeChat sign-in: no WeChat to ask here, so the code names the account. */
    private void weixinLogin(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex.getRequestURI().getRawQuery());
        signedIn(ex, StandInServer.md5("weixin|" + p.get("code")));
    }

    /** pay.html's order, made from the params the page was opened with, for sdk://alipay or sdk://weixin. */
    private void pay(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex.getRequestURI().getRawQuery());
        String orderId = newId();
        if ("weixin".equals(p.get("way"))) {
            String fields = "appid=" + p.get("app_id") + "&noncestr=" + newId()
                    + "&package=" + URLEncoder.encode("Sign=WXPay", StandardCharsets.UTF_8) + "&partnerid=standin"
                    + "&prepayid=wx" + orderId + "&timestamp=" + System.currentTimeMillis() / 1000;
            redirect(ex, "sdk://weixin?" + fields + "&sign=" + StandInServer.md5(fields));
            return;
        }
        String order = "out_trade_no=\"" + orderId + "\"&subject=\"" + p.get("role_name") + "\"&body=\""
                + p.get("server_id") + "|" + p.get("server_name") + "|" + p.get("callback") + "|" + p.get("open_id")
                + "\"&total_fee=\"" + p.get("amount") + "\"";
        order += "&sign=\"" + StandInServer.md5(order) + "\"&sign_type=\"MD5\"";
        redirect(ex, "sdk://alipay?" + URLEncoder.encode(order, StandardCharsets.UTF_8));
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
