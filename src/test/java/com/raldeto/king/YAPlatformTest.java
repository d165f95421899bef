/*
 * Calls the page bridge YAPlatform the way the game page's script does, using the Shell launcher.
 * Results are read from three places: the URL the WebView last loaded, lines under the game log
 * tag, and PoolSdkHelper's recorded calls and last role. ShellTestBase gives each test its own
 * local server. Shell clears the SDK singletons and PoolSdkHelper's records before the activity is
 * built. Replies to the page arrive as javascript:game.JSBridge.<function>(<json>) URLs, and
 * jsArgument unwraps them.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alvador.fengniao.sdk.framework.Installation;
import com.alvador.fengniao.sdk.framework.PoolSdkHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's bridge AndroidJS (YAPlatform), called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class YAPlatformTest extends ShellTestBase {
    /**
     * Drops the prefix and the final character, the closing parenthesis, then parses the rest as
     * JSON. For example, javascript:game.JSBridge.initData({"channelKey":"king_pool"}) gives the
     * object {"channelKey":"king_pool"}. A wrong prefix fails the test, with the URL as the
     * message.
     */
    private static JSONObject jsArgument(String url, String function) throws Exception {
        String prefix = "javascript:game.JSBridge." + function + "(";
        assertTrue(url, url.startsWith(prefix));
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    @Test
    public void initDataHandsTheChannelDataToThePage() throws Exception {
        Shell shell = Shell.launch(server.url());
        shell.bridge().initData();
        // Shell.launch has already waited for the game page, so the reply counts as arrived once
        // the last loaded URL becomes a javascript: call.
        shell.await(() -> shell.web().getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("king_pool", jsArgument(shell.web().getLastLoadedUrl(), "initData").getString("channelKey"));
    }

    @Test
    public void loginPutsTheChannelAccountOnThePage() throws Exception {
        Shell shell = Shell.launch(server.url());
        shell.bridge().login();
        shell.await(() -> shell.web().getLastLoadedUrl().startsWith("javascript:"));
        JSONObject token = jsArgument(shell.web().getLastLoadedUrl(), "loginResult");
        assertTrue(token.getBoolean("suc"));
        // The expected openId is the device id that Installation reports, so in this setup the
        // pool login uses the device as the account.
        assertEquals(Installation.reportDeviceId(shell.activity), token.getString("openId"));
        assertEquals("pool", token.getString("userType"));
        assertEquals("king_pool", token.getString("subKey"));
        assertTrue(token.getBoolean("switchLogin"));
        assertFalse(token.getBoolean("switchAccount"));
        // Only the sign's length is asserted, 32 characters, not its value.
        assertEquals(32, token.getString("sign").length());
    }

    @Test
    public void payReportsNotInitedNoNetworkAndTheChannelsUnpaidAnswer() throws Exception {
        String pay = "{\"openId\":\"u1\",\"playerId\":\"p1\",\"serverId\":\"7\",\"serverName\":\"s7-east\","
                + "\"productId\":\"gem60\",\"productName\":\"60 gems\",\"amount\":\"6\",\"ext\":\"x\"}";
        // Created but not shown, so the channel's init answer has not come yet. Pay is therefore
        // refused with code 2 before any network check.
        Shell shell = Shell.created(server.url());
        shell.bridge().pay(pay);
        assertEquals(1, Shell.logs("onPayResult...2 The sdk is not inited."));

        // show completes init. Clearing the active network info then makes pay answer code 0
        // without ever reaching PoolSdkHelper's pay.
        shell.show();
        ConnectivityManager cm = (ConnectivityManager) shell.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shell.bridge().pay(pay);
        assertEquals(1, Shell.logs("onPayResult...0 The network now is unavailable"));
        assertFalse(PoolSdkHelper.calls.contains("pay"));

        // With the network back, the order reaches the channel, which answers an unpaid order with
        // code 11. That reply is asynchronous, so the test waits for its log line.
        shadowOf(cm).setActiveNetworkInfo(network);
        shell.bridge().pay(pay);
        shell.await(() -> Shell.logs("onPayResult...11") == 1);
        assertEquals(1, Shell.logs("onPayResult...11 pool sdk pay failed."));
    }

    @Test
    public void submitExtraDataMapsTheReportTypesAndCutsDuoqusServerName() throws Exception {
        Shell shell = Shell.launch(server.url());
        // Indexed by submitType, with slot 0 unused: type 3 reports call type "2", type 4 reports
        // "1" and type 5 reports "3". Types 1 and 2 leave either no role or a role without a call
        // type.
        String[] expected = {null, null, "2", "1", "3", null};
        for (int type = 1; type <= 5; type++) {
            // Resetting before each call stops a role left by the previous type from passing the
            // check.
            PoolSdkHelper.lastRole = null;
            shell.bridge().submitExtraData("{\"submitType\":" + type + ",\"serverId\":7,\"serverName\":\"s7-east\",\"playerId\":\"p1\"}");
            assertEquals("type " + type, expected[type], PoolSdkHelper.lastRole == null ? null : PoolSdkHelper.lastRole.getCallType());
        }
        shell.bridge().submitExtraData("{\"submitType\":2,\"serverName\":\"s7-east\"}");
        assertEquals("s7-east", PoolSdkHelper.lastRole.getServerName());
        // With sdksimplename set to duoqu, the server name is cut: here "s7-east" becomes "s7".
        Shell.config("sdksimplename", "duoqu");
        shell.bridge().submitExtraData("{\"submitType\":2,\"serverName\":\"s7-east\"}");
        assertEquals("s7", PoolSdkHelper.lastRole.getServerName());
    }

    @Test
    public void pageControlsTheLoadingViewAndTheLog() throws Exception {
        Shell shell = Shell.launch(server.url());
        View loading = shell.view("ya_rlLoading");
        View tips = shell.view("ya_tvTips");
        // removeLoadingView and reloadGame are static and their view changes are posted. Each call
        // is therefore followed by an await on the visibility.
        YAPlatform.removeLoadingView();
        shell.await(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, tips.getVisibility());
        YAPlatform.reloadGame();
        shell.await(() -> loading.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, loading.getVisibility());
        YAPlatform.printLog("stage 1 loaded");
        // printLog writes its text under the game tag with the prefix "printTSLog...", which
        // Shell.logs counts.
        assertEquals(1, Shell.logs("printTSLog...stage 1 loaded"));
        // the pool user plugin offers no account center: nothing is opened
        shell.bridge().showAccountCenter();
        assertFalse(PoolSdkHelper.calls.contains("openChannelCenter"));
    }
}
