/*
 * Checks the pool user plugin's rules as seen by the game: a login asked for before init is
 * replayed, failed channel logins reach the page as failed tokens, and some channels hold or delay
 * a repeated login. It also checks that a logout started by the plugin is muted, which channel
 * feature switchLogin picks, the flags in the token and the channel key. Results reach the game as
 * javascript: loginResult calls, read back with lastToken(), and Shell.logs counts each named
 * callback. Channel behavior is chosen through Shell.config, and CHECK_TIMEOUT is a static field
 * on PoolSDK that one test lowers.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvador.fengniao.sdk.framework.PoolLoginListener;
import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.raldeto.sdk.IUser;
import com.raldeto.sdk.PoolSDK;
import com.raldeto.sdk.U8SDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pool plugin's own rules, on the user plugin the program created (U8SDK's). */
@RunWith(RobolectricTestRunner.class)
public class PoolPluginTest extends ShellTestBase {
    @After
    public void resetCheckTimeout() throws Exception {
        // CHECK_TIMEOUT is static, so it is set back to 20000 after every test; one test lowers it
        // to 1500.
        Shell.set(PoolSDK.class, null, "CHECK_TIMEOUT", 20000);
    }

    private static IUser user() {
        return U8SDK.getInstance().getUser();
    }

    private static JSONObject lastToken(Shell shell) throws Exception {
        String url = shell.web().getLastLoadedUrl();
        // Cuts off the loginResult( prefix and the closing bracket to get the token's JSON.
        return new JSONObject(url.substring("javascript:game.JSBridge.loginResult(".length(), url.length() - 1));
    }

    @Test
    public void loginBeforeInitIsReplayedOnceInitIsDone() throws Exception {
        // The activity is only created, so init is not done and the channel's login is not called
        // yet.
        Shell shell = Shell.created(server.url());
        user().login();
        assertFalse(PoolSdkHelper.calls.contains("login"));
        // Showing the activity finishes init, and the held login is then run once.
        shell.show();
        shell.await(() -> Shell.logs("onLoginResult") == 1);
        assertEquals(1, Shell.logs("onLoginResult"));
        assertTrue(PoolSdkHelper.calls.contains("login"));
    }

    @Test
    public void aFailedChannelLoginReachesTheGameAsAFailedToken() throws Exception {
        Shell shell = Shell.launch(server.url());
        user().login();
        shell.await(() -> Shell.logs("onLoginResult") == 1);
        ((PoolLoginListener) Shell.get(PoolSdkHelper.class, "loginListener")).onLoginFailed("cancelled");
        shell.await(() -> Shell.logs("onLoginResult") == 2);
        assertEquals(2, Shell.logs("onLoginResult"));
        assertFalse(lastToken(shell).getBoolean("suc"));
        assertEquals("cancelled", lastToken(shell).getString("extension"));
    }

    @Test
    public void specialChannelForcesReloginAndHoldsTheResultUntilLoginOrTimeout() throws Exception {
        Shell shell = Shell.launch(server.url());
        // With this channel name, the second login forces a relogin and holds its result until the
        // next login or the timeout.
        Shell.config("sdksimplename", "baidu");
        user().login();
        shell.await(() -> Shell.logs("onLoginResult") == 1);
        assertEquals("first login is not held", 1, Shell.logs("onLoginResult"));

        user().login();
        shell.run(800);
        assertEquals(1, Shell.logs("onForceRelogin"));
        assertEquals("held", 1, Shell.logs("onLoginResult"));
        user().login();
        shell.await(() -> Shell.logs("onLoginResult") == 2);
        assertEquals("released by login", 2, Shell.logs("onLoginResult"));

        // Lowering the timeout to 1500 ms lets the held result go out on its own within the wait.
        Shell.set(PoolSDK.class, null, "CHECK_TIMEOUT", 1500);
        user().login();
        shell.run(200);
        assertEquals(2, Shell.logs("onForceRelogin"));
        assertEquals(2, Shell.logs("onLoginResult"));
        shell.await(() -> Shell.logs("onLoginResult") == 3);
        assertEquals("released by timeout", 3, Shell.logs("onLoginResult"));
    }

    @Test
    public void jingqiDelaysLoginUntilAskedAgainButNotAfterItsOwnLogout() throws Exception {
        Shell shell = Shell.launch(server.url());
        // With this channel name, a repeated login is delayed without a forced relogin until login
        // is asked for again.
        Shell.config("sdksimplename", "jingqi");
        user().login();
        shell.await(() -> Shell.logs("onLoginResult") == 1);
        user().login();
        shell.run(800);
        assertEquals("delayed", 1, Shell.logs("onLoginResult"));
        assertEquals(0, Shell.logs("onForceRelogin"));
        user().login();
        shell.await(() -> Shell.logs("onLoginResult") == 2);
        assertEquals(2, Shell.logs("onLoginResult"));

        // jingqi's logout switches the account: its logout is muted, its new login not delayed
        user().logout();
        shell.await(() -> Shell.logs("onLoginResult") == 3);
        assertTrue(PoolSdkHelper.calls.contains("switchAccount"));
        assertEquals(3, Shell.logs("onLoginResult"));
        assertEquals(0, Shell.logs("onLogout"));
    }

    @Test
    public void logoutMutesOnlyTheChannelCallbackItStarted() throws Exception {
        Shell shell = Shell.launch(server.url());
        // A logout the plugin starts itself is muted before it reaches the game.
        user().logout();
        shell.run(100);
        assertTrue(PoolSdkHelper.calls.contains("logout"));
        assertEquals(0, Shell.logs("onLogout"));
        // a logout the channel starts (here by switchLogin) reaches the game
        user().switchLogin();
        shell.await(() -> Shell.logs("onLogout") == 1);
        assertEquals(1, Shell.logs("onLogout"));
    }

    @Test
    public void switchLoginTakesTheFirstFeatureTheChannelHas() throws Exception {
        Shell shell = Shell.launch(server.url());
        // Each row gives hasswitchaccount, haslogout and haschannelcenter, then the first channel
        // call expected; the first feature set to true wins, and login is used when none is.
        String[][] cases = {
                {"true", "true", "true", "switchAccount"},
                {"false", "true", "true", "logout"},
                {"false", "false", "true", "openChannelCenter"},
                {"false", "false", "false", "login"}};
        for (String[] c : cases) {
            Shell.config("hasswitchaccount", c[0]);
            Shell.config("haslogout", c[1]);
            Shell.config("haschannelcenter", c[2]);
            PoolSdkHelper.calls.clear();
            shell.bridge().switchLogin();
            assertEquals(c[3], PoolSdkHelper.calls.get(0));
            // Lets the call's callbacks finish before the next row changes the config.
            shell.run(50);
        }
    }

    @Test
    public void tokensCarryTheSwitchAccountListAndTanwansFlags() throws Exception {
        Shell shell = Shell.launch(server.url());
        // The extras list "king_pool", this game's sub key, as a switch-account target, so the
        // login is reported as onSwitchAccount with both switch flags true.
        user().setupWithParams("{\"channelKey\":\"King_Pool\",\"extras\":\"{\\\"switchAccount\\\":[\\\"other\\\",\\\"king_pool\\\"]}\"}");
        user().login();
        shell.await(() -> Shell.logs("onSwitchAccount") == 1);
        assertEquals(1, Shell.logs("onSwitchAccount"));
        assertEquals(0, Shell.logs("onLoginResult"));
        JSONObject token = lastToken(shell);
        assertTrue(token.getBoolean("switchAccount"));
        assertTrue(token.getBoolean("switchLogin"));

        // After this channel name is set, both switch flags are false and userType is the channel
        // name.
        Shell.config("sdksimplename", "tanwan");
        user().login();
        shell.await(() -> Shell.logs("onLoginResult") == 1);
        token = lastToken(shell);
        assertFalse(token.getBoolean("switchAccount"));
        assertFalse(token.getBoolean("switchLogin"));
        assertEquals("tanwan", token.getString("userType"));
    }

    @Test
    public void channelKeyIsThePoolSubKeyWhenItHasTheFormAB() throws Exception {
        Shell.launch(server.url());
        // The plugin and YAPlatform both give "king_pool", the channel key the launch test reads
        // from the init data.
        assertEquals("king_pool", user().getGameSubKey());
        assertEquals("king_pool", YAPlatform.getChannelKey());
    }
}
