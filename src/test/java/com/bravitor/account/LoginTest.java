/*
 * Drives the login screen through account login, input checks, refusal and cancel, remembered
 * users with auto login, quick, form and phone registration, password reset, the real-name form
 * and the daily bind-phone prompt. Accounts are seeded on the fake server with account(), the
 * screen is opened with openLogin() or loggedIn(), and fields are filled and clicked by view id
 * name. Each login result the callback receives is stored in logins as JSON with uid and key, so
 * most steps wait on the size of that list. Server-side state such as sent codes and stored
 * passwords is read back from accounts.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.net.ErrorCode;
import com.bravitor.account.ui.BindingPhoneFragment;
import com.bravitor.account.ui.LoginFragment;
import com.bravitor.account.ui.RealNameFragment;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    /**
     * Returns the fragment now in the "content" container, which tells which page the login screen
     * has switched to.
     */
    private Object page(LoginSDKActivity a) {
        return a.getSupportFragmentManager().findFragmentById(ResUtils.getId("content"));
    }

    @Test
    public void accountLoginSavesTheAccountShowsTheBallAndReportsUidAndName() throws Exception {
        account("player1", "secret1", "13800000000");
        LoginSDKActivity a = loggedIn("player1", "secret1").get();
        // The fake server's uid for an account is "u-" followed by its name, and key carries the
        // user name.
        JSONObject result = new JSONObject(logins.get(0));
        assertEquals("u-player1", result.getString("uid"));
        assertEquals("player1", result.getString("key"));
        assertTrue(a.isFinishing());
        assertTrue(PreferenceUtils.getPrefBoolean("login_status", false));
        assertEquals("player1", new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}")).getString("userName"));
        assertTrue(PreferenceUtils.getPrefString("account_password", "").contains("u-player1"));
        // Exactly one window view has the yd_float id after login.
        assertEquals(1, windowViews().stream().filter(v -> v.getId() == ResUtils.getId("yd_float")).count());
    }

    @Test
    public void inputChecksSetTheirErrorAndSendNothing() throws Exception {
        init();
        LoginSDKActivity a = openLogin().get();
        // Each of these inputs is rejected on the device and leaves its message as the field's
        // error.
        typeLogin(a, "", "secret1");
        assertEquals("请输入账号", error(a, "username").toString());
        typeLogin(a, "player1", "");
        assertEquals("请输入密码", error(a, "password").toString());
        typeLogin(a, "pl!", "secret1");
        assertEquals("账号为4-20位字母、数字或下划线", error(a, "username").toString());
        typeLogin(a, "player1", "123");
        assertEquals("密码为6-20位字母、数字或符号", error(a, "password").toString());
        // The wait gives any request that was sent anyway time to come back, so an empty logins
        // list means none was sent.
        Thread.sleep(200);
        idle();
        assertTrue(logins.isEmpty());
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndLeavingGivesEmptyResult() throws Exception {
        account("player1", "secret1", "13800000000");
        init();
        ActivityController<LoginSDKActivity> screen = openLogin();
        // "wrong12" has seven characters and passes the local checks, so it reaches the server,
        // which refuses it with a toast.
        typeLogin(screen.get(), "player1", "wrong12");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.get().isFinishing());
        // Leaving the screen without signing in reports a cancel, after the error the refusal
        // already reported; both carry empty uid and key.
        screen.pause().stop().destroy();
        assertEquals(2, logins.size());   // the refusal (onError), then leaving (onCancel)
        for (String login : logins) {
            JSONObject result = new JSONObject(login);
            assertEquals("", result.getString("uid"));
            assertEquals("", result.getString("key"));
        }
    }

    @Test
    public void rememberedUsersFillTheFormAndAutoLoginSignsInOnNextOpen() throws Exception {
        account("player1", "secret1", "13800000000");
        account("player2", "secret2", "13800000001");
        init();
        LoginSDKActivity a = openLogin().get();
        typeLogin(a, "player1", "secret1");
        waitFor(() -> logins.size() == 1);
        a = openLogin().get();
        // Auto login is switched on before player2 signs in, so player2 is the user signed in
        // again on the next open.
        a.findViewById(ResUtils.getId("autologin")).performClick();
        typeLogin(a, "player2", "secret2");
        waitFor(() -> logins.size() == 2);

        a = openLogin().get();   // auto login signs player2 in again without a tap
        waitFor(() -> logins.size() == 3);
        assertTrue(logins.get(2).contains("player2"));
        assertEquals("player2", ((EditText) a.findViewById(ResUtils.getId("username"))).getText().toString());
        // The password field holds the genSePassword placeholder, not the real password.
        assertEquals(GlobalUtils.genSePassword(), ((EditText) a.findViewById(ResUtils.getId("password"))).getText().toString());

        click(a, "recoreded_username");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // The drop-down lists the remembered names other than the one in the form, here only
        // player1.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("player1", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        // Sending the placeholder makes the screen use player1's saved password, so the login
        // succeeds.
        typeLogin(a, "player1", GlobalUtils.genSePassword());   // the placeholder sends the saved password
        waitFor(() -> logins.size() == 4);
        assertTrue(logins.get(3).contains("\"key\":\"player1\""));
    }

    @Test
    public void quickRegisterCreatesAnAccountAndSignsIn() throws Exception {
        init();
        // Stores today's date, as yyyyMMdd, as the last login date before the screen opens; the
        // register test below leaves it unset and ends on the bind-phone page.
        PreferenceUtils.setPrefString("ydaccount_login_date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        LoginSDKActivity a = openLogin().get();
        click(a, "quick_register");
        waitFor(() -> logins.size() == 2);   // the registration, then the login it starts
        String name = new JSONObject(logins.get(1)).getString("key");
        assertTrue(accounts.accounts.containsKey(name));
        assertTrue(PreferenceUtils.getPrefBoolean("is_quick_register", false));
    }

    @Test
    public void registerChecksItsFormThenCreatesTheAccountAndSignsIn() throws Exception {
        init();
        LoginSDKActivity a = openLogin().get();
        click(a, "register");
        type(a, "user", "newplayer");
        type(a, "password", "secret1");
        type(a, "password_temp", "secret2");
        // The confirmation differs from the password, so registration stops on the device with
        // that field's error.
        click(a, "btn_regist");
        assertEquals("两次输入的密码不一致", error(a, "password_temp").toString());
        // A name that starts with a digit is rejected by the name rule.
        type(a, "user", "9bad");
        click(a, "btn_regist");
        assertEquals("账号为6-16位字母、数字或下划线，以字母开头", error(a, "user").toString());
        type(a, "user", "newplayer");
        type(a, "password_temp", "secret1");
        click(a, "btn_regist");
        waitFor(() -> logins.size() == 2);   // the registration, then the login it starts
        assertTrue(logins.get(1).contains("\"key\":\"newplayer\""));
        assertTrue(accounts.accounts.containsKey("newplayer"));
        // Runs the pending fragment change so page() sees the page the login switched to.
        idle();
        // no phone on the account: the first login of the day offers to bind one
        assertTrue(page(a) instanceof BindingPhoneFragment);
    }

    @Test
    public void registerSignsInWhenTheAccountPictureCannotBeSaved() throws Exception {
        init();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A directory at the picture's path makes opening it as a file fail; registration and
        // login must still happen.
        new File(game.getFilesDir(), "优点账号/账号：newplayer.png").mkdirs();   // the picture's file can't be opened
        LoginSDKActivity a = openLogin().get();
        click(a, "register");
        type(a, "user", "newplayer");
        type(a, "password", "secret1");
        type(a, "password_temp", "secret1");
        click(a, "btn_regist");
        waitFor(() -> logins.size() == 2);
    }

    @Test
    public void phoneRegisterSendsACodeAndSignsInWithThePhone() throws Exception {
        init();
        LoginSDKActivity a = openLogin().get();
        click(a, "verifi_register");
        // Seven digits are not a phone number, so no code is asked for.
        type(a, "tel_num", "1380000");
        click(a, "btn_get_verifi");
        assertEquals("手机号格式不正确", error(a, "tel_num").toString());
        type(a, "tel_num", "13900000009");
        click(a, "btn_get_verifi");
        waitFor(() -> accounts.sentCodes.containsKey("13900000009"));
        // A wrong code reaches the server and comes back with its error toast.
        type(a, "verifi_number", "000000");
        click(a, "btn_login");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, "verifi_number", accounts.sentCodes.get("13900000009"));
        click(a, "btn_login");
        waitFor(() -> !logins.isEmpty());
        assertTrue(logins.get(0).contains("\"key\":\"13900000009\""));
    }

    @Test
    public void phoneRegisterShowsTheServersWordsAndAFailedRequest() throws Exception {
        init();
        LoginSDKActivity a = openLogin().get();
        click(a, "verifi_register");
        type(a, "tel_num", "13900000009");
        click(a, "btn_get_verifi");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the code request and the login both fail, and the login's toast
        // shows the unreachable-server text.
        server.stop();   // a request that gets no answer carries no data
        // Clears earlier toasts so the counts below start at zero.
        ShadowToast.reset();
        click(a, "btn_get_verifi");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        type(a, "verifi_number", "123456");
        click(a, "btn_login");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(ErrorCode.ErrorDescMap.get(ErrorCode.SERVER_UNREACHABLE), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retrievePasswordResetsItWithTheCodeAndSignsIn() throws Exception {
        account("player1", "secret1", "13800000000");
        init();
        ActivityController<LoginSDKActivity> screen = openLogin();
        LoginSDKActivity a = screen.get();
        click(a, "retrieve_password");
        type(a, "phone", "13800000000");
        click(a, "btn_code");
        waitFor(() -> accounts.sentCodes.containsKey("13800000000"));
        // The code is read from what the fake server sent to that phone.
        type(a, "verifyCode", accounts.sentCodes.get("13800000000"));
        type(a, "password", "newpass1");
        // A three-character confirmation fails the password rule on its own field.
        type(a, "password_temp", "new");
        click(a, "btn_confirm");
        assertEquals("密码为6-20位字母、数字或符号", error(a, "password_temp").toString());
        type(a, "password_temp", "newpass1");
        click(a, "btn_confirm");
        waitFor(() -> logins.size() == 2);   // the reset, then the login it starts
        waitFor(a::isFinishing);
        // A screen that already signed in reports no cancel when it is destroyed, so the count
        // stays at 2.
        screen.pause().stop().destroy();   // closing the signed-in screen reports no cancel
        assertEquals(2, logins.size());
        assertTrue(logins.get(1).contains("\"uid\":\"u-player1\""));
        // The server keeps the MD5 of the new password.
        assertEquals(MD5Utils.md5("newpass1"), accounts.accounts.get("player1").getString("passwd"));
    }

    @Test
    public void codeAnswersThatComeAfterLeavingRetrieveAreNoCrash() throws Exception {
        init();
        LoginSDKActivity a = openLogin().get();
        // The code request is still out when the page is left, so its answer arrives after the
        // page is gone.
        leaveRetrieveWhileACodeIsAsked(a);   // the code is sent
        server.stop();
        leaveRetrieveWhileACodeIsAsked(a);   // the request fails
        assertFalse(a.isFinishing());
    }

    /**
     * Clicks the code button and then the back header right away, runs the pop at once, then lets
     * the code answer come back and be handled on the main looper.
     */
    private void leaveRetrieveWhileACodeIsAsked(LoginSDKActivity a) throws Exception {
        click(a, "retrieve_password");
        type(a, "phone", "13800000000");
        a.findViewById(ResUtils.getId("btn_code")).performClick();
        a.findViewById(ResUtils.getId("tv_header_back")).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        Thread.sleep(300);
        idle();
    }

    @Test
    public void realNameFormWhenTheLoginAsksForIt() throws Exception {
        account("player1", "secret1", "13800000000");
        // Makes the fake server's login ask for a real name, so the screen shows the real-name
        // form instead of closing.
        accounts.realNameRequired = true;
        LoginSDKActivity a = loggedIn("player1", "secret1").get();
        idle();
        assertTrue(page(a) instanceof RealNameFragment);
        click(a, "btn_binding");
        assertEquals("请输入名字", error(a, "real_name").toString());
        type(a, "real_name", "张三");
        // An ID number with four characters is rejected for its length before anything is sent.
        type(a, "realname_number", "1234");
        click(a, "btn_binding");
        assertEquals("身份证号位数不正确", error(a, "realname_number").toString());
        // An 18-character number passes, the name is stored on the server, and the screen closes.
        type(a, "realname_number", "11010119900307123X");
        click(a, "btn_binding");
        LoginSDKActivity screen = a;
        waitFor(screen::isFinishing);
        assertEquals("张三", accounts.accounts.get("player1").getString("realName"));
    }

    @Test
    public void bindPhonePromptOncePerDayForAnAccountWithoutPhone() throws Exception {
        // An empty phone makes the account one without a phone, so the first login of the day
        // offers to bind one.
        account("player1", "secret1", "");
        LoginSDKActivity a = loggedIn("player1", "secret1").get();
        idle();
        assertTrue(page(a) instanceof BindingPhoneFragment);
        // Skipping the binding closes the screen.
        click(a, "btn_unbinding");
        assertTrue(a.isFinishing());
        // The second login on the same day is not offered the binding again: the screen closes
        // from the login page.
        LoginSDKActivity again = openLogin().get();
        typeLogin(again, "player1", "secret1");
        waitFor(() -> logins.size() == 2);
        assertTrue(again.isFinishing());
        assertTrue(page(again) instanceof LoginFragment);
    }
}
