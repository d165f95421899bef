package com.bravitor.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.AccountServer;
import standin.StandInServer;

/** A game activity that has called YDAccount.init against the stand-in server. */
public abstract class AccountTestBase {
    protected StandInServer server;
    protected AccountServer accounts;
    protected Activity game;
    /**
     * Copy-on-write lists, so they can be appended on one thread and read on another.
     */
    protected final List<String> inits = new CopyOnWriteArrayList<>();
    protected final List<String> logins = new CopyOnWriteArrayList<>();
    protected final List<String> pays = new CopyOnWriteArrayList<>();
    protected final List<String> switches = new CopyOnWriteArrayList<>();

    protected final YDCallBack callback = new YDCallBack() {
        public void onInitResult(String result) { inits.add(result); }
        public void onLoginResult(String result) { logins.add(result); }
        public void onPayResult(String result) { pays.add(result); }
        public void onLogout() { }
        public void onSwitchAccount() { switches.add("switch"); }
    };

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        accounts = AccountServer.of(server);
        // Sends the SDK's debug-mode requests to this test's server; port 0 means its port differs
        // on every run.
        AppConfig.mIsDebug = true;
        AppConfig.DEBUG_MODE_HOST = server.url() + "/";
        // Static flags survive between tests in the same JVM, so they are reset before each one.
        YDAccount.isGetPre = false;
        YdPay.isInitSucc = false;
        // The SDK's singletons keep the first activity and context they were given; each test is a new app.
        for (String[] f : new String[][]{{"ui.UserCenterWebView", "mUserCenterWebView"},
                {"ui.WebViewJsFunction", "sInstance"}, {"net.LoginServiceProxy", "sInstance"},
                {"ui.FloatView", "mFloatViewInstance"}, {"activity.LoginSDKActivity", "mFloatViewInstance"},
                {"activity.LoginSDKActivity", "login_flag"}}) {
            Field field = Class.forName("com.bravitor.account." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // A primitive field cannot be set to null, hence the type check: the boolean field
            // goes back to false and the others to null.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Puts a fixed signature on the app's own package info, so signature lookups made during
        // the SDK's work find one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        // setup() takes the activity through create, start and resume, so the SDK is handed a
        // running activity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected JSONObject account(String name, String password, String tel) throws Exception {
        // The password is stored only as its MD5 hash and the uid is 'u-' plus the name, e.g.
        // 'u-player1'; the entry is keyed by name.
        JSONObject acc = new JSONObject().put("uid", "u-" + name).put("userName", name)
                .put("passwd", MD5Utils.md5(password)).put("tel", tel);
        accounts.accounts.put(name, acc);
        return acc;
    }

    /** Types name and password into the login page and taps login. */
    protected void typeLogin(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(ResUtils.getId("username"))).setText(name);
        ((EditText) screen.findViewById(ResUtils.getId("password"))).setText(password);
        click(screen, "login");
    }

    protected static void click(Activity screen, String id) {
        screen.findViewById(ResUtils.getId(id)).performClick();
        // Idles the main looper so work the click posted has run before the test checks anything.
        idle();
    }

    protected static void type(Activity screen, String id, String text) {
        ((EditText) screen.findViewById(ResUtils.getId(id))).setText(text);
    }

    protected static CharSequence error(Activity screen, String id) {
        // The message placed on the field with setError, or null when there is none.
        return ((EditText) screen.findViewById(ResUtils.getId(id))).getError();
    }

    /** Inits, logs name in through the login screen and waits for the game's result. */
    protected ActivityController<LoginSDKActivity> loggedIn(String name, String password) throws Exception {
        init();
        ActivityController<LoginSDKActivity> screen = openLogin();
        typeLogin(screen.get(), name, password);
        // Returns once at least one login result has reached the callback, and hands back the
        // login screen's controller for further steps.
        waitFor(() -> !logins.isEmpty());
        return screen;
    }

    /** The views the SDK has put straight into the window (ball, user center). */
    protected List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    protected void init() {
        YDAccount.getInstance().init(game, "app1", "key1", callback);
        waitFor(() -> accounts.activations.size() > 0);
    }

    /** Calls YDAccount.login as a game does and opens the screen it starts. */
    protected ActivityController<LoginSDKActivity> openLogin() {
        YDAccount.getInstance().login(game);
        // Robolectric only records the started intent, so the activity is built here from that
        // intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(LoginSDKActivity.class, started).setup();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (requests answer on their own threads). */
    protected static void waitFor(BooleanSupplier cond) {
        // 500 rounds with 20 ms sleeps, about 10 seconds. The condition is checked once more after
        // the loop, so a timeout fails with 'timed out'.
        for (int i = 0; i < 500; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", cond.getAsBoolean());
    }
}
