package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.ResUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    @Test
    public void accountLoginReportsUidAndName() throws Exception {
        grantPhoneState(true);
        init();
        accounts.accounts.put("player1", new JSONObject().put("uid", "777").put("userName", "player1")
                .put("passwd", com.bravitor.account.util.security.MD5Utils.md5("secret1")).put("tel", "13800000000"));
        ActivityController<LoginSDKActivity> screen = openLogin();
        LoginSDKActivity a = screen.get();
        ((EditText) a.findViewById(ResUtils.getId("username"))).setText("player1");
        ((EditText) a.findViewById(ResUtils.getId("password"))).setText("secret1");
        ((Button) a.findViewById(ResUtils.getId("login"))).performClick();
        waitFor(() -> !logins.isEmpty());
        JSONObject result = new JSONObject(logins.get(0));
        assertEquals("777", result.getString("uid"));
        assertEquals("player1", result.getString("key"));
        assertTrue(a.isFinishing());
    }
}
