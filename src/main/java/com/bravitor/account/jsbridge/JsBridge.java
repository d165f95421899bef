/*
 * Exposes itself to page script as YDJsBridge and sends each call to the handler registered under
 * that name. The answer is built into a javascript: URL that runs window.onYDJsBridgeCallback.
 * JavascriptInterface calls arrive off the main thread, so evaluate moves to the main looper
 * before touching the WebView.
 */
package com.bravitor.account.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge between a page and the handlers registered here. The page calls
 * {@code YDJsBridge.call(name, paramJson, callbackId)}; a handler answers through its
 * ServerCallback, which runs {@code onYDJsBridgeCallback(callbackId, method, value)} in the page.
 */
public class JsBridge {
    public static final String NAME = "YDJsBridge";
    public static boolean DEBUG = false;

    private final WebView webView;
    /**
     * Keyed by getName(); a later register with the same name replaces the earlier handler.
     */
    private final Map<String, SimpleServerHandler> handlers = new HashMap<String, SimpleServerHandler>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, NAME);
    }

    public void register(SimpleServerHandler handler) {
        handlers.put(handler.getName(), handler);
    }

    /** Called when a page has finished loading: tells the page the bridge is there. */
    public void monitor(String url) {
        if (DEBUG) {
            Log.d("JsBridge", "page ready: " + url);
        }
        evaluate("window.onYDJsBridgeReady && window.onYDJsBridgeReady()");
    }

    @JavascriptInterface
    public void call(String name, String param, final String callbackId) {
        if (DEBUG) {
            Log.d("JsBridge", "call " + name + " " + param);
        }
        SimpleServerHandler handler = handlers.get(name);
        // Unknown names are dropped silently, and the page's callback does not fire for them.
        if (handler == null) {
            return;
        }
        // A null param reaches the handler as "{}", so handlers get an empty JSON object instead
        // of null.
        handler.handle(param == null ? "{}" : param, new ServerCallback() {
            @Override
            public void invoke(String callbackMethod, Marshallable value) {
                String text = value == null ? null : value.marshall();
                // Each argument goes through JSONObject.quote, so quotes and newlines in ids or
                // values are escaped as JSON string literals; a null value becomes a bare null.
                evaluate("window.onYDJsBridgeCallback(" + JSONObject.quote(callbackId) + ","
                        + JSONObject.quote(callbackMethod) + "," + (text == null ? "null" : JSONObject.quote(text)) + ")");
            }
        });
    }

    private void evaluate(final String script) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + script);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            uiHandler.post(load);
        }
    }
}
