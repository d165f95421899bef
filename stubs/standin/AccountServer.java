/*
 * Stand-in for the account SDK's servers (sign-in user.account.example, pay pay.account.example,
 * user center user.account-center.example and the agreement pages): accounts, text-message codes
 * and orders kept in memory; a wrong password is refused and every order stays unpaid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {
    private static final Map<StandInServer, AccountServer> SERVERS = new ConcurrentHashMap<>();

    /** Accounts by user name: {uid, userName, passwd, tel, realName}. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** The last code texted to each phone. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** Game user ids bound to each uid. */
    public final Map<String, String> gameBindings = new ConcurrentHashMap<>();
    /** Orders by order number: {outTradeNo, amount, payWay, status}; status 0 is unpaid. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Android ids of the devices activated. */
    public final Map<String, Integer> activations = new ConcurrentHashMap<>();
    /** When set, a login answer asks an account without a real name for one. */
    public volatile boolean realNameRequired = false;
    /** App ids refused at init (device activation and the pay verify), as for an app not opened on the server. */
    public final Set<String> refusedApps = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    public static void register(StandInServer s) {
        AccountServer a = new AccountServer();
        SERVERS.put(s, a);
        s.handle("/usr/", ex -> a.serve(ex, a::user));
        s.handle("/common/sendVerifyCode.do", ex -> a.serve(ex, a::user));
        s.handle("/user/identity/submit.do", ex -> a.serve(ex, a::user));
        s.handle("/api/v3/user/", ex -> a.serve(ex, a::phone));
        s.handle("/pay/", ex -> a.serve(ex, a::pay));
        s.handle("/center/", ex -> a.page(ex, "用户中心", "<p id='user'></p><script>"
                + "window.onYDJsBridgeCallback=function(id,m,v){document.getElementById('user').textContent=v;};"
                + "if(window.YDJsBridge){YDJsBridge.call('getUserInfo','{}','user');}</script>"
                + "<a href='javascript:YDJsBridge.call(\"switchAccount\",\"{}\",\"s\")'>切换账号</a>"));
        s.handle("/help/", ex -> a.page(ex, "服务协议", "<p>使用本服务即表示同意本协议。</p>"));
    }

    /** The account memory of the stand-in server s. */
    public static AccountServer of(StandInServer s) {
        return SERVERS.get(s);
    }

    private interface Endpoint {
        JSONObject answer(String path, Map<String, String> form, HttpExchange ex) throws Exception;
    }

    private void serve(HttpExchange ex, Endpoint endpoint) throws IOException {
        // no kept-alive connections: a client must not reuse one to a server (or port) since stopped
        ex.getResponseHeaders().set("Connection", "close");
        try {
            Map<String, String> form = StandInServer.params(StandInServer.body(ex));
            String path = ex.getRequestURI().getPath();
            JSONObject answer = endpoint.answer(path, form, ex);
            if (answer != null) {
                StandInServer.send(ex, 200, "application/json", answer.toString());
            }
        } catch (Exception e) {
            StandInServer.send(ex, 400, "text/plain", e.toString());
        }
    }

    private void page(HttpExchange ex, String title, String body) throws IOException {
        StandInServer.send(ex, 200, "text/html", "<html><head><meta charset='utf-8'><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    private static JSONObject ok(Object content) throws JSONException {
        return new JSONObject().put("statusCode", 200).put("content", content.toString());
    }

    private static JSONObject refused(int status, String message) throws JSONException {
        return new JSONObject().put("statusCode", status).put("content", message);
    }

    /** The signed-form endpoints of the sign-in server: json carries the request. */
    private JSONObject user(String path, Map<String, String> form, HttpExchange ex) throws Exception {
        JSONObject req = new JSONObject(form.getOrDefault("json", "{}"));
        switch (path) {
            case "/usr/login.do": {
                JSONObject acc = find(req.optString("userName"));
                String sent = req.optString("passwd");
                if (acc == null || !(sent.equals(acc.getString("passwd")) || sent.equals(StandInServer.md5(acc.getString("passwd"))))) {
                    return refused(401, "账号或密码错误");
                }
                return ok(new JSONObject().put("uid", acc.get("uid")).put("userName", acc.get("userName"))
                        .put("tel", acc.optString("tel")).put("identitySwitch", realNameRequired && !acc.has("realName")));
            }
            case "/usr/regist.do": {
                String name = req.optString("userName");
                if (!req.optString("passwd").equals(req.optString("checkPass")) || req.optString("passwd").isEmpty()) {
                    return refused(400, "两次输入的密码不一致");
                }
                if (find(name) != null) {
                    return refused(409, "账号已存在");
                }
                JSONObject acc = create(name, req.getString("passwd"), "");
                return ok(new JSONObject().put("uid", acc.get("uid")).put("userName", name));
            }
            case "/usr/registOne.do": {
                String name;
                do {
                    name = "yd" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                String passwd = new BigInteger(40, random).toString(36);
                JSONObject acc = create(name, passwd, "");
                return ok(new JSONObject().put("uid", acc.get("uid")).put("userName", name).put("passwd", passwd));
            }
            case "/usr/resetPasswd.do": {
                String tel = req.optString("tel");
                JSONObject acc = find(tel);
                if (acc == null || tel.isEmpty()) {
                    return refused(404, "该手机号未注册");
                }
                if (!req.optString("verifyCode").equals(sentCodes.get(tel))) {
                    return refused(400, "验证码错误");
                }
                if (!req.optString("passwd").equals(req.optString("checkPass"))) {
                    return refused(400, "两次输入的密码不一致");
                }
                sentCodes.remove(tel);
                acc.put("passwd", req.getString("passwd"));
                return ok(new JSONObject().put("uid", acc.get("uid")).put("userName", acc.get("userName")));
            }
            case "/common/sendVerifyCode.do":
                return text(req.optString("tel")) ? ok(new JSONObject()) : refused(400, "手机号格式不正确");
            case "/usr/bindGame.do": {
                String uid = req.optString("uid");
                if (accounts.values().stream().noneMatch(a -> a.optString("uid").equals(uid)) || req.optString("gameUid").isEmpty()) {
                    return refused(404, "账号不存在");
                }
                gameBindings.put(uid, req.getString("gameUid"));
                return ok(new JSONObject().put("uid", uid).put("gameUid", req.getString("gameUid")));
            }
            case "/user/identity/submit.do": {
                String uid = req.optString("uid");
                JSONObject acc = accounts.values().stream().filter(a -> a.optString("uid").equals(uid)).findFirst().orElse(null);
                if (acc == null || !req.optString("identityNo").matches("\\d{15}|\\d{17}[\\dXx]") || req.optString("realName").isEmpty()) {
                    return refused(400, "身份证格式不正确");
                }
                acc.put("realName", req.getString("realName"));
                return ok(new JSONObject().put("uid", uid));
            }
            case "/usr/deviceActive.do":
                return activate(form);
            default:
                return refused(404, "no such action " + path);
        }
    }

    /** The phone endpoints: plain forms, answered with a message. */
    private JSONObject phone(String path, Map<String, String> form, HttpExchange ex) throws Exception {
        String tel = form.getOrDefault("tel", "");
        if (path.endsWith("/verify/code")) {
            return text(tel) ? new JSONObject().put("statusCode", 200).put("message", "验证码已发送")
                    : new JSONObject().put("statusCode", 400).put("message", "手机号格式不正确");
        }
        if (!form.getOrDefault("verifyCode", "").equals(sentCodes.get(tel)) || tel.isEmpty()) {
            return new JSONObject().put("statusCode", 400).put("message", "验证码错误");
        }
        sentCodes.remove(tel);
        JSONObject acc = find(tel);
        if (acc == null) {
            acc = create(tel, new BigInteger(40, random).toString(36), tel);
        }
        return ok(new JSONObject().put("userName", acc.get("userName")).put("passwd", acc.get("passwd")))
                .put("message", "注册成功");
    }

    /** The pay server: pay ways, orders (all unpaid) and their query, and the wap pay page. */
    private JSONObject pay(String path, Map<String, String> form, HttpExchange ex) throws Exception {
        JSONObject req = new JSONObject(form.getOrDefault("json", "{}"));
        switch (path) {
            case "/pay/initalVerify.do":
                return refusedApps.contains(form.get("appID")) ? refused(403, "应用未开通")
                        : ok(new JSONObject().put("packageName", req.optString("packageName")));
            case "/pay/getAllPayWay.do": {
                int amount = req.optInt("amount");
                if (amount <= 0 || req.optString("productNo").isEmpty()) {
                    return refused(400, "商品或金额有误");
                }
                JSONArray ways = new JSONArray()
                        .put(new JSONObject().put("pcode", "Z").put("name", "支付宝"))
                        .put(new JSONObject().put("pcode", "W").put("name", "微信支付"))
                        .put(new JSONObject().put("pcode", "B").put("name", "网银支付"));
                return ok(ways).put("amount", amount);
            }
            case "/pay/submitOrder.do": {
                String orderNo = req.optString("orderNo");
                String payWay = req.optString("payWay");
                String wapOrApp = "W".equalsIgnoreCase(payWay) ? "WXWAP" : ("Z".equalsIgnoreCase(payWay) || "B".equalsIgnoreCase(payWay)) ? "WAP" : null;
                if (wapOrApp == null || orderNo.isEmpty()) {
                    return refused(400, "不支持的支付方式");
                }
                orders.put(orderNo, new JSONObject().put("outTradeNo", orderNo).put("amount", Integer.parseInt(req.optString("amount", "0")))
                        .put("payWay", payWay).put("status", 0));
                String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/pay/wap?orderNo=" + orderNo
                        + "&returnurl=" + req.optString("returnurl");
                return new JSONObject().put("statusCode", 200).put("pay_channel", wapOrApp).put("payWay", payWay)
                        .put("wapOrApp", wapOrApp).put("url", url);
            }
            case "/pay/query": {
                JSONArray found = new JSONArray();
                for (String no : form.getOrDefault("orders", "").split(",")) {
                    if (orders.containsKey(no)) {
                        found.put(orders.get(no));
                    }
                }
                return new JSONObject().put("statusCode", 200).put("orders", found);
            }
            case "/pay/wap": {
                Map<String, String> q = StandInServer.params(ex.getRequestURI().getRawQuery());
                JSONObject order = orders.get(q.getOrDefault("orderNo", ""));
                page(ex, "支付", order == null ? "<p>订单不存在</p>" : "<p>订单 " + order.getString("outTradeNo")
                        + " 未支付（本机替身服务器不收款）</p><a href='" + q.get("returnurl") + "?resultCode=cancel'>返回</a>");
                return null;
            }
            default:
                return refused(404, "no such action " + path);
        }
    }

    private JSONObject activate(Map<String, String> form) throws Exception {
        if (refusedApps.contains(form.get("appID"))) {
            return refused(403, "应用未开通");
        }
        String device = new JSONObject(form.getOrDefault("ext", "{}")).optString("androidId");
        int seen = activations.merge(device, 1, Integer::sum);
        return new JSONObject().put("statusCode", 200).put("content", new JSONObject().put("sdkFlag", seen > 1 ? 1 : 0));
    }

    private boolean text(String tel) {
        if (!tel.matches("1[3-9]\\d{9}")) {
            return false;
        }
        sentCodes.put(tel, String.valueOf(100000 + random.nextInt(900000)));
        return true;
    }

    private JSONObject find(String nameOrTel) {
        JSONObject acc = accounts.get(nameOrTel);
        if (acc == null && !nameOrTel.isEmpty()) {
            acc = accounts.values().stream().filter(a -> nameOrTel.equals(a.optString("tel"))).findFirst().orElse(null);
        }
        return acc;
    }

    private JSONObject create(String name, String passwd, String tel) throws JSONException {
        JSONObject acc = new JSONObject().put("uid", String.valueOf(10000 + accounts.size())).put("userName", name)
                .put("passwd", passwd).put("tel", tel);
        accounts.put(name, acc);
        return acc;
    }
}
