package com.bravitor.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.YDLogger;

/**
 * The pay side: holds the app's id, key and channel from init, opens the checkout for each pay
 * call and hands its result to that call's listener.
 */
public class YdPay {
    public static String APPID = "";
    public static String DEVELOPER_KEY = "";
    public static String PAY_TITLE = "";
    public static String sdkChannelId = "";
    /** Set when the server accepts the device activation (or the login screen's verify), cleared when it refuses. */
    public static boolean isInitSucc = false;

    private static YdPay instance;
    private Context mContext;
    private OnYdPayListener mPayListener;

    public static YdPay getInstance() {
        if (instance == null) {
            instance = new YdPay();
        }
        return instance;
    }

    public static boolean checkSdkInit() {
        return isInitSucc && APPID != null && APPID.length() > 0;
    }

    /** Keeps the app's values and posts the device activation; the answer goes to listener. */
    public void init(Activity activity, String appId, String openKey, String channel, HttpResponseHandler listener) {
        mContext = activity.getApplicationContext();
        APPID = appId;
        DEVELOPER_KEY = openKey;
        sdkChannelId = channel;
        PreferenceUtils.initPreferenceUtils(mContext);
        try {
            YdPayHttpUsage.initSDK(appId, openKey, listener);
        } catch (Exception e) {
            YDLogger.user("YdPay init failure: " + e.getMessage());
        }
    }

    /** The device description every pay request carries as "ext". */
    public String getExtInfo() {
        return PackageUtils.buildExt(mContext);
    }

    public void pay(Context ctx, String orderId, String orderName, String userId, String productNo, int price,
                    String userpara, String payTitle, OnYdPayListener listener) {
        mPayListener = listener;
        PAY_TITLE = payTitle;
        Intent intent = new Intent(ctx, YdCheckoutActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderName", orderName);
        intent.putExtra("userId", userId);
        intent.putExtra("productNo", productNo);
        intent.putExtra("price", price);
        intent.putExtra("userpara", userpara);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public void onPayResult(int statusCode, String message) {
        if (mPayListener != null) {
            mPayListener.onPayResult(statusCode, message);
        }
    }
}
