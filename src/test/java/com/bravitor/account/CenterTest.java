/*
 * Robolectric tests of the account SDK once a player is logged in. They cover the floating ball
 * and user center that the SDK adds straight to the window, the JsBridge calls the center page
 * makes, its error page, logout, game-id binding and the exit dialog. Views are found by scanning
 * the window manager's added views: the ball by its yd_float id, the center as a container whose
 * first child is a WebView, and the error page by its refresh_id child. Most tests create player1
 * and log in through the login screen first.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.jsbridge.JsBridge;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The floating ball, the user center and its page bridge, logout, bindGameUserId and exit. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest extends AccountTestBase {

    private View ball() {
        // Null when no ball is in the window, which the tests use to check that it has been
        // removed.
        return windowViews().stream().filter(v -> v.getId() == ResUtils.getId("yd_float")).findFirst().orElse(null);
    }

    private WebView center() {
        for (View v : windowViews()) {
            // The first added container with a WebView at index 0 is taken to be the user center;
            // null when there is none.
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && ((ViewGroup) v).getChildAt(0) instanceof WebView) {
                return (WebView) ((ViewGroup) v).getChildAt(0);
            }
        }
        return null;
    }

    private View errorPage() {
        return windowViews().stream().filter(v -> v.findViewById(ResUtils.getId("refresh_id")) != null).findFirst().orElse(null);
    }

    private void touch(View v, int action, float x, float y) {
        // A single-pointer event with no meta state. With no offset applied, x and y are both the
        // view-relative and the raw position.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A touch at screen point (x, y) that lands at (5, 5) in the ball, as when its window follows the finger. */
    private void touchFollowed(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        // setLocation shifts only the view-relative position, so getRawX and getRawY still give
        // (x, y): the ball sees the finger resting inside it while the screen point moves.
        e.setLocation(5, 5);
        v.dispatchTouchEvent(e);
    }

    private JsBridge openCenter() {
        View ball = ball();
        // A down and an up at the same point, with no move between them, is a tap.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        idle();
        // The object the page calls is the one registered on the center WebView under
        // JsBridge.NAME.
        return (JsBridge) shadowOf(center()).getJavascriptInterface(JsBridge.NAME);
    }

    @Test
    public void ballSnapsToTheEdgeAfterADragAndATapOpensTheUserCenter() throws Exception {
        account("player1", "secret1", "13800000000");
        loggedIn("player1", "secret1");
        View ball = ball();
        touchFollowed(ball, MotionEvent.ACTION_DOWN, 5, 5);
        // Dragged to screen x 400 and released; the check below expects the ball's window x to
        // equal the full screen width.
        touchFollowed(ball, MotionEvent.ACTION_MOVE, 400, 60);
        touchFollowed(ball, MotionEvent.ACTION_UP, 400, 60);
        idle();
        assertEquals(GlobalUtils.getScreenWidth(game), ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertNull(center());   // a drag is no tap

        openCenter();
        String url = shadowOf(center()).getLastLoadedUrl();
        // The center URL is the server base plus the v4 index page, with the player's name and the
        // app id as query parameters.
        assertTrue(url, url.startsWith(server.url() + "/center/v4/index.html?userName=player1&appID=app1"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, center().getSettings().getMixedContentMode());
    }

    @Test
    public void userCenterPageCallsAreServed() throws Exception {
        account("player1", "secret1", "13800000000");
        loggedIn("player1", "secret1");
        JsBridge bridge = openCenter();
        WebView web = center();

        bridge.call("getUserInfo", "{}", "cb1");
        idle();
        // Replies reach the page as a javascript: URL that calls onYDJsBridgeCallback with the
        // callback id, 'callback' and the result as a JSON string, hence the escaped quotes.
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:window.onYDJsBridgeCallback(\"cb1\",\"callback\","));
        assertTrue(js, js.contains("\\\"userName\\\":\\\"player1\\\""));

        bridge.call("setAutoLogin", "{\"state\":true}", "cb2");
        // setAutoLogin stores its state at once, with no looper run needed.
        assertTrue(PreferenceUtils.getPrefBoolean("auto_logined", false));

        bridge.call("updateAccount", "{\"userName\":\"renamed\"}", "cb3");
        idle();
        assertEquals("renamed", new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}")).getString("userName"));
        // updateAccount rewrites the stored cur_account with the new name and reloads the page.
        assertTrue(shadowOf(web).getReloadInvocations() > 0);

        bridge.call("openQQ", "{\"qq\":\"12345\"}", "cb4");
        // openQQ builds a chat link from the given number and starts it from the game activity.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", shadowOf(game).getNextStartedActivity().getDataString());

        bridge.call("close", "{}", "cb5");
        idle();
        assertNull(center());

        bridge = openCenter();
        bridge.call("openAdvUrl", "{\"url\":\"https://ads.example/a\"}", "cb6");
        idle();
        // openAdvUrl closes the center and opens the URL from the application context, so its
        // intent is looked up on the application, not on the game activity.
        assertNull(center());
        Intent adv = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://ads.example/a", adv.getDataString());

        bridge = openCenter();
        bridge.call("switchAccount", "{}", "cb7");
        idle();
        // switchAccount removes both the center and the ball, clears login_status, calls
        // onSwitchAccount once and starts the login screen again.
        assertNull(center());
        assertNull(ball());
        assertFalse(PreferenceUtils.getPrefBoolean("login_status", true));
        assertEquals(1, switches.size());
        assertEquals("com.bravitor.account.activity.LoginSDKActivity",
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreachablePageShowsTheErrorPage() throws Exception {
        account("player1", "secret1", "13800000000");
        loggedIn("player1", "secret1");
        openCenter();
        WebView web = center();
        // Calls the page client's error callback, as WebView does on a failed load; the center is
        // then replaced by the error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", web.getUrl());
        idle();
        assertNull(center());
        assertNotNull(errorPage());
        // Its back button removes the error page, and a later tap on the ball still opens a new
        // center.
        errorPage().findViewById(ResUtils.getId("tv_header_back")).performClick();
        idle();
        assertNull(errorPage());
        openCenter();
        assertNotNull(center());
    }

    @Test
    public void chatWithoutTheChatAppIsNoCrash() throws Exception {
        account("player1", "secret1", "13800000000");
        loggedIn("player1", "secret1");
        // With checkActivities on, startActivity throws when no activity matches, so this shows
        // openQQ copes and the center stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // nothing serves mqqwpa:
        openCenter().call("openQQ", "{\"qq\":\"12345\"}", "cb");
        assertNotNull(center());
    }

    @Test
    public void aSwitchFromTheCenterOfALaterGameActivitySignsInThere() throws Exception {
        account("player1", "secret1", "13800000000");
        loggedIn("player1", "secret1");
        game = Robolectric.buildActivity(Activity.class).setup().get();   // the game's activity was made anew
        openLogin();
        openCenter().call("switchAccount", "{}", "cb");
        idle();
        // The login screen that the switch started is taken from the new activity; after signing
        // in there, the ball's context must be that activity.
        typeLogin(Robolectric.buildActivity(LoginSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get(), "player1", "secret1");
        waitFor(() -> ball() != null);
        assertSame(game, ball().getContext());
    }

    @Test
    public void logoutRemovesTheBallAndTellsTheGame() throws Exception {
        account("player1", "secret1", "13800000000");
        loggedIn("player1", "secret1");
        YDAccount.getInstance().submitExtraData("{\"rolelevel\":\"12\"}");
        YDAccount.getInstance().logout(game);
        idle();
        assertNull(ball());
        assertFalse(PreferenceUtils.getPrefBoolean("login_status", true));
        assertEquals(1, switches.size());
        // Once the player has logged out, bindGameUserId returns false.
        assertFalse(YDAccount.getInstance().bindGameUserId("g1"));
    }

    @Test
    public void bindGameUserIdPostsAndAFailedBindIsPostedAgainOnTheNextLogin() throws Exception {
        account("player1", "secret1", "13800000000");
        loggedIn("player1", "secret1");
        // true means the bind was accepted for sending; the post completes later, hence the wait.
        assertTrue(YDAccount.getInstance().bindGameUserId("g1"));
        waitFor(() -> "g1".equals(accounts.gameBindings.get("u-player1")));

        JSONObject player = accounts.accounts.remove("player1");   // the server refuses a uid it does not know
        assertTrue(YDAccount.getInstance().bindGameUserId("g2"));
        // The refused bind is kept under bind_game_info, while the server still holds g1.
        waitFor(() -> PreferenceUtils.getPrefString("bind_game_info", "").contains("g2"));
        assertEquals("g1", accounts.gameBindings.get("u-player1"));
        accounts.accounts.put("player1", player);

        typeLogin(openLogin().get(), "player1", "secret1");
        waitFor(() -> "g2".equals(accounts.gameBindings.get("u-player1")));
        // The default 'x' makes this pass only when the key is stored as an empty string, i.e. the
        // pending bind was posted and then cleared.
        waitFor(() -> PreferenceUtils.getPrefString("bind_game_info", "x").isEmpty());
    }

    @Test
    public void exitAsksFirstAndLeavesOnlyWhenConfirmed() {
        init();
        YDAccount.getInstance().exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏", shadowOf(dialog).getTitle().toString());
        // The negative button leaves the game running; the positive one finishes the activity and
        // kills the process, which ShadowProcess records instead of doing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        YDAccount.getInstance().exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
