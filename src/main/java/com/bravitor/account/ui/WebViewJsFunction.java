/*
 * Serves calls from a web page bridge by reading the current account JSON stored under CUR_ACCOUNT
 * in preferences, optionally editing or clearing it, and answering through the shared Handler. The
 * update and query methods post a Message with what 4, the caller's ServerCallback in obj and a
 * Bundle naming "callback" as the method to call. closeWebView posts what 0 with no data. The
 * two-argument getInstance must run first, because the handler and activity live in static fields
 * set there, and each later call redirects messages to the newest handler.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.PreferenceConstants;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.YDLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js方法处理
 */
public class WebViewJsFunction {
    
    /**
     * Static and shared by every method; it stays null until the two-argument getInstance has run.
     */
    private static Handler mHandler;

    private static WebViewJsFunction sInstance = null;

    public static Activity mActivity = null;
    public static Context mContext = null;
    
    /**
     * Returns null until the two-argument overload has created the instance.
     */
    public static WebViewJsFunction getInstance(){
		return sInstance;
	}
    /**
     * The instance is created only once, but mHandler and mActivity are overwritten on every call,
     * while mContext keeps the application context from the first call.
     */
    public static WebViewJsFunction getInstance(Activity activity, Handler handler) {
		if(sInstance == null){
			sInstance = new WebViewJsFunction(activity, handler);
		}
		mHandler = handler;
		mActivity = activity;
		
		return sInstance;
	}
	
    private WebViewJsFunction(Activity activity, Handler handler) {
        mHandler = handler;
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    /**
     * 关闭webView
     * 
     * @param method
     */
    public void closeWebView(ServerCallback method) {
        // The callback argument is unused; only a bare what-0 message is posted.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    /**
     * 切换账号
     * 
     * @param method
     */
    public void switchAccount(ServerCallback method) {
        try {
            // The "{}" default makes a missing entry parse to an empty object, so each optString
            // below yields "".
            String cur_account_info = PreferenceUtils.getPrefString(PreferenceConstants.CUR_ACCOUNT,"{}");
            // 账号信息含密码，不写入日志
            YDLogger.self("cur_account_info loaded");
            // Parsed before CUR_ACCOUNT is cleared below, so the switch callback still receives
            // the outgoing account's uid, password, phone and name.
            JSONObject userInfo = new JSONObject(cur_account_info);

            // The steps run in this order: log out, close the web view, clear the stored account
            // and both login flags, notify the switch callback, then start a fresh login with the
            // app id, open key and stored login callback.
            LoginSDKActivity.logout(mActivity);
            closeWebView(method);// 关闭webview
            PreferenceUtils.setPrefString(PreferenceConstants.CUR_ACCOUNT, "{}");
            PreferenceUtils.setPrefBoolean(PreferenceConstants.AUTO_LOGINED, false);// 设置自动登录为false
            PreferenceUtils.setPrefBoolean(PreferenceConstants.LOGINSTATUS, false);
            YDAccountSwitchCallback accountSwitchCallback = LoginSDKActivity.getSwitchUserCallback();
            if (accountSwitchCallback != null) {
                YDAccountModel data = new YDAccountModel();
                if (userInfo != null) {
                    data.setUid(userInfo.optString("uid"));
                    data.setPassword(userInfo.optString("passwd"));
                    data.setPhoneNumber(userInfo.optString("tel"));
                    data.setAccountName(userInfo.optString("userName"));
                }
                accountSwitchCallback.callback(data);
            }
            LoginSDKActivity.login(mActivity, AccountUtils.getAPPID(), AccountUtils.getOpenKey(),
                    LoginSDKActivity.getLoginCallback());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新userInfo中的passwd字段
     * 
     * @param method
     */
    public void updatePasswd(ServerCallback method, String param) {
        // Sets passwd on the stored account, saves it into ACCOUNT_LIST under its uid and back
        // into CUR_ACCOUNT, then posts what 4 without a "param" entry.
        try {
            String cur_account_info = PreferenceUtils.getPrefString(PreferenceConstants.CUR_ACCOUNT,"{}");
            // 账号信息含密码，不写入日志
            YDLogger.self("cur_account_info loaded");
            JSONObject userInfo = new JSONObject(cur_account_info);
            userInfo.put("passwd", param);
            String uid = userInfo.optString("uid");
            PreferenceUtils.setPrefJsonNoWriteOver(PreferenceConstants.ACCOUNT_LIST, uid, userInfo);
            PreferenceUtils.setPrefString(PreferenceConstants.CUR_ACCOUNT, userInfo.toString());
            Message msg = new Message();
            msg.obj = method;
            msg.what = 4;
            Bundle b = new Bundle();
            b.putString("callbackMethod", "callback");
            msg.setData(b);
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新userInfo中的tel字段
     * 
     * @param method
     */
    public void updateTelephone(ServerCallback method, String param) {
        // Same flow as updatePasswd, but it writes the tel field.
        try {
            String cur_account_info = PreferenceUtils.getPrefString(PreferenceConstants.CUR_ACCOUNT,"{}");
            JSONObject userInfo = new JSONObject(cur_account_info);
            userInfo.put("tel", param);
            String uid = userInfo.optString("uid");
            PreferenceUtils.setPrefJsonNoWriteOver(PreferenceConstants.ACCOUNT_LIST, uid, userInfo);
            PreferenceUtils.setPrefString(PreferenceConstants.CUR_ACCOUNT, userInfo.toString());
            Message msg = new Message();
            msg.obj = method;
            msg.what = 4;
            Bundle b = new Bundle();
            b.putString("callbackMethod", "callback");
            msg.setData(b);
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新userInfo中的userName字段
     * 
     * @param method
     */
    public void updateUserName(ServerCallback method, String param) {
        // Same flow as updatePasswd, but it writes the userName field.
        try {
            String cur_account_info = PreferenceUtils.getPrefString(PreferenceConstants.CUR_ACCOUNT,"{}");
            JSONObject userInfo = new JSONObject(cur_account_info);
            userInfo.put("userName", param);
            String userId = userInfo.optString("uid");
            PreferenceUtils.setPrefJsonNoWriteOver(PreferenceConstants.ACCOUNT_LIST, userId, userInfo);
            PreferenceUtils.setPrefString(PreferenceConstants.CUR_ACCOUNT, userInfo.toString());
            Message msg = new Message();
            msg.obj = method;
            msg.what = 4;
            Bundle b = new Bundle();
            b.putString("callbackMethod", "callback");
            msg.setData(b);
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回userInfo字段中userName , tel , uid , appId , openKey , platform ,
     * autoLogin字段
     * 
     * @param method
     */
    public void getUserInfo(ServerCallback method) {
        // Builds the reply from the stored account plus app-wide values; e.g. a stored
        // {"uid":"42","userName":"a"} with auto-login on yields uid "42", userName "a", tel "",
        // autoLogin 1 and loginStatus true.
        try {
            // 获取当前账号信息
            String cur_account_info = PreferenceUtils.getPrefString(PreferenceConstants.CUR_ACCOUNT,"{}");
            JSONObject userInfo = new JSONObject(cur_account_info);
            String userName = userInfo.optString("userName");
            String tel = userInfo.optString("tel");
            String uid = userInfo.optString("uid");
            String appId = AccountUtils.getAPPID(); // appId
            String openKey = AccountUtils.getOpenKey(); // openKey
            boolean autoLogin = PreferenceUtils.getPrefBoolean(PreferenceConstants.AUTO_LOGINED, false);
            String platform = "android"; // platform

            JSONObject retObject = new JSONObject();
            retObject.put("userName", userName);
            retObject.put("appID", appId);
            retObject.put("platform", platform);
            retObject.put("openKey", openKey);
            retObject.put("autoLogin", autoLogin ? 1 : 0);
            retObject.put("tel", tel);
            retObject.put("uid", uid);
            // loginStatus is always true here, whatever the LOGINSTATUS preference holds.
            retObject.put("loginStatus", true);

            Message msg = new Message();

            msg.obj = method;
            msg.what = 4;
            Bundle b = new Bundle();
            b.putString("callbackMethod", "callback");
            // Unlike the update methods, this message carries the reply JSON under "param".
            b.putString("param", retObject.toString());
            msg.setData(b);
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
