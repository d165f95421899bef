/*
 * Sends account requests to a server, each on a new background thread, and posts the outcome to a
 * Handler as a Message whose obj is a JsonResult. The result holds the request type, the caller
 * name and the parsed status, data or message. Most requests go through postSignedForm, which uses
 * buildRequestBody and buildExt to wrap the JSON in a signed form body; getVerifi and telRigist
 * use postBodyAsIs, which sends the JSON unchanged. The single instance keeps the Context and
 * Handler from its first creation, while getInstance refreshes the static ua that buildExt reads.
 * Each reply also carries the fragment last given to setCurFragment.
 */
package com.bravitor.account.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.DeviceUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.NetUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.SimInfoUtils;
import com.bravitor.account.util.security.GlobalSecurityUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息服务
 */
public class LoginServiceProxy {

    /**
     * Charset used to URL-encode the json, ext and sign form values.
     */
    public static final String ENCODE = "UTF-8";

    /**
     * Built by the first getInstance call; later calls return it unchanged and their context and
     * handler are not stored.
     */
    private static LoginServiceProxy sInstance = null;

    /**
     * Rewritten by every getInstance call and copied into the "ua" field of buildExt; it stays
     * empty until getInstance has run once.
     */
    public static String ua = "";

    /**
     * Receives the replies of every request method here except getCode, which takes its own
     * handler.
     */
    private Handler mainThreadHandler = null; // 主线程的handler
    private Context mContext = null;
    /**
     * Null until setCurFragment is called; it is put into each reply's bundle under "activity".
     */
    private BaseFragment mCurFragment = null;

    private LoginServiceProxy(Context context, Handler handler) {
        mainThreadHandler = handler;
        mContext = context;
    }

    public static LoginServiceProxy getInstance(Context context, Handler handler) {
        ua = DeviceUtils.getUa(context);
        if (sInstance == null) {
            synchronized (LoginServiceProxy.class) {
                sInstance = new LoginServiceProxy(context, handler);
            }
        }
        return sInstance;
    }

    public void setCurFragment(BaseFragment fragment) {
        this.mCurFragment = fragment;
    }

    /**
     * caller is passed through to the JsonResult unchanged, so the reply handler can tell which
     * caller started this login.
     */
    public void login(final String jsonString, final String caller) {
        postSignedForm(jsonString, "https://user.account.example/usr/login.do", MessageType.LOGIN, caller,
                mainThreadHandler);
    }

    public void quickRegister(final String jsonString) {
        
        postSignedForm(jsonString, "https://user.account.example/usr/registOne.do",
                MessageType.QUICK_REGIST, "quickRegister", mainThreadHandler);
    }

    public void deviceActive(final String jsonString) {
        postSignedForm(jsonString, "https://pay.account.example/pay/initalVerify.do", MessageType.DEVICE_ACTIVE, "deviceActive",
                mainThreadHandler);
    }

    /* 获取验证码接口 */
    public void getCode(final String jsonString, Handler codeTimerHandler) {
        // Replies go to codeTimerHandler instead of the main-thread handler; if it is null the
        // request is still sent but no reply is posted.
        postSignedForm(jsonString, "https://user.account.example/common/sendVerifyCode.do", MessageType.RETRIEVE_GETCODE, "getCode",
                codeTimerHandler);
    }

    /* 绑游戏账号 */
    public void bindGameUserId(final String jsonString) {
        postSignedForm(jsonString, "https://user.account.example/usr/bindGame.do", MessageType.BIND_GAME_USERID,
                "bindGameUserId", mainThreadHandler);
    }

    /**
     * The sign covers the raw strings joined by "&", for example appID "10" and json "{}" give
     * "10&{}&" followed by the ext JSON, while the form carries json, ext and sign URL-encoded.
     */
    public String buildRequestBody(String jsonData) {
        String ext = buildExt(mContext);
        String beforeSign = AccountUtils.getAPPID() + "&" + jsonData + "&" + ext;
        String sign = GlobalSecurityUtils.getSign(beforeSign, AccountUtils.getOpenKey());


        HashMap<String, String> dataMap = new HashMap<String, String>();
        try {
            // appID is the one form value added without URL encoding.
            dataMap.put("appID", AccountUtils.getAPPID());
            dataMap.put("json", URLEncoder.encode(jsonData, ENCODE));
            dataMap.put("ext", URLEncoder.encode(ext, ENCODE));
            dataMap.put("sign", URLEncoder.encode(sign, ENCODE));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return toParamsString(dataMap);
    }

    /**
     * Collects device, SIM, network and package details into a JSON string. The method is static
     * but reads the ua field that getInstance sets.
     */
    public static String buildExt(Context ctx) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("sdkVersion", "PAY100301");
            ext.put("osVersion", DeviceUtils.getOSVersion());
            ext.put("manufacturer", DeviceUtils.getManufacturer());
            ext.put("brand", DeviceUtils.getBrand() + "|" + DeviceUtils.getModel());
            ext.put("androidId", DeviceUtils.getAndroidId(ctx));
            ext.put("oaid", DeviceUtils.getIdfa());
            ext.put("ua", LoginServiceProxy.ua);
            // imei1 and imsi1 are preset to empty strings so the keys exist even when a list is
            // null or empty.
            ext.put("imei1", "");
            ext.put("imsi1", "");
            List<String> imeis = SimInfoUtils.getImeiList(ctx);
            if (imeis != null && !imeis.isEmpty()) {
                // Only a list of exactly two entries adds a second key; a list of three puts only
                // its first entry into imei1 and drops the rest.
                if (imeis.size() == 2){
                    ext.put("imei1", imeis.get(0));
                    ext.put("imei2", imeis.get(1));
                }else {
                    ext.put("imei1", imeis.get(0));
                }
            }
            List<String> imsis = SimInfoUtils.getImsiList(ctx);
            if (imsis != null && !imsis.isEmpty()) {
                // Same rule as for the IMEI list: imsi2 appears only when there are exactly two
                // entries.
                if (imsis.size() == 2) {
                    ext.put("imsi1", imsis.get(0));
                    ext.put("imsi2", imsis.get(1));
                } else {
                    ext.put("imsi1", imsis.get(0));
                }
            }
            ext.put("mac", DeviceUtils.getMacAddress(ctx));
            ext.put("platform", 2);
            ext.put("network", NetUtils.getReportNetworkValue(ctx));
            ext.put("apkSign", PackageUtils.getSign(ctx));
            ext.put("packageName", PackageUtils.getPackageName(ctx));
            ext.put("channelId", YdPay.sdkChannelId);
            ext.put("YDAccountUserId", "");
            ext.put("appVersion", PackageUtils.getVersionName(ctx));
            ext.put("appVersionCode", PackageUtils.getVersionCode(ctx));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ext e:", "" + e.getStackTrace());
        }
        return ext.toString();
    }

    /**
     * Values are joined as given, so callers must encode them first. The order follows HashMap
     * iteration and is not fixed.
     */
    public static String toParamsString(HashMap param) {
        StringBuffer sb = new StringBuffer();
        Set<String> keys = param.keySet();
        for (String key : keys) {
            sb.append(key + "=" + param.get(key)).append("&");
        }
        // Drops the trailing "&": {a=1, b=2} becomes "a=1&b=2&" and then "a=1&b=2". An empty map
        // makes substring(0, -1) throw StringIndexOutOfBoundsException.
        return sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * Returns at once; the request runs on a new thread, and its outcome reaches the caller only
     * as a message sent to threadHandler.
     */
    public void postSignedForm(final String jsonString, final String requstUrl, final int type,
                           final String caller, final Handler threadHandler) {
        Thread workthread = new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                // Every reply uses what = 6, whatever the outcome; the outcome and the request
                // type travel in the JsonResult in obj.
                msg.what = 6;
                JsonResult<String> result = new JsonResult<String>();
                result.setType(type);
                result.setCaller(caller);
                HttpURLConnection httpConn = null;
                try {
                    URL url = new URL(AppConfig.url(requstUrl));
                    httpConn = (HttpURLConnection) url
                            .openConnection();
                    httpConn.setRequestMethod("POST");
                    // A connect taking over 20 seconds, or a read stalling over 8 seconds, throws
                    // and is handled by the catch below.
                    httpConn.setConnectTimeout(20000);
                    httpConn.setReadTimeout(8000);
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    httpConn.setUseCaches(false);
                    httpConn.connect();

                    // jsonString is parsed before any body is written, so invalid JSON sends
                    // nothing and takes the error path.
                    result.setRequestData(new JSONObject(jsonString));

                    DataOutputStream localDataOutputStream = new DataOutputStream(
                            httpConn.getOutputStream());
                    // After buildRequestBody the body is all URL-encoded, so writeBytes, which
                    // keeps only the low byte of each char, sends it intact.
                    localDataOutputStream
                            .writeBytes(buildRequestBody(jsonString));
                    localDataOutputStream.flush();
                    localDataOutputStream.close();

                    // For an HTTP status of 400 or higher, getInputStream throws, so those replies
                    // also end in the catch block.
                    InputStream is = httpConn.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so a multi-line reply is joined into one string
                    // before parsing.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    String resonseJson = response.toString();

                    JSONObject json = new JSONObject(resonseJson);
                    // Without a statusCode key the result keeps the code it was created with, and
                    // that code then decides the branch below.
                    if (json.has("statusCode")) {
                        result.setCode(json.getInt("statusCode"));
                    }

                    if (json.has("content")) {
                        // content becomes the data when isSuccess accepts the code just set;
                        // otherwise it becomes the error message.
                        if (result.isSuccess()) {
                            result.setData(json.getString("content"));
                        } else {
                            result.setMessage(json.getString("content"));
                        }

                    }
                } catch (Exception e) {
                    // Covers network, parse and stream failures alike. The code and message are
                    // replaced with the ErrorCode value for the context, even if a statusCode was
                    // already stored.
                    int errorCode = ErrorCode.getErrorCode(mContext);
                    result.setCode(errorCode);
                    result.setMessage(ErrorCode.ErrorDescMap.get(errorCode));
                } finally {
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                    // The request still completes when no handler is given, but the result is
                    // dropped.
                    if (threadHandler != null) {
                        msg.obj = result;

                        Bundle bundle = new Bundle();
                        // mCurFragment is read here, at the end of the request, so a
                        // setCurFragment call made while the request ran changes which fragment
                        // the reply carries.
                        bundle.putSerializable("activity", mCurFragment);

                        msg.setData(bundle);
                        threadHandler.sendMessage(msg);
                    }
                }

            }
        });
        workthread.start();
    }

    public void regist(final String jsonString) {
        
        postSignedForm(jsonString, "https://user.account.example/usr/regist.do", MessageType.REGIST,
                "regist", mainThreadHandler);
    }

    public void retrieve(final String jsonString) {
        
        postSignedForm(jsonString, "https://user.account.example/usr/resetPasswd.do", MessageType.RETRIEVE,
                "retrieve", mainThreadHandler);
    }

    public void submit(String jsonString) {
        // The caller name "realname" is also used by getVerifi and telRigist, so only the type
        // tells these three replies apart.
        postSignedForm(jsonString, "https://user.account.example/user/identity/submit.do", MessageType.REALNAME,
                "realname", mainThreadHandler);
    }

    public void getVerifi(String jsonString) {
        postBodyAsIs(jsonString, "https://user.account.example/api/v3/user/verify/code", MessageType.VERIFICATION,
                "realname", mainThreadHandler);
    }

    public void telRigist(String jsonString) {
        postBodyAsIs(jsonString, "https://user.account.example/api/v3/user/register/phone", MessageType.TELRIGIST,
                "realname", mainThreadHandler);
    }

    /**
     * Same flow as postSignedForm, but the body is posted as given, without the appID, ext and sign
     * added there. The status code is checked before reading.
     */
    public void postBodyAsIs(final String jsonString, final String requstUrl, final int type,
                            final String caller, final Handler threadHandler) {
        Thread workthread = new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 6;
                JsonResult<String> result = new JsonResult<String>();
                result.setType(type);
                result.setCaller(caller);
                HttpURLConnection httpConn = null;
                try {
                    URL url = new URL(AppConfig.url(requstUrl));
                    httpConn = (HttpURLConnection) url
                            .openConnection();
                    httpConn.setRequestMethod("POST");
                    httpConn.setConnectTimeout(20000);
                    httpConn.setReadTimeout(8000);
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    httpConn.setUseCaches(false);
                    httpConn.connect();

                    // 请求体直接发送原始json，不做签名封装
                    DataOutputStream localDataOutputStream = new DataOutputStream(
                            httpConn.getOutputStream());
                    // writeBytes sends only the low eight bits of each char, so the body matches
                    // jsonString only for characters up to U+00FF.
                    localDataOutputStream.writeBytes(jsonString);
                    localDataOutputStream.flush();
                    localDataOutputStream.close();

                    // Reading the status first avoids the exception getInputStream throws for
                    // error statuses.
                    int code = httpConn.getResponseCode();

                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = httpConn.getInputStream();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(is));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        String resonseJson = response.toString();

                        JSONObject json = new JSONObject(resonseJson);
                        if (json.has("statusCode")) {
                            // The whole reply text is stored first; a success reply with no
                            // content key keeps it as data, and one with content has it replaced
                            // below.
                            result.setCode(json.getInt("statusCode"));
                            result.setData(resonseJson);
                        }

                        if (json.has("content")) {
                            if (result.isSuccess()) {
                                result.setData(json.getString("content"));
                            } else {
                                result.setMessage(json.getString("content"));
                            }

                        }
                    } else {

                        // Any status other than 200, including other 2xx codes, ends here. The
                        // result keeps its initial code and no message, yet a reply is still
                        // posted.
                        InputStream is = httpConn.getErrorStream();
                        Log.e("hz", "connection.getErrorStream(): " + is);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("hz", "postBodyAsIs exception : " + e.getMessage());
                    // Same fallback as in postSignedForm: the code and message come from ErrorCode
                    // for the stored context.
                    int errorCode = ErrorCode.getErrorCode(mContext);
                    result.setCode(errorCode);
                    result.setMessage(ErrorCode.ErrorDescMap.get(errorCode));
                } finally {
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                    if (threadHandler != null) {
                        msg.obj = result;

                        Bundle bundle = new Bundle();
                        // As in postSignedForm, the fragment sent is the one set when the request
                        // finishes.
                        bundle.putSerializable("activity", mCurFragment);

                        msg.setData(bundle);
                        threadHandler.sendMessage(msg);
                    }
                }

            }
        });
        workthread.start();
    }
}
