/*
 * Stand-in for the game's own servers named by param.conf: the api server's channel data
 * (/server/{channelKey}/channel.json) and the game page (/game/...), both computed from the request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    /** How often each channel key's data was asked for. */
    private final Map<String, AtomicInteger> asked = new ConcurrentHashMap<>();

    public static void register(StandInServer server) {
        GameServer game = new GameServer();
        server.handle("/server/", game::channel);
        server.handle("/game/", game::page);
    }

    /** /server/{channelKey}/channel.json?{time}: the channel key split into game and channel. */
    private void channel(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        if (parts.length != 4 || !parts[3].equals("channel.json") || parts[2].isEmpty()) {
            StandInServer.send(ex, 404, "text/plain", "no channel at " + ex.getRequestURI().getPath());
            return;
        }
        String key = parts[2];
        int underscore = key.indexOf('_');
        try {
            JSONObject data = new JSONObject()
                    .put("channelKey", key)
                    .put("game", underscore > 0 ? key.substring(0, underscore) : key)
                    .put("channel", underscore > 0 ? key.substring(underscore + 1) : "")
                    .put("requestTime", ex.getRequestURI().getQuery())
                    .put("serverTime", System.currentTimeMillis())
                    .put("visits", asked.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet());
            StandInServer.send(ex, 200, "application/json", data.toString());
        } catch (JSONException e) {
            StandInServer.send(ex, 500, "text/plain", e.toString());
        }
    }

    /** The game page: a JSBridge that shows what the shell calls and answers through AndroidJS. */
    private void page(HttpExchange ex) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>game</title></head><body>"
                + "<p>page " + ex.getRequestURI().getPath().replace("<", "&lt;") + "</p><pre id=\"log\"></pre><script>"
                + "function show(s){document.getElementById('log').textContent+=s+'\\n';}"
                + "var game={JSBridge:{"
                + "initData:function(d){show('initData '+JSON.stringify(d));AndroidJS.login();},"
                + "loginResult:function(t){show('loginResult '+JSON.stringify(t));AndroidJS.removeLoadingView();},"
                + "exitGame:function(){AndroidJS.exitGame();}}};"
                + "window.onload=function(){AndroidJS.initData();};"
                + "</script></body></html>";
        StandInServer.send(ex, 200, "text/html", html);
    }
}
