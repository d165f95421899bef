package com.bravitor.account.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.reyun.tracking.sdk.Tracking;
import com.bravitor.account.jsbridge.MarshallableString;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.net.LoginServiceProxy;
import com.bravitor.account.net.MessageType;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.ui.BindingPhoneFragment;
import com.bravitor.account.ui.FloatView;
import com.bravitor.account.ui.LoginFragment;
import com.bravitor.account.ui.RealNameFragment;
import com.bravitor.account.ui.RegistFragment;
import com.bravitor.account.ui.RetrieveFragment;
import com.bravitor.account.ui.UserCenterWebView;
import com.bravitor.account.ui.VerificationFragment;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ScreenUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.YDLogger;
import com.bravitor.account.util.security.MD5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnLoginFragmentListener so the hosted fragments can switch screens through
 * startFragment and close the flow through exit. Most state is static so that the game's static
 * calls and the static mainHandler can reach the running instance.
 */
public class LoginSDKActivity extends BaseActivity implements OnLoginFragmentListener {
    protected static final String TAG = "LoginSDKActivity";

    /**
     * One of these values is passed as the first argument to onSuccess or onError of the game
     * callback; httpServerCallback picks it from the JsonResult type and falls back to
     * CALLBACK_TYPE_LOGIN for any type it does not map.
     */
    public static final int CALLBACK_TYPE_LOGIN = 0;
    public static final int CALLBACK_TYPE_REGISTER = 1;
    public static final int CALLBACK_TYPE_RETRIEVE = 2;
    public static final int CALLBACK_TYPE_QUICK_REGISTER = 3;


    /**
     * Set in initView. getOrientation, goBindingPhoneFragment, goRealNameFragment and the login
     * branch of httpServerCallback dereference it, so they need initView to have run.
     */
    private static LoginSDKActivity loginActivity;
    /**
     * At most one floating view exists at a time: toShowFloat destroys the old one before creating
     * a new one, and handler message 7 destroys it on logout.
     */
    private static FloatView mFloatViewInstance;

    /**
     * Cache used by startFragment: each of these fragments is created and wired to the listener
     * and mainHandler once, then reused on every later switch.
     */
    private LoginFragment mLoginFragment;
    private RegistFragment mRegistFragment;
    private RetrieveFragment mRetrieveFragment;
    private BindingPhoneFragment mBindingPhoneFragment;
    private VerificationFragment mVerificationFragment;

    /**
     * The fragment most recently placed in the content container. onBackPressed and exit decide
     * from its type, and it is handed to the service proxy on every switch.
     */
    private BaseFragment currentFragment;

    /**
     * Becomes true once initView has built mServiceProxy; the game-user binding methods refuse to
     * send anything before that.
     */
    private static boolean isInitSuccess = false;
    public static LoginServiceProxy mServiceProxy;

    /**
     * Application context taken in login(). Toasts, resource strings and the storage permission
     * check use it, so those paths need login() to have run; logout falls back to its own activity
     * when this is null.
     */
    private static Context mContext = null;
    /**
     * The game's activity from login(), not this activity; the web view, service proxy and float
     * view are all built on it.
     */
    private static Activity mActivity = null;

    private static UserCenterWebView mUserCenterWebView;

    private static YDAccountCallback mYDAccountCallback;
    private static YDAccountSwitchCallback mYDAccountSwitchCallback;

    /**
     * 0 for landscape and 1 otherwise, as written by initView. login() writes 0 before the
     * activity starts, but initView overwrites it from the real configuration.
     */
    public static int orientation = 1;
    /**
     * Set true by the success paths of login (direct caller), register, retrieve, quick and phone
     * registration. onDestroy reports onCancel when it is still false, then resets it so the next
     * launch starts from false.
     */
    private static boolean login_flag = false;


    /**
     * Bound to the main looper, so work posted from the proxy and the web view runs on the UI
     * thread; msg.what selects the action and unknown values are ignored.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            if (code == 0) { // 关闭webview
                mUserCenterWebView.removePoppedView();
            } else if (code == 1) {
                // Message 1 expects a "url" string in its bundle and shows it in the user-center
                // web view.
                String url = msg.getData().getString("url");
                mUserCenterWebView.show(url);
            } else if (code == 7) {
                // Message 7 is sent by logout. It destroys the float view and clears login_status,
                // so bindGameUserId refuses until a later login succeeds.
                if (mFloatViewInstance != null) {
                    mFloatViewInstance.destroy();
                    mFloatViewInstance = null;
                }
                //登出时清空登录状态标志
                PreferenceUtils.setPrefBoolean("login_status",false );
            } else if (code == 4) {
                // Message 4 must carry a ServerCallback in obj and "callbackMethod" and "param" in
                // its bundle; the param is wrapped in a MarshallableString before the named
                // callback is invoked.
                ServerCallback serverCallback = (ServerCallback) msg.obj;
                Bundle b = msg.getData();
                String callback = b.getString("callbackMethod");
                String callbackParam = b.getString("param");
                serverCallback.invoke(callback, new MarshallableString(callbackParam));
            } else if (code == 6) {
                // Message 6 carries a JsonResult reply from the service proxy.
                httpServerCallback(msg);
            }
        }
    };

    @Override
    public void initView() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        // Must come before setContentView below, because Android throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginActivity = this;
        Intent intent = getIntent();
        intent.getExtras();

        // Any configuration other than landscape, including undefined, maps to 1.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 0;
        } else {
            orientation = 1;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GlobalUtils.setScreenOrientation(this, orientation);
        setContentView(ResUtils.getLayout("yd_activity_login"));
        if (orientation == 0) {
            // Landscape and portrait pass different size factors to setDisplayPartams, which sizes
            // this activity's window.
            GlobalUtils.setDisplayPartams(this, 0.85, 0.65);
        } else if (orientation == 1) {
            GlobalUtils.setDisplayPartams(this, 0.9);
        } else {
            GlobalUtils.setDisplayPartams(this);
        }
        // Both singletons get the game's activity and mainHandler, which is how their replies
        // reach httpServerCallback.
        mUserCenterWebView = UserCenterWebView.getInstance(mActivity, mainHandler);
        mUserCenterWebView.setOrientation(orientation);
        mServiceProxy = LoginServiceProxy.getInstance(mActivity, mainHandler);
        // Set only after mServiceProxy exists, because bindGameUserId sends through it.
        isInitSuccess = true;
        String apkSign = PackageUtils.getSign(loginActivity);
        String packageName = PackageUtils.getPackageName(loginActivity);
        try {
            // Activation payload with platform 2, the package name and the signing signature. The
            // reply arrives as a DEVICE_ACTIVE message, which sets YdPay.isInitSucc.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", 2);
            jsonObject.put("packageName", packageName);
            jsonObject.put("sign", apkSign);
            mServiceProxy.deviceActive(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // The login screen is the first screen every time this activity starts.
        startLogin();

    }

    public void startLogin() {
        // startFragment only looks at the type of this argument and swaps in mLoginFragment,
        // creating that on first use, so the instance made here is never shown.
        startFragment(LoginFragment.newInstance(orientation));
    }

    /**
     * @param activity       activity
     * @param appId          appId
     * @param openKey        openKey
     * @param callback 回调
     */
    public static void login(Activity activity, String appId, String
            openKey, YDAccountCallback callback) {
        // The resource package is set first because ResUtils lookups in initView and the fragments
        // depend on it.
        ResUtils.setPkgName(activity, activity.getPackageName());
        Intent intent = new Intent(activity, LoginSDKActivity.class);
        ComponentName component = new ComponentName(activity.getPackageName(), "com.bravitor.account.activity.LoginSDKActivity");
        intent.setComponent(component);
        // The extra is written, but initView recomputes orientation from the actual configuration
        // and never reads it.
        orientation = 0;
        intent.putExtra("orientation", orientation);
        AccountUtils.setAPPID(appId);
        AccountUtils.setOpenKey(openKey);
        // These statics must be set before startActivity, because initView, httpServerCallback and
        // onDestroy read them once the activity is running.
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mYDAccountCallback = callback;
        // Preferences and screen utilities are initialised with the application context so that
        // the login_status, cur_account and bind_game_info reads elsewhere have a context.
        PreferenceUtils.initPreferenceUtils(mContext);
        ScreenUtils.initScreenUtils(mContext);
        activity.startActivity(intent);
    }

    public static YDAccountCallback getLoginCallback() {
        return mYDAccountCallback;
    }

    public static int getOrientation() {
        // Returns the Configuration constant (ORIENTATION_LANDSCAPE and so on), not the 0/1 value
        // in the orientation field, and needs initView to have set loginActivity.
        Configuration mConfiguration = loginActivity.getResources().getConfiguration();
        return mConfiguration.orientation;
    }

    /**
     * Pause()回调，空实现
     *
     * @param activity
     */
    public static void pause(Activity activity) {

        return;
    }

    /**
     * Resume()回调，空实现
     *
     * @param activity
     */
    public static void resume(Activity activity) {
        return;
    }

    /**
     * 设置YDAccountSwitchCallback回调类
     * @param ydAccountSwitchCallback
     */
    public static void registerSwitchUserCallback(YDAccountSwitchCallback ydAccountSwitchCallback) {
        mYDAccountSwitchCallback = ydAccountSwitchCallback;
    }

    public static YDAccountSwitchCallback getSwitchUserCallback() {
        return mYDAccountSwitchCallback;
    }

    //登出YDAccount，并发送消息让悬浮按钮执行onDestroy()。
    public static void logout(Activity activity) {

        // Uses the context saved by login() if there is one, otherwise the given activity's, so
        // that the preference write done by message 7 has an initialised store.
        if (mContext == null) {
            PreferenceUtils.initPreferenceUtils(activity.getApplicationContext());
        } else {
            PreferenceUtils.initPreferenceUtils(mContext);
        }

        // The float view is destroyed and login_status cleared later on the main thread, so both
        // are still set when this method returns.
        mainHandler.sendEmptyMessage(7);
        return;
    }

    /**
     * 将游戏角色id绑定到当前登录账号
     *
     * @param gameUserId 游戏角色id
     * @return 是否已发出绑定请求
     */
    public static boolean bindGameUserId(String gameUserId) {
        // Returns true once the request has been sent, not when the server accepts it. The reply
        // comes back as BIND_GAME_USERID, and a failure stores the payload for reBindGameUserId.
        boolean isSuccess = false;
        YDLogger.user("bindGameUserId isInitSuccess : " + isInitSuccess);
        if (!isInitSuccess) {
            YDLogger.user("Please init first!");
        } else {
            try {
                // saveUserInfoInLogin sets login_status to true and logout's message clears it.
                boolean isLogined = PreferenceUtils.getPrefBoolean("login_status", false);
                if (!isLogined) {
                    YDLogger.user("Please sdk login first!");
                } else {
                    // cur_account is the JSON saved by saveUserInfoInLogin. Because optString is
                    // used, a missing userName or uid is sent as an empty string rather than
                    // failing.
                    String userInfoJson = PreferenceUtils.getPrefString("cur_account", "");
                    if (userInfoJson.equals("")) {
                        YDLogger.user("Current Account is null!");
                    } else {
                        JSONObject object = new JSONObject(userInfoJson);
                        String userName = object.optString("userName");
                        String uid = object.optString("uid");
                        JSONObject reqObject = new JSONObject();

                        reqObject.put("userName", userName);
                        reqObject.put("uid", uid);
                        reqObject.put("gameUid", gameUserId);
                        // Payload shape: {"userName": ..., "uid": ..., "gameUid": gameUserId}.
                        mServiceProxy.bindGameUserId(reqObject.toString());
                        isSuccess = true;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON in cur_account ends here and the method returns false.
                YDLogger.user("bindGameUserId JSONException!");
            }
        }
        return isSuccess;
    }

    /**
     * Runs after every successful login. It resends the payload stored by a failed bind; a
     * successful bind reply resets the stored value to "", so nothing is sent again.
     */
    public static void reBindGameUserId() {
        if (!isInitSuccess) {
            YDLogger.user("Please init first!");
        } else {
            String gameInfoJson = PreferenceUtils.getPrefString("bind_game_info", "");
            if (gameInfoJson.equals("")) {
                YDLogger.user("Current Game user info is null!");
            } else {
                mServiceProxy.bindGameUserId(gameInfoJson);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the login screen only from registration, retrieval or verification. On
        // the login, real-name and phone-binding screens it does nothing, and since super is never
        // called, Back never closes this activity.
        if (!(currentFragment instanceof LoginFragment) && !(currentFragment instanceof
                RealNameFragment) && !(currentFragment instanceof BindingPhoneFragment)) {
            startFragment(mLoginFragment);
        }
    }

    @Override
    public void startFragment(Fragment fragment) {
        // The argument acts only as a type selector: a matching type is replaced by its cached
        // field, created and wired on first use. Any other type, such as RealNameFragment, is
        // shown as passed, but currentFragment keeps its previous value.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        if (fragment instanceof LoginFragment) {
            YDLogger.self("startFragment LoginFragment");
            // 第一次
            if (mLoginFragment == null) {
                mLoginFragment = LoginFragment.newInstance(orientation);
                mLoginFragment.setOnLoginFragmentListener(this);
                mLoginFragment.setMainHandler(mainHandler);
            }
            currentFragment = mLoginFragment;
            fragment = mLoginFragment;
        } else if (fragment instanceof RegistFragment) {
            YDLogger.self("startFragment RegistFragment");
            // 第一次
            if (mRegistFragment == null) {
                mRegistFragment = RegistFragment.newInstance(orientation);
                mRegistFragment.setOnLoginFragmentListener(this);
                mRegistFragment.setMainHandler(mainHandler);
            }
            currentFragment = mRegistFragment;
            fragment = mRegistFragment;
        } else if (fragment instanceof VerificationFragment) {
            YDLogger.self("startFragment RegistFragment");
            // 第一次
            if (mVerificationFragment == null) {
                mVerificationFragment = VerificationFragment.newInstance(orientation);
                mVerificationFragment.setOnLoginFragmentListener(this);
                mVerificationFragment.setMainHandler(mainHandler);
            }
            currentFragment = mVerificationFragment;
            fragment = mVerificationFragment;
        } else if (fragment instanceof RetrieveFragment) {
            YDLogger.self("startFragment RetrieveFragment");
            // 第一次
            if (mRetrieveFragment == null) {
                mRetrieveFragment = RetrieveFragment.newInstance(orientation);
                mRetrieveFragment.setOnLoginFragmentListener(this);
                mRetrieveFragment.setMainHandler(mainHandler);
            }
            currentFragment = mRetrieveFragment;
            fragment = mRetrieveFragment;
        } else if (fragment instanceof BindingPhoneFragment) {
            YDLogger.self("startFragment BindingPhoneFragment");
            // 第一次
            if (mBindingPhoneFragment == null) {
                mBindingPhoneFragment = BindingPhoneFragment.newInstance(orientation);
                mBindingPhoneFragment.setOnLoginFragmentListener(this);
                mBindingPhoneFragment.setMainHandler(mainHandler);
            }
            currentFragment = mBindingPhoneFragment;
            fragment = mBindingPhoneFragment;
        }

        // The proxy learns the new current fragment before the transaction is committed.
        mServiceProxy.setCurFragment(currentFragment);
        // commitAllowingStateLoss does not throw when a server reply switches screens after the
        // activity state has been saved, at the cost that this change may be lost if the activity
        // is restored.
        fragmentTransaction.replace(ResUtils.getId("content"), fragment)
                .commitAllowingStateLoss();
    }

    @SuppressLint("SimpleDateFormat")
    private static boolean needBindingPhoneFragment() {
        boolean needDo = false;
        //自动登录时不弹！
        if (!PreferenceUtils.getPrefBoolean("auto_logined", false)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date(System.currentTimeMillis());
            String curDateStr = formatter.format(curDate);
            String loginDate = PreferenceUtils.getPrefString("ydaccount_login_date", "");
            if (loginDate.equals("") || !loginDate.equals(curDateStr)) {
                PreferenceUtils.setPrefString("ydaccount_login_date", curDateStr);
                needDo = true;
            }
        }
        return needDo;
    }

    /**
     * Static so httpServerCallback can reach it through loginActivity. Unlike startFragment, it
     * always builds a fresh instance and leaves mBindingPhoneFragment untouched.
     */
    public static void goBindingPhoneFragment() {
        FragmentTransaction fragmentTransaction = loginActivity.getSupportFragmentManager()
                .beginTransaction();
        YDLogger.self("startFragment BindingPhoneFragment");
        BindingPhoneFragment bindingPhoneFragment = BindingPhoneFragment.newInstance(orientation);
        bindingPhoneFragment.setOnLoginFragmentListener(loginActivity);
        bindingPhoneFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = bindingPhoneFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        fragmentTransaction.replace(ResUtils.getId("content"), bindingPhoneFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Same pattern as goBindingPhoneFragment: a fresh real-name fragment each time, wired to
     * loginActivity and mainHandler.
     */
    public static void goRealNameFragment() {
        FragmentTransaction fragmentTransaction = loginActivity.getSupportFragmentManager()
                .beginTransaction();
        RealNameFragment realNameFragment = RealNameFragment.newInstance(orientation);
        realNameFragment.setOnLoginFragmentListener(loginActivity);
        realNameFragment.setMainHandler(mainHandler);
        loginActivity.currentFragment = realNameFragment;
        mServiceProxy.setCurFragment(loginActivity.currentFragment);
        fragmentTransaction.replace(ResUtils.getId("content"), realNameFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void exit(boolean isFinshAll) {
        if (currentFragment instanceof LoginFragment) {
            finish();
        } else {
            if (isFinshAll) {
                finish();
            } else {
                startFragment(mLoginFragment);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        // Results are always forwarded to the login fragment. One is created if needed, but
        // without the listener and handler wiring that startFragment adds.
        super.onActivityResult(requestCode, resultCode, data);
        if (mLoginFragment == null) {
            mLoginFragment = LoginFragment.newInstance(orientation);
        }
        mLoginFragment.onActivityResult(requestCode, resultCode, data);
    }

    public static void gameActivityResult(int requestCode,
                                          int resultCode, Intent data) {
    }

    /**
     * Destroying first keeps a single float view. The new one is built from mContext and
     * mActivity, so login() must have run.
     */
    public void toShowFloat() {
        if (mFloatViewInstance != null) {
            mFloatViewInstance.destroy();
            mFloatViewInstance = null;
        }
        mFloatViewInstance = FloatView.getInstance(mContext, mActivity, mainHandler);
    }

    /**
     * Merges a login reply into the "account_password" map of accounts keyed by uid and also
     * writes "cur_account" and "login_status". Nothing is written when the reply has no request
     * data. The password comes from the request's "passwd", while userName, tel and uid come from
     * the response.
     */
    private static void saveUserInfoInLogin(JsonResult jsonResult) {
        try {
            JSONObject requestJson = jsonResult.getRequestData();
            JSONObject loginBackInfo = new JSONObject((String) jsonResult.getData());
            String userName = loginBackInfo.optString("userName");
            String tel = loginBackInfo.optString("tel");
            String uid = loginBackInfo.optString("uid");
            String caller = jsonResult.getCaller();
            if (requestJson != null) {
                // The "{}" default makes the first login parse to an empty map, so userInfo is
                // null and a new entry is created.
                String accountList = PreferenceUtils.getPrefString("account_password", "{}");
                JSONObject userListJson = new JSONObject(accountList);
                JSONObject userInfo = userListJson.optJSONObject(uid);
                String password = requestJson.optString("passwd");
                long systemTime = System.currentTimeMillis();
                if (userInfo == null) {
                    JSONObject newUserJson = new JSONObject();

                    newUserJson.put("passwd", password);
                    newUserJson.put("tel", tel);
                    newUserJson.put("userName", userName);
                    newUserJson.put("uid", uid);
                    newUserJson.put("loginTime", systemTime);
                    // isQR is 1 only for accounts created through a "quickRegist" caller, which
                    // includes the phone-registration path that logs in with that caller.
                    if (caller != null && caller.equals("quickRegist")) {
                        newUserJson.put("isQR", 1);
                    } else {
                        newUserJson.put("isQR", 0);
                    }
                    userListJson.put(uid, newUserJson);
                    PreferenceUtils.setPrefString("cur_account", newUserJson.toString());
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, newUserJson);
                } else {
                    // For register, quick register and retrieve, the stored password is always
                    // replaced by the request's. For a direct login it is replaced only when it
                    // differs both from the stored value and from the stored value's MD5 form. For
                    // example, stored "abc" with request "abc" is kept; stored md5("abc") with
                    // request "abc" is also kept; stored "abc" with request "xyz" becomes "xyz".
                    if (caller != null && (caller.equals("quickRegist") || caller.equals("register") || caller.equals("retrieve"))) {
                        userInfo.put("passwd", password);
                    } else if (caller != null && caller.equals("login")) {
                        String oldPasswd = userInfo.optString("passwd");
                        if (!password.equals(oldPasswd)) {
                            if (!oldPasswd.equals(MD5Utils.md5(password))) {
                                userInfo.put("passwd", password);
                            }
                        }
                    }
                    // Phone number and login time are refreshed on every login of a known account.
                    userInfo.put("tel", tel);
                    userInfo.put("loginTime", systemTime);

                    userListJson.put(uid, userInfo);
                    PreferenceUtils.setPrefString("cur_account", userInfo.toString());
                    PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfo);
                }
                // Only this line sets login_status to true, so bindGameUserId works only after a
                // login reply that carried request data.
                PreferenceUtils.setPrefBoolean("login_status", true);
                YDLogger.user("Login success save LOGINSTATUS");
            }
        } catch (JSONException e) {
            // On malformed data nothing further is written and login_status keeps its old value.
            e.printStackTrace();
        }
    }

    /**
     * A failed result with a non-empty server message returns that message; an empty or null
     * message, or any successful result, returns defaultMsg. For example, a failure with message
     * "" and default "F" gives "F".
     */
    private static String parseErrorMsg(JsonResult jsonResult, String defaultMsg) {
        String message;
        if (!jsonResult.isSuccess()) {
            message = jsonResult.getMessage();
            if (message == null || message.equals("")) {
                message = defaultMsg;
            }
        } else {
            message = defaultMsg;
        }
        return message;
    }


    /**
     * 解析JsonResult回调数据
     *
     * @param msg
     * @hide
     */
    private static void httpServerCallback(Message msg) {
        // Dispatches on the JsonResult type. BIND_GAME_USERID, REALNAME, VERIFICATION, TELRIGIST
        // and DEVICE_ACTIVE return early without calling the game callback. LOGIN, REGIST,
        // RETRIEVE, QUICK_REGIST and unmapped types fall through to the final block, which calls
        // onSuccess or onError.
        Object event = msg.obj;
        if (event instanceof JsonResult) {
            JsonResult jsonResult = (JsonResult) event;

            int type = jsonResult.getType();
            int callbackType = CALLBACK_TYPE_LOGIN;
            String caller = jsonResult.getCaller();    //获取登录 注册  找回密码
            String callResultData = (String) jsonResult.getData(); //获取服务器返回二级json回调
            try {
                if (type == MessageType.LOGIN) {
                    callbackType = CALLBACK_TYPE_LOGIN;
                    // A login counts as successful only with a success flag and non-empty response
                    // data.
                    if (jsonResult.isSuccess() && callResultData != null && !callResultData.equals("")) {
                        // Account data is saved before the float view and screens change, so
                        // cur_account and login_status are current for reBindGameUserId below.
                        saveUserInfoInLogin(jsonResult);
                        loginActivity.toShowFloat();
                        Log.e("hz", "loginActivity.toShowFloat()");
                        JSONObject loginInfo = new JSONObject(callResultData);
                        // The auto_logining flag, set elsewhere, is moved to auto_logined here;
                        // any other login clears auto_logined. needBindingPhoneFragment then skips
                        // the phone prompt only right after an auto login.
                        if (PreferenceUtils.getPrefBoolean("auto_logining", false)) {
                            PreferenceUtils.setPrefBoolean("auto_logined", true);
                            PreferenceUtils.setPrefBoolean("auto_logining", false);
                        } else {
                            PreferenceUtils.setPrefBoolean("auto_logined", false);
                        }
                        Log.e("hz", "loginInfo : " + loginInfo);
                        String tel = loginInfo.optString("tel");
                        String userName = loginInfo.optString("userName");
                        boolean identitySwitch = loginInfo.optBoolean("identitySwitch");

                        // The welcome toast and login_flag apply only to a direct "login" caller.
                        // Logins chained after register, retrieve or quick register skip the
                        // toast, because their branches have already set login_flag.
                        if (caller.equals("login")) {
                            String welcome = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_welcome"));
                            String comeback = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_comeback"));
                            ToastUtils.showLong(mContext, welcome + userName + comeback);
                            login_flag = true;
                        }

                        // Real-name verification takes priority. Next comes phone binding, for
                        // accounts with no phone and at most once a day. Otherwise the activity
                        // holding the fragment stored under "activity" in the bundle is finished.
                        if (identitySwitch) {
                            goRealNameFragment();
                        } else {
                            if ((tel == null || tel.equals("")) && needBindingPhoneFragment()) {
                                goBindingPhoneFragment();
                            } else {
                                Bundle bundle = msg.getData();
                                BaseFragment fragment = (BaseFragment) bundle.getSerializable("activity");
                                if (fragment != null) {
                                    if (fragment.getActivity() != null) {
                                        fragment.getActivity().finish();
                                    }
                                }
                            }
                        }

                        // Retries any game-user binding that failed earlier, now that a login has
                        // succeeded.
                        reBindGameUserId();
                        YDLogger.user("Login success");
                    } else {
                        if (caller.equals("login")) {
                            String defaultMsg = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_login"));
                            String errorMsg = parseErrorMsg(jsonResult, defaultMsg);
                            ToastUtils.showLong(mContext, errorMsg);
                        }
                        // Clearing this flag on failure means the next successful login is not
                        // treated as an auto login.
                        PreferenceUtils.setPrefBoolean("auto_logining", false);
                        YDLogger.user("Login failure request caller : " + caller);
                    }
                } else if (type == MessageType.REGIST) {
                    // On success a login is sent straight away with the request's userName and
                    // passwd and caller "register". Its reply is handled later by the LOGIN
                    // branch, while the final block still reports CALLBACK_TYPE_REGISTER for this
                    // reply.
                    callbackType = CALLBACK_TYPE_REGISTER;
                    if (jsonResult.isSuccess()) {
                        JSONObject requestJson = jsonResult.getRequestData();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", requestJson.optString("userName"));
                        jsonObject.put("passwd", requestJson.optString("passwd"));
                        String successMsg = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_success_in_registing"));
                        ToastUtils.showLong(mContext, successMsg);
                        mServiceProxy.login(jsonObject.toString(), "register");

                        YDLogger.user("register success");

                        // The account line is also used as the image file name and title in
                        // saveBitmapForSdCard.
                        String uName = "账号：" + requestJson.getString("userName");
                        String pWord = "恢复码：" + requestJson.getString("passwd");
                        saveBitmapForSdCard(mActivity, uName, pWord);


                        Tracking.setRegisterWithAccountID(requestJson.getString("userName"));
                        login_flag = true;

                    } else {

                        String defaultMsg = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_regist"));
                        String errorMsg = parseErrorMsg(jsonResult, defaultMsg);
                        ToastUtils.showLong(mContext, errorMsg);
                        YDLogger.user("register failure");
                    }
                } else if (type == MessageType.RETRIEVE) {
                    // After a successful reset, the follow-up login uses the request's "tel" as
                    // userName together with the new passwd.
                    callbackType = CALLBACK_TYPE_RETRIEVE;
                    if (jsonResult.isSuccess()) {
                        JSONObject requestJson = jsonResult.getRequestData();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", requestJson.getString("tel"));
                        jsonObject.put("passwd", requestJson.getString("passwd"));
                        YDLogger.user("modify password success");
                        String successMsg = mContext.getResources().getString(ResUtils
                                .getString("yd_login_sdk_activity_success_in_retrieving"));
                        ToastUtils.showLong(mContext, successMsg);
                        mServiceProxy.login(jsonObject.toString(), "retrieve");
                        login_flag = true;
                    } else {
                        String defaultMsg = mContext.getResources().getString(ResUtils
                                .getString("yd_login_sdk_activity_fail_to_retrieve"));
                        String errorMsg = parseErrorMsg(jsonResult, defaultMsg);
                        ToastUtils.showLong(mContext, errorMsg);
                    }
                } else if (type == MessageType.QUICK_REGIST) {

                    // The quick-login control on the requesting LoginFragment is re-enabled
                    // whatever the outcome.
                    Bundle bundle = msg.getData();
                    BaseFragment fragment = (BaseFragment) bundle.getSerializable("activity");
                    if (fragment instanceof LoginFragment) {
                        ((LoginFragment) fragment).enableQuickLogin();
                    }
                    callbackType = CALLBACK_TYPE_QUICK_REGISTER;
                    if (jsonResult.isSuccess() && callResultData != null && !callResultData.equals("")) {
                        // Unlike REGIST, the credentials for the follow-up login come from the
                        // server response, not from the request.
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", rsponseJson.getString("userName"));
                        jsonObject.put("passwd", rsponseJson.getString("passwd"));
                        String successMsg = mContext.getResources().getString(ResUtils
                                .getString("yd_login_sdk_activity_success_in_quick_registing"));
                        ToastUtils.showLong(mContext, successMsg);
                        PreferenceUtils.setPrefBoolean("is_quick_register", true);
                        mServiceProxy.login(jsonObject.toString(), "quickRegist");

                        String uName = "账号：" + rsponseJson.getString("userName");
                        String pWord = "恢复码：" + rsponseJson.getString("passwd");
                        saveBitmapForSdCard(mActivity, uName, pWord);

                        Tracking.setRegisterWithAccountID(rsponseJson.getString("userName"));
                        login_flag = true;

                    } else {
                        String defaultMsg = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_quick_regist"));
                        String errorMsg = parseErrorMsg(jsonResult, defaultMsg);
                        ToastUtils.showLong(mContext, errorMsg);
                    }
                } else if (type == MessageType.BIND_GAME_USERID) {
                    // Success clears the stored payload. On failure the request is kept for
                    // reBindGameUserId, the error text is computed but not shown, and the early
                    // return keeps this reply from reaching the game callback.
                    if (jsonResult.isSuccess()) {
                        PreferenceUtils.setPrefString("bind_game_info", "");
                        YDLogger.user("Bind Game UserId Success!");
                    } else {
                        parseErrorMsg(jsonResult, "Bind GameuserId Fail!");
                        JSONObject requestJson = jsonResult.getRequestData();
                        if (requestJson != null) {
                            PreferenceUtils.setPrefString("bind_game_info", requestJson.toString());
                        }
                    }
                    return;
                }else if(type == MessageType.REALNAME){
                    // A successful check finishes the activity holding the requesting fragment; a
                    // failure shows a fixed toast and keeps the screen.
                    if (jsonResult.isSuccess()) {
                        //校验成功
                        Bundle bundle = msg.getData();
                        BaseFragment fragment = (BaseFragment) bundle.getSerializable("activity");
                        if (fragment != null) {
                            if (fragment.getActivity() != null) {
                                fragment.getActivity().finish();
                            }

                        }
                    } else {
                        //校验失败
                        ToastUtils.showLong(mContext,"身份证格式不正确");
                    }
                    return;
                }else if(type == MessageType.VERIFICATION){
                    // Shows the server's "message" whenever data is present, whatever the success
                    // flag. Data without a "message" key throws JSONException, which is caught at
                    // the end and shows no toast.
                    if (callResultData != null && !callResultData.equals("")) {
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        String message = rsponseJson.getString("message");
                        ToastUtils.showLong(mContext,message);
                    }else {
                        String defaultMsg = mContext.getResources().getString(ResUtils.getString("yd_retrieve_fail_to_get_business_code"));
                        ToastUtils.showLong(mContext, parseErrorMsg(jsonResult, defaultMsg));
                    }
                    return;
                }else if(type == MessageType.TELRIGIST){
                    // A successful phone registration saves the credential image and logs in with
                    // caller "quickRegist", so saveUserInfoInLogin marks the account with isQR 1.
                    // A failure that still carries data shows the server's message instead.
                    if (jsonResult.isSuccess() && callResultData != null && !callResultData.equals("")) {
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", rsponseJson.getString("userName"));
                        jsonObject.put("passwd", rsponseJson.getString("passwd"));

                        String uName = "账号：" + rsponseJson.getString("userName");
                        String pWord = "恢复码：" + rsponseJson.getString("passwd");
                        saveBitmapForSdCard(mActivity, uName, pWord);

                        Tracking.setRegisterWithAccountID(rsponseJson.getString("userName"));
                        mServiceProxy.login(jsonObject.toString(), "quickRegist");
                        login_flag = true;
                    }else if (callResultData != null && !callResultData.equals("")) {
                        JSONObject rsponseJson = new JSONObject(callResultData);
                        String message = rsponseJson.getString("message");
                        ToastUtils.showLong(mContext,message);
                    }else {
                        String defaultMsg = mContext.getResources().getString(ResUtils.getString("yd_login_sdk_activity_fail_to_regist"));
                        ToastUtils.showLong(mContext, parseErrorMsg(jsonResult, defaultMsg));
                    }
                    return;
                }
                else if (type == MessageType.DEVICE_ACTIVE) {
                    // YdPay.isInitSucc reflects the device-activation reply that initView
                    // triggers.
                    if (jsonResult.isSuccess()) {
                        YdPay.isInitSucc = true;
                        Log.e("hz", "DEVICE_ACTIVE:" + jsonResult.getCode());
                    } else {
                        YdPay.isInitSucc = false;
                        Log.e("hz", "签名校验失败:" + jsonResult.getCode());
                    }
                    return;
                }
                // Reached only for LOGIN, REGIST, RETRIEVE, QUICK_REGIST and unmapped types. Data
                // is read with optString, so missing fields become empty strings; the password
                // comes from the "password" key.
                if (jsonResult.isSuccess() && callResultData != null && !callResultData.equals("")) {
                    JSONObject rsponseJson = new JSONObject(callResultData);
                    YDAccountModel account = new YDAccountModel();

                    String uid = rsponseJson.optString("uid");
                    String name = rsponseJson.optString("userName");
                    String tel = rsponseJson.optString("tel");
                    String password = rsponseJson.optString("password");

                    account.setAccountName(name);
                    account.setPhoneNumber(tel);
                    account.setPassword(password);
                    account.setUid(uid);
                    // mYDAccountCallback comes from login(), so that call must have supplied a
                    // callback.
                    mYDAccountCallback.onSuccess(callbackType, account);
                    Tracking.setLoginSuccessBusiness(uid);
                } else {
                    // Empty response data counts as a failure even when the success flag is set.
                    mYDAccountCallback.onError(callbackType, jsonResult.getCode(), jsonResult.getMessage());
                }

            } catch (JSONException e) {
                // A JSON error anywhere above ends handling, with no toast and no callback to the
                // game.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the activity with no success path having set login_flag, including after a
        // failed login, reports onCancel. The reset makes the next launch start from false.
        if (!login_flag) {
            mYDAccountCallback.onCancel();
        }
        login_flag = false;
    }

    public static void updateUserInfo(String userInfo) {

        try {
            // Reads "rolelevel" as an integer and only logs it. A missing key lands in the
            // JSONException catch, while a non-numeric string throws NumberFormatException, which
            // this catch does not cover.
            JSONObject jsonObject = new JSONObject(userInfo);
            String rolelevel = jsonObject.getString("rolelevel");
            int userLevel = Integer.parseInt(rolelevel);
            Log.e("hz", "userLevel = " + userLevel);

        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * @param userid 账号文字
     * @param psw    恢复码文字
     */
    public static void saveBitmapForSdCard(Activity context, String userid, String psw) {

        // Without write permission to external storage, nothing is drawn or saved and the method
        // returns silently.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),
                    ResUtils.getDrawable("yd_account"));

            // The decoded resource is copied to a mutable ARGB_8888 bitmap because a Canvas can
            // only draw on a mutable bitmap.
            Bitmap BmpTop = bmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(BmpTop);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setStyle(Paint.Style.FILL);
            // Text size 50, centred at x 750, with the two lines at y 500 and y 700, all in the
            // drawable's pixel coordinates.
            textPaint.setTextSize(50);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(userid, 750, 500, textPaint);
            canvas.drawText(psw, 750, 700, textPaint);
            String savePath;
            // Files go to external storage when it is mounted, otherwise to the app's private
            // files directory.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                savePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/优点账号/";
            } else {
                savePath = context.getFilesDir().getAbsolutePath()
                        + "/优点账号/";
            }
            File fil = new File(savePath);
            if (!fil.exists()) {
                fil.mkdirs();
            }

            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdir();
            }
            // The file is named after the first argument, which callers pass as the full labelled
            // account line, so the name includes that label.
            File f = new File(savePath + userid + ".png");
            try {
                // A failed createNewFile is only logged; the stream open below still creates the
                // file or, if it fails, ends the method.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            try {
                // PNG is lossless, so the quality value 100 does not change the output.
                BmpTop.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Also adds a copy of the image to the system gallery, using the account line as
                // its title.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), userid, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            String path = Environment.getExternalStorageDirectory().getPath();
            // Asks the media scanner to scan the external storage root so the new image appears in
            // gallery apps.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        }
    }

}
