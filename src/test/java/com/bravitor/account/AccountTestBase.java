package com.bravitor.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.LoginSDKActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = StandInServer.start(0);
        accounts = AccountServer.of(server);
        AppConfig.mIsDebug = true;
        AppConfig.DEBUG_MODE_HOST = server.url() + "/";
        YDAccount.isGetPre = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void grantPhoneState(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        } else {
            shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE");
        }
    }

    protected void init() {
        YDAccount.getInstance().init(game, "app1", "key1", callback);
        waitFor(() -> accounts.activations.size() > 0);
    }

    /** Calls YDAccount.login as a game does and opens the screen it starts. */
    protected ActivityController<LoginSDKActivity> openLogin() {
        YDAccount.getInstance().login(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(LoginSDKActivity.class, started).setup();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (requests answer on their own threads). */
    protected static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 250; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", cond.getAsBoolean());
    }
}
