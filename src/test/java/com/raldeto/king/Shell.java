package com.raldeto.king;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.alvador.fengniao.sdk.framework.PoolSdkConfig;
import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.raldeto.sdk.PoolSDK;
import com.raldeto.sdk.U8SDK;
import com.raldeto.sdk.platform.U8Platform;
import com.raldeto.util.CommonUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Starts the program (MainActivity) against a stand-in server, with the singletons made anew. */
final class Shell {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    private Shell(String serverUrl) throws Exception {
        for (Class<?> c : new Class<?>[] {U8SDK.class, PoolSDK.class, U8Platform.class}) {
            set(c, null, "instance", null);
        }
        PoolSdkHelper.calls.clear();
        PoolSdkHelper.lastRole = null;
        CommonUtil.setInitDatas("");
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        // param.conf as read, its api and game URLs pointed at this test's server
        Properties conf = new Properties();
        conf.load(new InputStreamReader(activity.getAssets().open("param.conf"), "UTF-8"));
        Map<String, String> params = new HashMap<>();
        for (String key : conf.stringPropertyNames()) {
            params.put(key, conf.getProperty(key).replace("http://127.0.0.1:8790", serverUrl));
        }
        CommonUtil.setParams(params);
    }

    /** The program launched: created, then shown and its looper run until the game page is loaded. */
    static Shell launch(String serverUrl) throws Exception {
        return new Shell(serverUrl).show();
    }

    Shell show() throws Exception {
        controller.start().resume().visible();
        await(() -> CommonUtil.getGameUrl().equals(web().getLastLoadedUrl()));
        return this;
    }

    /** The page's bridge as the activity registered it. */
    YAPlatform bridge() {
        return (YAPlatform) web().getJavascriptInterface("AndroidJS");
    }

    /** How many of the game's log lines start with prefix. */
    static int logs(String prefix) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CommonUtil.GAME_TAG)) {
            n += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /** Runs the looper for about ms (timer threads deliver meanwhile). */
    void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() >= end);
    }

    /** Created only: the channel's init answer is still pending. */
    static Shell created(String serverUrl) throws Exception {
        return new Shell(serverUrl);
    }

    org.robolectric.shadows.ShadowWebView web() {
        return shadowOf((WebView) view("ya_webview"));
    }

    /** A view of activity_main by its name (the committed R's ids are not the packaged ones). */
    @SuppressWarnings("unchecked")
    <T extends android.view.View> T view(String name) {
        return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void config(String key, String value) throws Exception {
        Field f = PoolSdkConfig.class.getDeclaredField("configs");
        f.setAccessible(true);
        ((Properties) f.get(null)).setProperty(key, value);
    }

    static Object get(Object target, String name) throws Exception {
        Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target instanceof Class ? null : target);
    }

    static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
