package com.zalrilin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.WebSdkServer;

/** Each job of the web SDK from the static ZalrilinSDK call a game makes; the page's part is its sdk:// URL. */
@RunWith(RobolectricTestRunner.class)
public class ZalrilinSDKTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The SDK's own preferences, in private mode. The tests read and write server_url, cdn_url,
     * open_id, login_key and last_login_time here.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("zalrilin_sdk", 0);
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    /**
     * Records every callback as a (code, intent) pair in a list that is safe to append to from
     * other threads.
     */
    private final ZalrilinSDKEventsListener listener = (code, intent) -> events.add(new Object[] {code, intent});
    private StandInServer server;
    private WebSdkServer web;
    private Activity game;
    /**
     * Where init unpacks the page bundle. Its version.txt holds the bundle's version.
     */
    private final File pages = new File(app.getFilesDir(), "9133/sdk/sdk");
    /**
     * Folder on external storage. The account file and the pages must not appear here, but the
     * screenshot test expects its picture here.
     */
    private final File shared = new File(Environment.getExternalStorageDirectory(), "9133");

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        web = WebSdkServer.of(server);
        // commit writes synchronously, so both URLs are stored before init reads them.
        prefs.edit().putString("server_url", server.url()).putString("cdn_url", server.url()).commit();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ZalrilinSDK.init("app1", "key1", "wx1", game, listener);
        // Unpacking runs in the background, so setUp waits until version.txt is non-empty.
        waitFor(() -> new File(pages, "version.txt").length() > 0);
        events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of running the main looper plus a 20 ms sleep, about 5 seconds in all.
        // The final assert turns a timeout into a "timed out" failure rather than a later null.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private Intent event(int code) throws InterruptedException {
        // Waits for the first event with this code and returns its intent. The intent may be null:
        // the init success event carries none.
        waitFor(() -> events.stream().anyMatch(e -> (int) e[0] == code));
        return (Intent) events.stream().filter(e -> (int) e[0] == code).findFirst().get()[1];
    }

    /** Opens the activity the game's static call started. */
    private ZalrilinSDK open() {
        // getNextStartedActivity takes the intent off the queue, so each open pairs with exactly
        // one static call.
        Intent started = shadowOf(game).getNextStartedActivity();
        // setup runs create, start and resume, so the WebView has already been given its first
        // URL.
        return Robolectric.buildActivity(ZalrilinSDK.class, started).setup().get();
    }

    private static WebView webView(ZalrilinSDK sdk) {
        return sdk.mWebView;
    }

    private static String loaded(ZalrilinSDK sdk) {
        return shadowOf(sdk.mWebView).getLastLoadedUrl();
    }

    /** The page navigating to url. */
    private static boolean page(ZalrilinSDK sdk, String url) {
        // Calls the WebView client directly. true means the SDK handled the URL itself instead of
        // letting the WebView load it.
        return shadowOf(sdk.mWebView).getWebViewClient().shouldOverrideUrlLoading(sdk.mWebView, url);
    }

    /** Where the server sends a page that asks it url (the WebView hands that target to the client). */
    private String answer(String url) throws Exception {
        // Paths that start with / go to the local server. Redirects are not followed, so the 302's
        // Location can be handed to page as the page's next navigation.
        HttpURLConnection http = (HttpURLConnection) new URL(url.startsWith("/") ? server.url() + url : url).openConnection();
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        return http.getHeaderField("Location");
    }

    /** login.html's 登录 with the name and password login(...) filled in: the server signs the player in. */
    private Intent signIn(String name, String password) throws Exception {
        ZalrilinSDK.login(7, name, password, listener, game);
        ZalrilinSDK sdk = open();
        // The login redirect must be a URL the client handles itself, and handling it must finish
        // the activity.
        assertTrue(page(sdk, answer("/sdk/login?app_id=app1&username=" + name + "&password=" + password)));
        assertTrue(sdk.isFinishing());
        // Takes the intent of the last recorded event, or null if there is none. Clearing
        // afterwards means the next signIn sees only its own event.
        Intent result = events.isEmpty() ? null : (Intent) events.get(events.size() - 1)[1];
        events.clear();
        return result;
    }

    private static Map<String, String> hashParams(String url) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Takes everything after '#' and splits it into & pairs. Each pair splits at its first '='
        // only, so a value holding '=' stays whole. Values are URL-decoded, and every pair must
        // contain '='.
        for (String pair : url.substring(url.indexOf('#') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes());
        // Signum 1 makes the digest a positive number, and %032x pads it with leading zeros to 32
        // hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Registering the package with Robolectric's package manager makes the SDK treat the app
        // as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String version() throws Exception {
        // trim drops any trailing newline from the file.
        return new String(Files.readAllBytes(new File(pages, "version.txt").toPath())).trim();
    }

    @Test
    public void initUnpacksPagesReportsSuccessAndFetchesANewerVersion() throws Exception {
        // The version shipped with the bundle that setUp's init unpacked.
        assertEquals("20161117", version());
        assertFalse(new File(shared, "sdk").exists());
        // After a newer version is published, the first init only downloads sdk.zip next to the
        // pages folder and reports success. The second init unpacks the zip and deletes it.
        web.publish("sdk", "20170101", Collections.singletonMap("login.html", "<p>new</p>"));
        ZalrilinSDK.init("app1", "key1", "wx1", game, listener);
        assertNull(event(ZalrilinSDK.INIT_SUCCESS_CODE));
        File zip = new File(pages.getParentFile(), "sdk.zip");
        waitFor(zip::exists);
        ZalrilinSDK.init("app1", "key1", "wx1", game, listener);
        waitFor(() -> !zip.exists());
        assertEquals("20170101", version());
        assertEquals("<p>new</p>", new String(Files.readAllBytes(new File(pages, "login.html").toPath())));
    }

    @Test
    public void loginOpensSignedPageAndReportsTheAccountThePageGives() throws Exception {
        ZalrilinSDK.login(7, listener, game);
        ZalrilinSDK sdk = open();
        String url = loaded(sdk);
        // The login page is loaded from the files dir, with its parameters after '#'.
        assertTrue(url, url.startsWith("file://" + pages + "/login.html#"));
        assertFalse(webView(sdk).getSettings().getAllowUniversalAccessFromFileURLs());
        Map<String, String> params = hashParams(url);
        assertEquals("app1", params.get("app_id"));
        // The sign is checked by rebuilding it: the remaining key=value pairs, in decoded form,
        // are sorted and joined with &, then "&key1" (the app key) is appended, and the MD5 of the
        // result is taken.
        String sign = params.remove("sign");
        String[] pairs = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toArray(String[]::new);
        Arrays.sort(pairs);
        assertEquals(md5(String.join("&", pairs) + "&key1"), sign);

        // a new name is registered and signed in; its password is checked from then on
        Intent result = signIn("bob", "secret1");
        String openId = result.getStringExtra("open_id");
        // The login key stored in the preferences must be the one the server issued for this open
        // id.
        assertEquals(web.loginKeys.get(openId), prefs.getString("login_key", null));
        assertEquals("1", result.getStringExtra("login_count"));
        // A second sign-in with the same name but another password fails with msg wrong_password.
        // The right password returns the same open id as before.
        assertEquals("wrong_password", signIn("bob", "secret2").getStringExtra("msg"));
        assertEquals(openId, signIn("bob", "secret1").getStringExtra("open_id"));
    }

    @Test
    public void loginWithCredentialsPutsThemOnThePage() throws Exception {
        // A stored account exists, yet the explicit credentials win: the page gets username and
        // password and no open_id.
        prefs.edit().putString("open_id", "u1").putString("login_key", "k1").commit();
        ZalrilinSDK.login(7, "bob", "secret", listener, game);
        Map<String, String> params = hashParams(loaded(open()));
        assertEquals("bob", params.get("username"));
        assertEquals("secret", params.get("password"));
        assertNull(params.get("open_id"));
    }

    @Test
    public void loginAfterFourHoursLogsInThroughTheServerOrElseOpensThePage() throws Exception {
        // Five hours back, past the four-hour mark that sends login through the server.
        long fiveHoursAgo = System.currentTimeMillis() - 5 * 3600 * 1000L;
        String openId = signIn("bob", "secret1").getStringExtra("open_id");
        // Backdating last_login_time makes login use the stored key with the server instead of
        // showing the page.
        prefs.edit().putLong("last_login_time", fiveHoursAgo).commit();
        ZalrilinSDK.login(7, listener, game);
        ZalrilinSDK sdk = open();
        Intent result = event(ZalrilinSDK.LOGIN_ACTION_CODE);
        assertEquals(openId, result.getStringExtra("open_id"));
        // login_count counts server logins, so it is 2 after the earlier signIn.
        assertEquals("2", result.getStringExtra("login_count"));
        assertEquals(web.loginKeys.get(openId), prefs.getString("login_key", null));
        assertTrue(sdk.isFinishing());
        // The account file is written under the app's files dir, not to shared storage.
        assertTrue(new File(app.getFilesDir(), "9133/account.sdk").exists());
        assertFalse(new File(shared, "account.sdk").exists());

        events.clear();
        // With a stale key the server login fails, so the activity falls back to the login page,
        // sends no event and stays open.
        prefs.edit().putString("login_key", "stale").putLong("last_login_time", fiveHoursAgo).commit();
        ZalrilinSDK.login(7, listener, game);
        ZalrilinSDK again = open();
        waitFor(() -> loaded(again) != null && loaded(again).contains("/login.html#"));
        assertTrue(events.isEmpty());
        assertFalse(again.isFinishing());
    }

    @Test
    public void payOpensPayPageOrReturnsErrorParams() throws Exception {
        ZalrilinSDK.pay(8, "s1", "Server 1", "hero", 600, "cb1", listener, game);
        ZalrilinSDK sdk = open();
        Map<String, String> params = hashParams(loaded(sdk));
        assertTrue(loaded(sdk).contains("/pay.html#"));
        assertEquals("600", params.get("amount"));
        assertEquals("hero", params.get("role_name"));
        assertEquals("cb1", params.get("callback"));

        // an empty role name the game built, not the literal ""
        ZalrilinSDK.pay(8, "s1", "Server 1", new String(""), 600, "cb1", listener, game);
        ZalrilinSDK bad = open();
        assertEquals("error params", event(ZalrilinSDK.PAY_ACTION_CODE).getStringExtra("err_msg"));
        assertTrue(bad.isFinishing());
    }

    @Test
    public void payActionsHandOffToAlipayWeChatAndGooglePlay() throws Exception {
        installWeChat();
        ZalrilinSDK.pay(8, "s1", "Server 1", "hero", 600, "cb1", listener, game);
        ZalrilinSDK sdk = open();
        // The raw fragment, still encoded, so it can be reused as the server query.
        String params = loaded(sdk).substring(loaded(sdk).indexOf('#') + 1);

        String alipay = answer("/sdk/pay?way=alipay&" + params);
        // The server's redirect carries the order: subject is the role name, and body starts with
        // server id|server name|callback|.
        assertTrue(alipay, URLDecoder.decode(alipay, "UTF-8").contains("subject=\"hero\"&body=\"s1|Server 1|cb1|"));
        assertTrue(page(sdk, alipay));
        // The payment library's unpaid answer comes back in the background, so the test waits
        // until a success_msg script shows it on the page.
        waitFor(() -> loaded(sdk).contains("success_msg='支付已取消'"));   // PayTask's unpaid answer to a signed order

        // googlepay takes a product=payload pair. Billing is unavailable under Robolectric, and
        // this is reported on the page at once.
        assertTrue(page(sdk, "sdk://googlepay?gem_60=payload1"));
        assertTrue(loaded(sdk).contains("success_msg='Billing service unavailable on device'"));

        assertTrue(page(sdk, answer("/sdk/pay?way=weixin&" + params)));
        // This intent is started from the application context, not the activity, so it is read
        // from the application's shadow.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        // The prepay id comes from the server's order, and the app id is the wx1 passed to init.
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        assertEquals("wx1", toWeChat.getStringExtra("_wxapi_appid"));

        assertTrue(page(sdk, "sdk://unionpay_app?tn=123"));
        // unionpay hands its tn to the listener under code 0.
        assertEquals("123", event(0).getStringExtra("tn"));
    }

    @Test
    public void shareForumKefuAndCenterOpenTheirPages() throws Exception {
        // A stored account is in place before these pages are opened.
        prefs.edit().putString("open_id", "u1").putString("login_key", "k1").commit();
        ZalrilinSDK.share(9, listener, game);
        assertTrue(loaded(open()).contains("/share.html#"));
        ZalrilinSDK.center(9, listener, game);
        assertTrue(loaded(open()).contains("/center.html#"));
        ZalrilinSDK.forum(9, listener, game);
        String forum = loaded(open());
        // forum and kefu reuse center.html and differ only in the mod parameter.
        assertTrue(forum, forum.startsWith("file://" + pages + "/center.html#"));
        assertEquals("topic_list", hashParams(forum).get("mod"));
        ZalrilinSDK.kefu(9, listener, game);
        assertEquals("kefu_list", hashParams(loaded(open())).get("mod"));
    }

    @Test
    public void logSendsTheEntryToTheServer() throws Exception {
        prefs.edit().putString("open_id", "u1").putString("login_key", "k1").commit();
        ZalrilinSDK.log(10, "level", 12L, "boss", game);
        // log finishes the activity at once, and the entry reaches the server afterwards. The
        // entry has the key, the data as the string "12", and the stored open id.
        assertTrue(open().isFinishing());
        waitFor(() -> web.logs.size() == 1);
        assertEquals("level", web.logs.get(0).get("log_key"));
        assertEquals("12", web.logs.get(0).get("log_data"));
        assertEquals("u1", web.logs.get(0).get("open_id"));
    }

    @Test
    public void weixinLoginThenOpenUrlLoadsTheServersWeixinAuthWithTheCode() throws Exception {
        installWeChat();
        ZalrilinSDK.login(7, listener, game);
        ZalrilinSDK sdk = open();
        // weixinlogin passes its state on and starts an auth request with the snsapi_userinfo
        // scope.
        assertTrue(page(sdk, "sdk://weixinlogin?state=s9"));
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));

        // open_url brings the auth code back. It starts the SDK activity on the server's weixin
        // auth URL, built from the state s9, the code and a timestamp.
        ZalrilinSDK.open_url("CODE1");
        ZalrilinSDK auth = open();
        String url = loaded(auth);
        assertTrue(url, url.startsWith(server.url() + "/user/auth2/weixin?state=s9&code=CODE1&timestamp="));
        // Following the server's redirect signs the player in, and the reported open id has a key
        // on the server.
        assertTrue(page(auth, answer(url)));
        assertTrue(web.loginKeys.containsKey(event(ZalrilinSDK.LOGIN_ACTION_CODE).getStringExtra("open_id")));
    }

    @Test
    public void urlActionsStartTheirIntentsAndStoreTheServer() throws Exception {
        ZalrilinSDK.share(9, listener, game);
        ZalrilinSDK sdk = open();
        assertTrue(page(sdk, "sdk://sms?phone=10086&text=hi"));
        Intent sms = shadowOf(sdk).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
        assertTrue(page(sdk, "sms:10010?body=yo"));
        assertEquals("yo", shadowOf(sdk).getNextStartedActivity().getStringExtra("sms_body"));
        assertTrue(page(sdk, "tel:10000"));
        // tel: opens the dialer, not a call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(sdk).getNextStartedActivity().getAction());
        assertTrue(page(sdk, "sdk://open?url=http://example.org/a"));
        assertEquals("http://example.org/a", shadowOf(sdk).getNextStartedActivity().getDataString());
        assertTrue(page(sdk, "sdk://open?url=https://example.org/b"));
        assertEquals("https://example.org/b", shadowOf(sdk).getNextStartedActivity().getDataString());
        // A value that is not an http or https URL is tried as a package name. This one is not
        // installed, so nothing starts.
        assertTrue(page(sdk, "sdk://open?url=com.example.notinstalled"));
        assertNull(shadowOf(sdk).getNextStartedActivity());

        assertFalse(webView(sdk).getVisibility() == View.VISIBLE);
        assertTrue(page(sdk, "sdk://finishLoad"));
        assertEquals(View.VISIBLE, webView(sdk).getVisibility());

        // Using localhost makes the stored value differ from the first URL, which proves
        // changeServer wrote it.
        String other = server.url().replace("127.0.0.1", "localhost");
        assertTrue(page(sdk, "sdk://changeServer?url=" + other));
        assertEquals(other, Constant.getServerUrl(sdk));

        assertTrue(page(sdk, "weixin://wap/pay?x=1"));
        assertEquals("请先安装微信再操作", ShadowToast.getTextOfLatestToast());
        installWeChat();
        assertTrue(page(sdk, "weixin://wap/pay?x=1"));
        assertEquals("weixin://wap/pay?x=1", shadowOf(sdk).getNextStartedActivity().getDataString());
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void alipaysLinkOpensAlipayAndExitAndErrorReportTheirCodes() throws Exception {
        ZalrilinSDK.share(9, listener, game);
        ZalrilinSDK sdk = open();
        assertTrue(page(sdk, "alipays://platformapi/startapp?a=1"));
        // alipays links are forwarded as-is in a view intent.
        assertEquals("alipays://platformapi/startapp?a=1", shadowOf(sdk).getNextStartedActivity().getDataString());

        ZalrilinSDK.share(9, listener, game);
        assertTrue(page(open(), "sdk://exit"));
        // exit reports EXIT_ACTION_CODE, carrying the code of the call that opened the activity,
        // here SHARE_ACTION_CODE.
        assertEquals(ZalrilinSDK.SHARE_ACTION_CODE, event(ZalrilinSDK.EXIT_ACTION_CODE).getIntExtra("action_code", 0));
        ZalrilinSDK.share(9, listener, game);
        assertTrue(page(open(), "sdk://error?msg=bad"));
        assertEquals("bad", event(ZalrilinSDK.ERROR_ACTION_CODE).getStringExtra("msg"));
    }

    @Test
    public void backKeyGoesBackOnThePageOrExitsAndMenuKeyCallsTheMenu() throws Exception {
        ZalrilinSDK.share(9, listener, game);
        ZalrilinSDK sdk = open();
        page(sdk, "sdk://finishLoad");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the SDK's own page is shown and history exists, back runs the page's Core.back()
        // instead of the WebView's history.
        shadowOf(sdk.mWebView).setCanGoBack(true);
        sdk.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("javascript:Core.back()", loaded(sdk));

        // Once an http page is loaded, back calls the WebView's goBack instead, so the choice
        // depends on what is shown.
        sdk.mWebView.loadUrl("http://example.org/help");
        sdk.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(sdk.mWebView).getGoBackInvocations());

        sdk.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals("javascript:Core.menu()", loaded(sdk));

        // With no history left, back exits: it reports EXIT_ACTION_CODE with the share code and
        // finishes the activity.
        shadowOf(sdk.mWebView).setCanGoBack(false);
        sdk.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(ZalrilinSDK.SHARE_ACTION_CODE, event(ZalrilinSDK.EXIT_ACTION_CODE).getIntExtra("action_code", 0));
        assertTrue(sdk.isFinishing());
    }

    /** The gallery: Robolectric's ImageDecoder can't read a PNG file back, so this one just takes its path. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGallery {
        /**
         * Static, so it holds every path inserted while this shadow is active.
         */
        static final List<String> saved = new CopyOnWriteArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            saved.add(imagePath);
            // Returns a content URI numbered by how many images have been saved: 1, 2, and so on.
            return "content://media/external/images/media/" + saved.size();
        }
    }

    @Test
    @Config(shadows = ShadowGallery.class)
    public void pageScreenShotSavesTheScreenAsAPicture() throws Exception {
        ZalrilinSDK.login(7, listener, game);
        ZalrilinSDK sdk = open();
        // The page reaches the SDK through the JavaScript interface "android". The test calls its
        // screenShot method by reflection, as the page's script would. setAccessible lets the call
        // go through even if the interface class is not public.
        Object android = shadowOf(sdk.mWebView).getJavascriptInterface("android");
        Method shot = android.getClass().getMethod("screenShot");
        shot.setAccessible(true);
        shot.invoke(android);
        // One PNG must land in the shared folder, be handed to the gallery by its path, and be
        // announced with a toast.
        File[] shots = shared.listFiles((dir, name) -> name.endsWith(".png"));
        assertNotNull(shots);
        assertEquals(1, shots.length);
        assertEquals(Collections.singletonList(shots[0].getAbsolutePath()), ShadowGallery.saved);
        assertEquals("游客账号已截图保存", ShadowToast.getTextOfLatestToast());
    }
}
