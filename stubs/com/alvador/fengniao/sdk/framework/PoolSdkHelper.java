/*
 * Stand-in for the pool aggregator SDK's channel service (PoolSdkHelper): the channel's sign-in
 * and billing behind PoolSDK. Plain: init answers from poolsdk.properties, login answers an
 * account computed from this device's installation id, pay answers unpaid, the has* features
 * come from the config, and the lifecycle calls do nothing more than being noted in calls.
 * Answers arrive later on the main thread, as a channel's do.
 */
package com.alvador.fengniao.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PoolSdkHelper {
    /** The members called, in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** The role data last submitted. */
    public static PoolRoleInfo lastRole;

    private static Activity activity;
    private static PoolLogoutListener logoutListener;
    private static PoolLoginListener loginListener;

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static boolean feature(String key) {
        return Boolean.parseBoolean(PoolSdkConfig.getConfigByKey(key));
    }

    public static void init(Activity context, final PoolSDKCallBackListener listener) {
        calls.add("init");
        activity = context;
        PoolSdkConfig.readPoolSdkConfigData(context);
        final boolean ok = !PoolSdkConfig.getConfigByKey("sdksimplename").isEmpty();
        post(() -> listener.poolSdkCallBack(ok ? 11 : -11, ok ? "init success" : "no sdksimplename in config"));
    }

    public static String getGameChannelId() {
        return PoolSdkConfig.getConfigByKey("gamechannelid");
    }

    public static void setLogoutCallback(PoolLogoutListener listener) {
        logoutListener = listener;
    }

    public static void login(String tag, final PoolLoginListener listener) {
        calls.add("login");
        loginListener = listener;
        post(() -> listener.onLoginSuccess(account()));
    }

    /** The device's account: its installation id, signed with the time. */
    private static PoolLoginInfo account() {
        PoolLoginInfo info = new PoolLoginInfo();
        info.setUserType(PoolSdkConfig.getConfigByKey("sdksimplename"));
        info.setOpenID(Installation.reportDeviceId(activity));
        info.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(
                    (info.getUserType() + info.getOpenID() + info.getTimestamp()).getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : md5) {
                sign.append(String.format("%02x", b));
            }
            info.setServerSign(sign.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return info;
    }

    public static void logout(Context context) {
        calls.add("logout");
        post(() -> logoutListener.onLogoutSuccess());
    }

    /** Logs the account out, then in again, answering the last login's listener. */
    public static void switchAccount(Context context) {
        calls.add("switchAccount");
        post(() -> {
            logoutListener.onLogoutSuccess();
            if (loginListener != null) {
                loginListener.onLoginSuccess(account());
            }
        });
    }

    public static void pay(final PoolPayInfo payInfo, final PoolPayListener listener) {
        calls.add("pay");
        post(() -> listener.onPayFailed("-1", "unpaid: " + payInfo.getProductName() + " " + payInfo.getAmount()
                + " on " + payInfo.getServerName()));
    }

    public static void submitRoleData(final PoolRoleInfo roleInfo, final PoolRoleListener listener) {
        calls.add("submitRoleData");
        lastRole = roleInfo;
        post(() -> listener.onRoleDataSuccess("callType " + roleInfo.getCallType()));
    }

    public static boolean hasExitDialog() {
        return feature("hasexitdialog");
    }

    public static boolean hasLogout() {
        return feature("haslogout");
    }

    public static boolean hasSwitchAccount() {
        return feature("hasswitchaccount");
    }

    public static boolean hasChannelCenter() {
        return feature("haschannelcenter");
    }

    /** The channel's exit dialog, confirmed at once (dialog id 1). */
    public static void showExitDialog(final PoolExitDialogListener listener) {
        calls.add("showExitDialog");
        post(() -> listener.onDialogResult(1, "exit"));
    }

    public static void exitGame(final PoolExitListener listener) {
        calls.add("exitGame");
        post(listener::onExitGame);
    }

    public static void openChannelCenter() {
        calls.add("openChannelCenter");
    }

    public static void openForum() {
        calls.add("openForum");
    }

    public static void onStart() {
        calls.add("onStart");
    }

    public static void onRestart() {
        calls.add("onRestart");
    }

    public static void onResume() {
        calls.add("onResume");
    }

    public static void onPause() {
        calls.add("onPause");
    }

    public static void onStop() {
        calls.add("onStop");
    }

    public static void onDestroy() {
        calls.add("onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        calls.add("onConfigurationChanged");
    }

    public static void onSaveInstanceState(Bundle outState) {
        calls.add("onSaveInstanceState");
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        calls.add("onRestoreInstanceState");
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        calls.add("onWindowFocusChanged");
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        calls.add("onWindowAttributesChanged");
    }
}
