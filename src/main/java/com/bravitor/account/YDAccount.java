/*
 * Gives the host game one entry point to set up the account and payment SDK, log in, pay, log out
 * and exit. init stores the activity, app id, key and callback in static fields. initSDK then
 * either starts YdPay at once or first asks for the phone-state permission, in which case
 * onRequestPermissionsResult finishes the start. Login and pay results from LoginSDKActivity and
 * YdPay become strings passed to the stored YDCallBack, so init must run before login, logout, pay
 * or exit.
 */
package com.bravitor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.reyun.tracking.sdk.Tracking;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.YDLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class YDAccount {
    public static final int CALLBACK_TYPE_LOGIN = 0x00;
    public static final int CALLBACK_TYPE_REGISTER = 0x01;
    public static final int CALLBACK_TYPE_RETRIEVE = 0x02;
    public static final int CALLBACK_TYPE_QUICK_REGISTER = 0x03;

    /**
     * Created lazily by getInstance; every call after the first returns the same object.
     */
    private static YDAccount instance;
    public String gdtchannel;
    public static  YDCallBack mYDCallBack;

    public static Activity ydActivity;
    public static String ydAppId;
    public static String ydOpenKey;

    /**
     * Set once YdPay initialization has been started, so a repeated permission callback does not
     * start it again.
     */
    public static boolean isGetPre = false;


    public PackageManager packageManager;
    public String packageName;


    private YDAccount() {
    }

    public static YDAccount getInstance() {
        if (instance == null) {
            instance = new YDAccount();
        }
        return instance;
    }

    public void onStart() {
    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    /**
     * Permission request callback.
     *
     * @param requestCode  permission request code
     * @param permissions  permission list
     * @param grantResults request result(PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED)
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        //初始化SDK
        Log.e("hz", "grantResults = " + grantResults);
        Log.e("hz", "requestCode = " + requestCode);
        Log.e("hz", "permissions = " + permissions);
        //只初始化一次，即使回调被多次触发
        if(!isGetPre && requestCode == 0){
            // Only request code 0, the code initSDK uses, triggers initialization; the grant
            // results are not checked, so it also proceeds after a denial.
            isGetPre = true;
            // The host hears success before YdPay's server reply arrives; the real outcome is
            // recorded only in YdPay.isInitSucc by initSDKListener.
            mYDCallBack.onInitResult("init success");
            YdPay.getInstance().init(ydActivity, ydAppId, ydOpenKey, gdtchannel, initSDKListener);
        }

    }

    public void onRestart() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void exit() {
        // ydActivity stays null until init runs, so exit does nothing before init.
        if (ydActivity != null) {
            exitDialog();
        }
    }

    public String getChannelInfo() {
        // Returns a fixed string whatever channel init read from the metadata.
        return "test";
    }

    public void submitExtraData(String userInfo) {

        Log.e("hz", "submit userInfo success");
        Log.e("hz", "userInfo:" + userInfo);
        // Hands the game's user info to the login layer.
        LoginSDKActivity.updateUserInfo(userInfo);
    }

    public void init(Activity activity, String appId, String openKey, final YDCallBack ydCallBack) {

        mYDCallBack = ydCallBack;

        ydActivity = activity;
        ydAppId = appId;
        ydOpenKey = openKey;

        // Kept for the permission check in initSDK, which init calls next.
        packageManager = ydActivity.getPackageManager();
        packageName = ydActivity.getPackageName();

        // Channel read from the app metadata; an empty value falls back to "yd", and the result is
        // passed to every YdPay.init call.
        gdtchannel = MutilChannelPackageUtils.getChannelFromMeta(activity);
        if (gdtchannel.isEmpty()) {
            gdtchannel = "yd";
        }

        initSDK();

        //--------------------------------------------//
        //  用于注册账户切换回调接口
        //--------------------------------------------//
        LoginSDKActivity.registerSwitchUserCallback(new YDAccountSwitchCallback() {
            /**
             * 切换账号时触发该回调
             * @param curAccountInfo    当前登录账号信息
             */
            @Override
            public void callback(YDAccountModel curAccountInfo) {
                // An account switch inside the login UI reaches the host without the account
                // details.
                mYDCallBack.onSwitchAccount();
            }
        });

    }

    private HttpResponseHandler initSDKListener = new HttpResponseHandler() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String result) {
            // The device is marked active before the body is parsed, so even a non-200 or
            // malformed reply makes later initSDK calls skip the permission request.
            PreferenceUtils.setPrefBoolean("is_device_active", true);
            try {
                JSONObject obj = new JSONObject(result);
                // statusCode 200 sets YdPay.isInitSucc to true; any other code sets it to false.
                if (obj.getInt("statusCode") == 200) {
                    //初始化成功
                    YdPay.getInstance().isInitSucc = true;
                    JSONObject jsonObj = obj.getJSONObject("content");
                    int sdkFlag = jsonObj.getInt("sdkFlag");
                } else {
                    //初始化失败
                    YdPay.getInstance().isInitSucc = false;
                    String statusInfo = obj.getString("statusInfo");
                }
            } catch (Exception e) {
                // Invalid JSON or a missing key is only logged; isInitSucc keeps whatever value
                // was set before the failing read.
                YDLogger.user("Bravitor Pay initSDK failure, caused by " + (e != null ? e.getMessage() : ""));
                return;
            }
        }

        @Override
        public void onFailure(int errorCode) {
            // Transport failures are only logged; the host is not told.
            YDLogger.user("Bravitor Pay initSDK onFailure errorCode:" + errorCode);
        }
    };

    /**
     * Three paths: if the permission is granted, or denied on a device already marked active,
     * YdPay starts immediately. If it is denied on a device never activated, the permission is
     * requested with code 0 and initialization is left to onRequestPermissionsResult.
     */
    public void initSDK() {
        //判断权限
        int per = packageManager.checkPermission("android.permission.READ_PHONE_STATE", packageName);
        if (PackageManager.PERMISSION_DENIED == per) {

            //为了一次激活记录
            PreferenceUtils.initPreferenceUtils(ydActivity);
            // PreferenceUtils needs the activity before the is_device_active flag can be read.
            if (!PreferenceUtils.getPrefBoolean("is_device_active", false)) {

                //对于6.0以上权限请求
                ActivityCompat.requestPermissions(ydActivity, new String[]{"android.permission.READ_PHONE_STATE"}, 0);

                Log.e("hz", "npp:");
            } else {
                //初始化SDK
                isGetPre = true;
                // Here YdPay.init runs before onInitResult, the reverse of the order in
                // onRequestPermissionsResult.
                YdPay.getInstance().init(ydActivity, ydAppId, ydOpenKey, gdtchannel, initSDKListener);
                mYDCallBack.onInitResult("init success");

                Log.e("hz", "nopp:init");
            }
        } else {
            //初始化SDK
            isGetPre = true;
            YdPay.getInstance().init(ydActivity, ydAppId, ydOpenKey, gdtchannel, initSDKListener);
            mYDCallBack.onInitResult("init success");

            Log.e("hz", "hpp:");
        }
    }

    public void initDataEye(Activity activity, String dataEyeId) {

    }

    public void initTouTiaoData(Activity activity, int touTiaoId) {

    }

    public void login(Activity activity) {
        // Each outcome becomes a JSON string with uid and key; a successful login gives the
        // account uid under "uid" and the account name under "key".
        LoginSDKActivity.login(activity, ydAppId, ydOpenKey, new YDAccountCallback() {
            @Override
            public void onSuccess(int type, YDAccountModel account) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("uid", account.uid);
                    obj.put("key", account.accountName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("hz", "onLoginResult:" + obj.toString());
                mYDCallBack.onLoginResult(obj.toString());
            }

            @Override
            public void onCancel() {
                // Cancel and error both report an empty uid and key, so the host can tell a failed
                // login only by the empty uid; the error code and message are not passed on.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("uid", "");
                    obj.put("key", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mYDCallBack.onLoginResult(obj.toString());
            }

            @Override
            public void onError(int type, int errorCode, String errorMsg) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("uid", "");
                    obj.put("key", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mYDCallBack.onLoginResult(obj.toString());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity forwards its results here so the login UI can handle them.
        LoginSDKActivity.gameActivityResult(requestCode, resultCode, data);
    }

    public void onPause(Activity activity) {
        LoginSDKActivity.pause(activity);
    }

    public void onResume(Activity activity) {
        LoginSDKActivity.resume(activity);
    }


    public void logout(Activity activity) {
        // After the login SDK logs out, the host is told through onSwitchAccount, not onLogout.
        LoginSDKActivity.logout(activity);
        mYDCallBack.onSwitchAccount();
    }


    public boolean bindGameUserId(String gameUserId) {
        return LoginSDKActivity.bindGameUserId(gameUserId);
    }

    public void pay(Context ctx, String orderId, String orderName, String userId, String productNo, int price,
                    String userpara, String payTitle) {

        YdPay.getInstance().pay(
                ctx,
                orderId,
                orderName,
                userId,
                productNo,
                price,
                userpara,
                payTitle,
                new OnYdPayListener() {
                    @Override
                    public void onPayResult(int statusCode, String message) {
                        // Only the message reaches the host; statusCode is not forwarded, so the
                        // outcome must be read from the text.
                        mYDCallBack.onPayResult(message);
                    }
                });
    }


    public void exitDialog() {
        // Built on the activity stored by init, not on any caller's activity.
        AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(ydActivity);
        alterDiaglog.setTitle("是否退出游戏");
        alterDiaglog.setMessage("大佬再玩一会吧 ~~~");
        alterDiaglog.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming flushes the tracking SDK, finishes the activity and then kills the
                // process, so nothing after this click runs.
                Tracking.exitSdk();
                ydActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // The negative button does nothing beyond the dialog's default dismissal.
        alterDiaglog.setNegativeButton("再玩一会", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alterDiaglog.create().show();
    }


}
