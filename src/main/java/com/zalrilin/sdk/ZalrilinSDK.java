package com.zalrilin.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalrilin.util.IabHelper;
import com.zalrilin.util.IabResult;
import com.zalrilin.util.Inventory;
import com.zalrilin.util.Purchase;
import com.zalrilin.util.ZalrilinSdkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One activity instance serves one action. The static fields carry configuration set by init and
 * the launcher methods across instances, and the instance fields hold per-launch state read from
 * the intent and the "zalrilin_sdk" preferences.
 */
public class ZalrilinSDK extends Activity {

    /**
     * Set in onCreate, so StartService must only run after onCreate.
     */
    AlarmManager alarms;
    PendingIntent pushIntent;

    /**
     * Sent as the "ver" parameter of every signed URL built by makeParams.
     */
    private static String sdkVersion = "20161117";
    /**
     * When styleName equals this value, login skips the timed auto-login and no account file is
     * written.
     */
    private final String krStyleName = "sdk_kr";
    /**
     * Names the HTML bundle folder, its zip and its version file; init replaces it with the
     * caller's style.
     */
    private static String styleName = "sdk";
    private static String appId;
    private static String appKey;
    private static String googlePublicKey;
    /**
     * Static and overwritten by each launcher that takes a listener, so events go to whichever
     * caller launched most recently. dispatchResult uses it in place of setResult when it is
     * non-null.
     */
    public static ZalrilinSDKEventsListener lastCallBack;
    public static String weixinAppId;
    public static String weixin_login_strparams = "";
    private static IWXAPI msgApi;
    private String _app_id = "";
    private String _app_key = "";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Default folder name under external storage; init replaces it with Constant.getSDKType.
     */
    public static String sdkType = "9133";
    /**
     * Set by init and used by the static open_url launcher and by the pre-KitKat database path
     * setup, so init must run before either.
     */
    private static Context mContext;
    /**
     * Boxed flag set to true by init and flipped by openUrl on each load that carries a "code"
     * extra.
     */
    private static Boolean send_weixin_login_one_time;
    static boolean isActive = true;

    /**
     * These codes serve both as the "action_code" extra that selects a screen in onCreate and as
     * the result code passed to the listener or setResult.
     */
    public static int LOGIN_ACTION_CODE = 1000;
    public static int PAY_ACTION_CODE = 1001;
    public static int CENTER_ACTION_CODE = 1002;
    public static int SHARE_ACTION_CODE = 1003;
    public static int FORUM_ACTION_CODE = 1004;
    public static int KEFU_ACTION_CODE = 1005;
    public static int LOG_ACTION_CODE = 1006;
    public static int OPEN_URL = 1007;
    public static int ERROR_ACTION_CODE = -1000;
    public static int EXIT_ACTION_CODE = -1001;
    /**
     * Sent by updateSdk from its worker thread once any pending zip has been unpacked, before the
     * version check runs.
     */
    public static int INIT_SUCCESS_CODE = 10001;
    public static int INIT_FAIL_CODE = -10001;

    /**
     * Read from the launch intent and also echoed back in exit results.
     */
    int current_action_code;
    private FileUtils _file;
    FileCheck _fileCheck;
    ProgressDialog dialog;
    LinearLayout barLayout;
    LinearLayout mLayout;
    WebView mWebView;
    /**
     * Prefix for bundles shipped inside the APK's assets.
     */
    private String mSdkAssestPath = "file:///android_asset/";
    /**
     * Filled from preferences in onCreate and then overridden by non-empty "open_id"/"login_key"
     * extras; page builders add both to the signed query.
     */
    String last_open_id = "";
    String last_login_key = "";
    /**
     * Epoch milliseconds of the previous login, read before onCreate stores the new time, so login
     * compares against the earlier session.
     */
    long last_login_time = 0;
    String last_url = "";
    /**
     * Base URL of the bundle currently in use, set by getOpenUrl; onKeyDown uses it to tell bundle
     * pages from external pages.
     */
    public static String _local_url;
    /**
     * Appended as the last field of getMobileKey's output; it starts empty.
     */
    String _window_size = "";
    /**
     * Holds "ivc=<code>" when the launch intent carried an invite code; makeParams adds it to the
     * signed fields.
     */
    String inviter_info = "";
    /**
     * Starts at -1, so the first FixSize call always applies its layout.
     */
    int last_size_type = -1;


    /**
     * Sizes the WebView for a layout type: 0 is the full display, 1 is a centred box, and 2 is the
     * box with the back bar visible. A call with the same type as the last one returns at once,
     * which is why the early FixSize(0) in onCreate makes the later FixSize(0) on the pay path a
     * no-op.
     */
    private void FixSize(int size_type) {
        if (last_size_type == size_type) {
            return;
        }
        last_size_type = size_type;

        int width = this.getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getWindowManager().getDefaultDisplay().getHeight();

        // Landscape box: 73% of the display height, with width 1.48 times that. On 1920x1080 this
        // gives _height (int)788.4 = 788 and _width (int)1166.24 = 1166.
        int _height = (int) (height * 0.73);
        int _width = (int) (_height * 1.48);

        // Portrait box: 82% of the width, with height 0.9 times that. On a 1080-wide display this
        // gives _width 885 and _height 796.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            _width = (int) (width * 0.82);
            _height = (int) (_width * 0.9);
        }

        // Hidden by default, so only type 2 shows the back bar.
        barLayout.setVisibility(View.GONE);

        if (size_type == 0) {
            _width = width;
            _height = height;
        } else if (size_type == 2) {
            barLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_width, _height);

        // set transparent
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        mWebView.setBackgroundColor(0x00000002);
        mWebView.setLayoutParams(params);
    }

    /**
     * Schedules a wake-up alarm that starts the service action named in the intent, carrying this
     * app's id, the known open_id and the package name. The first run is immediate and later runs
     * repeat; any failure is logged and swallowed.
     */
    private void StartService() {
        try {
            Intent intent = new Intent("com.zalrilin.sdk.ZalrilinService");
            intent.putExtra("app_id", _app_id);
            intent.putExtra("open_id", last_open_id);
            intent.putExtra("app_path", getPackageName());
            // Request code 0 with no flags means a later call for the same intent reuses the
            // existing PendingIntent, so a new app_id or open_id may not reach the service.
            pushIntent = PendingIntent.getService(this, 0, intent, 0);
            // repeat every 12 minutes
            alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 720000L, pushIntent);
            Log.d("service", "service is started");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures a WebView for preloading only: JavaScript, DOM storage, an 8 MB app cache in the
     * cache directory, and file access. It installs no JavaScript bridge and no custom URL
     * handling.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private static void initProgressWebView(Context context, WebView mWebView) {
        // set default progress webview method
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = context.getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // Only releases before KitKat take an explicit database path. The path comes from the
        // static mContext, so init must assign it before initWebViewCache runs, as it does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        } else {
            String dir = mContext.getDatabasePath("i9133DbName").getPath();
            webSettings.setDatabasePath(dir);
        }
        // A plain WebViewClient keeps navigations inside this WebView instead of handing them to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient() {

        });

    }

    @SuppressWarnings({"JavascriptInterface", "deprecation"})
    @SuppressLint("NewApi")
    private void initWebView(WebView mWebView) {
        // set default progress webview method
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes screenShot() to page scripts as window.android.screenShot(), which saves a
        // capture of the window to storage.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void screenShot() {
                Log.e("ZalrilinSDK", "screenshot");
                screenshot();
            }
        }, "android");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // set display the page properly
        webSettings.setDomStorageEnabled(true);
        // enable cache mechanism
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // the size of setting application cache
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // set application path
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        // enable file access
        webSettings.setAllowFileAccess(true);
        // set the database
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        } else {
            String dir = mContext.getDatabasePath("i9133DbName").getPath();
            webSettings.setDatabasePath(dir);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            webSettings.setAllowUniversalAccessFromFileURLs(false);

        }
        // Downloads are not handled in the app; the URL goes to whatever app handles ACTION_VIEW
        // for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber,
                                         String sourceID) {
                // An uncaught script error deletes the app.<style> file under the sdkType folder
                // on storage. The same check appears in both console callbacks because WebView
                // calls one or the other depending on the platform level.
                if (message.indexOf("Uncaught") != -1
                        && message.indexOf("Error") != -1) {
                    _file.removeSDFile(sdkType + "/app." + styleName);
                }
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                int lineNumber = consoleMessage.lineNumber();
                String sourceName = consoleMessage.sourceId();
                String message = consoleMessage.message();
                if (message.indexOf("Uncaught") != -1
                        && message.indexOf("Error") != -1) {
                    _file.removeSDFile(sdkType + "/app." + styleName);
                }
                String msg = "[%s] sourceID: %s lineNumber: %n message: %s";
                Log.i("[WebView]",
                        String.format(msg, message, sourceName, lineNumber,
                                message));

                return super.onConsoleMessage(consoleMessage);
            }

            public void onReachedMaxAppCacheSize(long spaceNeeded,
                                                 long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

                // Grants twice the requested space; for example, a 4 MB request sets the quota to
                // 8 MB.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished", url);
                finishLoadedWebView();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageFinished(view, url);
                Log.d("onPageStarted", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i("onReceivedError",
                        errorCode + failingUrl + "\n" + description);
                // Replaces the page with an empty document and starts showTipDialog, which
                // reinstalls the bundle and then offers to reload failingUrl.
                showErrorMsg("网络链接异常,无法处理此请求!", failingUrl);
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean handled = false;
                Log.d("shouldOverrideUrlLoading", "finish:" + url);
                if (url.indexOf("sdk://") == 0) {
                    if (url.indexOf("?") == -1) {
                        url = url + "?";
                    }
                    String _url_path = url.split("\\?")[0];
                    String _url_params = url.substring(url.indexOf("?") + 1);
                    _url_path = _url_path.replace("sdk://", "");
                    Intent intent = new Intent();
                    int result_code = 0;
                    if (_url_path.equals("login")) {
                        result_code = LOGIN_ACTION_CODE;
                    } else if (_url_path.equals("pay")) {
                        result_code = PAY_ACTION_CODE;
                    } else if (_url_path.equals("share")) {
                        result_code = SHARE_ACTION_CODE;
                    } else if (_url_path.equals("pay")) {
                        result_code = PAY_ACTION_CODE;
                    } else if (_url_path.equals("exit")) {
                        result_code = EXIT_ACTION_CODE;
                        // Tells the listener which screen was closed.
                        intent.putExtra("action_code", current_action_code);
                    } else if (_url_path.equals("error")) {
                        result_code = ERROR_ACTION_CODE;
                    } else if (_url_path.equals("changeServer")) {
                        String server_url = _url_params.substring(_url_params.indexOf("=") + 1);
                        editor = preferences.edit();
                        editor.putString("server_url", server_url);
                        // commit edits
                        editor.commit();
                        return true;
                    } else if (_url_path.equals("sms")) {
                        String phone = "";
                        String body = "";
                        // Reads the "phone" and "text" parameters and opens the SMS composer with
                        // them filled in; the user still chooses whether to send.
                        for (String _param : _url_params.split("&")) {
                            if (_param.split("=")[0].equals("phone")) {
                                phone = _param.split("=")[1];
                            } else if (_param.split("=")[0].equals("text")) {
                                body = _param.split("=")[1];
                            }
                        }
                        sendMessage(phone, body);
                        return true;
                    } else if (_url_path.equals("open")) {
                        String _url = _url_params.substring(_url_params.indexOf("=") + 1);
                        Log.d("open", _url);
                        openWeb(_url);
                        return true;
                    } else if (_url_path.equals("finishLoad")) {
                        finishLoadedWebView();
                        return true;
                    } else if ("unionpay_app".equals(_url_path)) {
                        // no own action: the params below are dispatched with result code 0
                    } else if (_url_path.equals("alipay")) {
                        // The params hold the URL-encoded order string given to the Alipay
                        // PayTask.
                        final String orderInfo = URLDecoder.decode(_url_params);
                        Log.d("alipay", orderInfo);
                        // Created on the UI thread, so the payment result is handled there. The
                        // result text is written into the page's Core.Data.success_msg, and the
                        // hash then switches to pay_result.
                        mHandler = new Handler() {

                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case 1: {
                                        Result result = new Result((String) msg.obj);
                                        Log.d("alipay", result.getResult());

                                        String _url = "javascript:(function(){Core.Data.success_msg='" + result.getResult() + "';window.location.hash='#pay_result&force';})()";
                                        Log.d("alipay", _url);
                                        mWebView.loadUrl(_url);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        };

                        // PayTask.pay blocks until the payment UI closes, so it runs on its own
                        // thread; true asks the library to show its loading UI.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(ZalrilinSDK.this);
                                // 调用支付接口，获取支付结果
                                String result = alipay.pay(orderInfo, true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                mHandler.sendMessage(msg);

                            }
                        };

                        new Thread(payRunnable).start();
                        // finish() is called without waiting for the payment thread; the result
                        // reaches mWebView later through mHandler.
                        finish();

                        return true;
                    } else if (_url_path.equals("weixin")) {
                        // Parameters without an "=" are skipped. The named keys fill a WeChat
                        // PayReq, and keys that are missing leave its fields null.
                        String[] arr = _url_params.split("&");
                        HashMap<String, String> pMap = new HashMap<String, String>();
                        for (String _param : arr) {
                            if (_param.split("=").length >= 2) {
                                pMap.put(_param.split("=")[0], _param.split("=")[1]);
                            }
                        }
                        Log.e("weixin", pMap.toString());
                        PayReq req = new PayReq();
                        req.appId = pMap.get("appid");
                        req.partnerId = pMap.get("partnerid");
                        req.prepayId = pMap.get("prepayid");
                        req.packageValue = pMap.get("package");
                        req.nonceStr = pMap.get("noncestr");
                        req.timeStamp = pMap.get("timestamp");
                        req.sign = pMap.get("sign");

                        // Uses the WeChat API registered in init; sending before init has run
                        // would find msgApi null.
                        msgApi.sendReq(req);

                        finish();
                        return true;
                    } else if (_url_path.equals("weixinlogin")) {

                        Log.e("weixinlogin", _url_params);
                        // Kept for open_url(Intent), which sends these params along with the auth
                        // code once the SDK is relaunched through the static open_url.
                        weixin_login_strparams = _url_params;
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        msgApi.sendReq(req);
                        finish();
                        return true;

                    } else if (_url_path.equals("googlepay")) {
                        // Expects "product=payload". For "sku1=abc", the product id is "sku1" and
                        // the developer payload is "abc".
                        final String product_id = _url_params.split("=")[0];
                        final String developerPayload = _url_params.split("=")[1];
                        // On success with the expected SKU, the purchase is consumed, which leads
                        // to server confirmation in payConsumeFinishedListener. Every outcome
                        // writes a message into the page and shows pay_result.
                        IabHelper.OnIabPurchaseFinishedListener purchaseImpl = new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                                String resultMsg = "充值失败";
                                if (result.isFailure()) {
                                    resultMsg = "充值失败:" + result;
                                    Log.e("google pay", "Error purchasing: " + result);
                                } else if (purchase.getSku().equals(product_id)) {
                                    resultMsg = "充值成功";
                                    Log.d("google pay", "Success purchasing:");
                                    payHelper.consumeAsync(purchase, payConsumeFinishedListener);
                                }

                                String _url = "javascript:(function(){Core.Data.success_msg='" + resultMsg + "';window.location.hash='#pay_result&force';})()";
                                Log.d("alipay", _url);
                                mWebView.loadUrl(_url);
                            }
                        };

                        // payHelper is null when no billing setup ran or when setup failed, so the
                        // page gets an unavailability message instead.
                        if (payHelper != null) {
                            payHelper.launchPurchaseFlow(ZalrilinSDK.this, product_id, 10001, purchaseImpl, developerPayload);
                        } else {
                            Log.d("alipay", "javascript:(function(){Core.Data.success_msg='Billing service unavailable on device';window.location.hash='#pay_result&force';})()");
                            mWebView.loadUrl("javascript:(function(){Core.Data.success_msg='Billing service unavailable on device';window.location.hash='#pay_result&force';})()");
                        }

                        return true;
                    } else if (_url_path.equals("qq_login")) {

                        return true;
                    } else {
                        result_code = ERROR_ACTION_CODE;
                    }
                    // Shared tail for login, pay, share, exit, error, unionpay_app and unknown
                    // paths. Each pair with at least two parts becomes an intent extra.
                    String[] _params = _url_params.split("&");
                    editor = preferences.edit();
                    for (String _param : _params) {
                        if (_param.split("=").length >= 2) {
                            intent.putExtra(_param.split("=")[0], _param.split("=")[1]);
                            // Saving these keys lets later launches read them in onCreate as the
                            // last known session.
                            if (_param.split("=")[0].equals("open_id") || _param.split("=")[0].equals("login_key")) {
                                editor.putString(_param.split("=")[0], _param.split("=")[1]);
                            }
                            Log.d("test", _param.split("=")[0]);
                        }
                    }
                    // commit edits
                    editor.commit();
                    // The listener, or setResult when there is none, receives the code before the
                    // activity closes.
                    dispatchResult(result_code, intent);
                    finish();
                    return true;
                } else {
                    if (url.indexOf("sms:") == 0) {
                        // For "sms:123?body=hi", the number is "123" and the body is "hi"; without
                        // a "?", no body extra is added.
                        String[] _url = url.split("\\?");
                        String phoneNumber = _url[0].replace("sms:", "");
                        String body = "";
                        if (_url.length > 1) {
                            body = _url[1].replace("body=", "");
                        }
                        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        if (!body.equals("")) {
                            intent.putExtra("sms_body", body);
                        }
                        startActivity(intent);
                        handled = true;
                    } else if (url.indexOf("tel:") == 0) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri
                                .parse(url)));
                        handled = true;
                    } else if (url.indexOf("weixin:") == 0){
                        // Opens the URL in WeChat only if its package is installed, then tears
                        // down this screen; otherwise a toast appears and the WebView steps back
                        // from the link.
                        if(ZalrilinSdkUtil.isInstalledPackage(ZalrilinSDK.this, "com.tencent.mm")) {
                            Intent weixinIntent = new Intent();
                            weixinIntent.setAction(Intent.ACTION_VIEW);
                            weixinIntent.setData(Uri.parse(url));
                            startActivity(weixinIntent);

                            mWebView.destroy();
                            finish();
                        }else{
                            Toast.makeText(ZalrilinSDK.this,"请先安装微信再操作",Toast.LENGTH_LONG).show();
                            mWebView.goBack();
                        }
                        handled = true;
                    } else if (url.indexOf("alipays:") == 0) {
                        final Activity activity = ZalrilinSDK.this;
                        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            // ACTION_VIEW throws when no app handles the scheme. The catch then
                            // shows a dialog whose positive button opens the Alipay download page
                            // in a browser.
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                mWebView.destroy();
                                finish();
                            }
                            catch (Exception e) {
                                new AlertDialog.Builder(activity)
                                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                                activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                            }
                                        }).setNegativeButton("取消", null).show();
                            }
                        }
                        handled = true;
                    }else {
                        // Every other URL keeps the default WebViewClient behaviour.
                        handled = super.shouldOverrideUrlLoading(webView, url);
                    }
                }
                return handled;
            }

        });
    }

    /**
     * Keeps the HTML bundle at <storage>/<sdkType>/sdk/<style> up to date. A zip left by an
     * earlier download is unpacked first, and INIT_SUCCESS is reported. If a bundle exists, the
     * CDN v.txt is compared with the local version.txt, and a newer zip is downloaded and kept
     * only when its MD5 matches, so it is installed by the next call. With no bundle, the zip is
     * copied from assets and unpacked.
     */
    private static void updateSdk(Activity context, boolean is_init) {
        // Locking the passed activity serializes calls that share that object, so two callers
        // cannot unpack into the same folder at once.
        synchronized (context) {
            FileUtils mFile = new FileUtils(context);
            String sdkPath = sdkType + "/sdk/";
            String filePath = mFile.getSDPATH() + sdkPath;
            String zipFile = filePath + styleName + ".zip";
            File sdkFile = new File(filePath + styleName);
            File zFile = new File(zipFile);
            // on a non-init update, delete the old sdk
            if (!is_init) {
                // Used by showTipDialog after a load error: the unpacked bundle is removed so it
                // is rebuilt from a pending zip here, or from assets below.
                if (sdkFile.exists()) {
                    mFile.delete(sdkFile);
                }
            }
            // if exist zip,upzip sdk from zip
            if (zFile.exists()) {
                // Any zip present is installed, either a verified download from an earlier call or
                // the assets copy, and the zip is deleted afterwards.
                mFile.delete(sdkFile);
                mFile.UnZipFolder(zipFile, sdkFile.getAbsolutePath());
                mFile.delete(zFile);
            }

            // Runs on the caller's worker thread; a null lastCallBack here throws.
            lastCallBack.onEventDispatch(ZalrilinSDK.INIT_SUCCESS_CODE, null);

            if (sdkFile.exists()) {
                Log.d("zalrilin", "style file is exists");
                String cur_ver = mFile.readSDFile(sdkPath + "/" + styleName + "/version.txt");
                String _check_ver_url = Constant.getCdnServerUrl(context) + "/static/"
                        + styleName + "/v.txt";
                String last_ver = null;
                try {
                    last_ver = mFile.getStringFromUrl(_check_ver_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // v.txt holds version|md5|download url
                if (last_ver != null && last_ver.length() > 0) {
                    String[] vlist = last_ver.split("\\|");
                    // At least three fields are needed: vlist[0] is compared with the trimmed
                    // local version, vlist[1] with the MD5 of the download, and vlist[2] is the
                    // download URL.
                    if (vlist.length > 2) {
                        if (cur_ver != null && cur_ver.length() > 0)
                            cur_ver = cur_ver.trim();

                        if (!vlist[0].equalsIgnoreCase(cur_ver)) {
                            mFile.removeSDFile(sdkPath + styleName + ".zip");
                            long startTime = System.currentTimeMillis();
                            String d_style_name = styleName + "temp";
                            // Downloads to a temp name so that a failed or corrupt transfer never
                            // replaces <style>.zip.
                            mFile.downFile(vlist[2], sdkPath, d_style_name + ".zip");
                            Log.d("zalrilin", (System.currentTimeMillis() - startTime) + "downtime");
                            File dSdkFile = new File(mFile.getSdkDirPath(context) + d_style_name + ".zip");
                            String downloadedMd5 = mFile.fileMd5Value(dSdkFile
                                    .getAbsolutePath());
                            Log.d("zalrilin", "md5Value:" + downloadedMd5);
                            if (vlist[1].equalsIgnoreCase(downloadedMd5)) {
                                if (dSdkFile.exists()) {
                                    // The rename makes it the pending zip that the top of this
                                    // method unpacks on the next call.
                                    dSdkFile.renameTo(new File(zipFile));
                                }
                            } else {
                                Log.d("zalrilin", "file md5 error");
                                mFile.removeSDFile(sdkPath + d_style_name + ".zip");
                            }
                        } else {
                            Log.d("zalrilin", "current version is new");
                        }
                    } else {
                        Log.d("zalrilin", "get update data error");
                    }
                }
            } else {
                // if not exist sdk,copy zip from assest to the files folder, and upzip sdk
                // from zip
                boolean isWrite2SD = false;
                try {
                    isWrite2SD = mFile.write2SDFromAssest(sdkPath, styleName
                                    + ".zip", context.getAssets()
                            .open(styleName + ".zip"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (isWrite2SD) {
                    Log.d("zalrilin", "write2SD from assest success");
                    // The copied zip stays on disk, so the next call unpacks it again and deletes
                    // it.
                    mFile.UnZipFolder(zipFile, sdkFile.getAbsolutePath());
                } else {
                    Log.d("zalrilin", "write2SD from assest fail");
                }
            }

        }
    }

    /**
     * Opens the SMS composer for the number with the body filled in; failures such as no handling
     * app are logged.
     */
    private void sendMessage(String phone, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone, null));
        intent.putExtra("sms_body", message);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "mk" device field as model|width_height|device id|_window_size, with whitespace
     * runs in the model turned into underscores. A model "Pixel 3" on 1080x2160 gives
     * "Pixel_3|1080_2160|<device id>|".
     */
    private String getMobileKey() {
        String strMobileKey = null;
        String strMobileType = android.os.Build.MODEL;
        strMobileType = strMobileType.replaceAll("\\s+", "_");

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        strMobileKey = strMobileType + "|" + dm.widthPixels + "_" + dm.heightPixels;

        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
        // getDeviceId needs the phone-state permission; without it, platforms that enforce the
        // permission throw here.
        strMobileKey = strMobileKey + "|" + telephonyManager.getDeviceId();
        strMobileKey = strMobileKey + "|" + _window_size;
        return strMobileKey;
    }

    String strWelcome = "";

    /**
     * Billing results are routed to payHelper first. When payHelper is null, the result goes
     * neither to the helper nor to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Pass on the activity result to the helper for handling
        if (payHelper != null) {
            if (!payHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Shorthand that keeps the current styleName as the bundle style.
     */
    public static void init(String app_id, String app_key, String weixin_app_id, Activity context,
                            ZalrilinSDKEventsListener callback) {
        init(app_id, app_key, weixin_app_id, context, styleName, callback);
    }

    /**
     * Must run before any launcher. It sets the storage folder and listener, stores the app id and
     * key, and registers the WeChat app id. It then preloads the login page in a hidden WebView
     * and runs updateSdk on a background thread, which fires INIT_SUCCESS_CODE.
     */
    public static void init(String app_id, String app_key,
                            String weixin_app_id, Activity context, String sdkStyle,
                            ZalrilinSDKEventsListener callback) {
        // Set first because updateSdk and every file path built from sdkType depend on it.
        sdkType = Constant.getSDKType(context);
        lastCallBack = callback;
        // The three-argument overload writes an empty billing key, so a key is only passed on if
        // set elsewhere.
        init(app_id, app_key, "");

        msgApi = WXAPIFactory.createWXAPI(context, null);
        weixinAppId = weixin_app_id;
        msgApi.registerApp(weixinAppId);

        // mContext and styleName must be assigned before initWebViewCache, which reads both.
        mContext = context;
        send_weixin_login_one_time = true;
        styleName = sdkStyle;
        initWebViewCache(mContext);
        new Thread(new Runnable() {
            public void run() {
                updateSdk(context, true);
            }
        }).start();
    }

    private Handler handler;

    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Forces the reported target level before any WebView is created here.
        getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.JELLY_BEAN_MR1;
        this.handler = new Handler();
        alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Created before FixSize, which toggles its visibility.
        barLayout = new LinearLayout(this);
        LinearLayout.LayoutParams menuParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        barLayout.setLayoutParams(menuParam);
        super.onCreate(savedInstanceState);
        // 设置WebView全屏显示，隐藏电池和标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 初始化主要的线性容器和WebView容器
        mLayout = new LinearLayout(this);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mLayout.setBackgroundColor(Color.TRANSPARENT);
        mLayout.setGravity(Gravity.CENTER);
        _file = new FileUtils(this);
        preferences = this.getSharedPreferences("zalrilin_sdk", Context.MODE_PRIVATE);
        // Restores the last session from preferences; extras read below override it when
        // non-empty.
        if (this.last_open_id.equals("")) {
            this.last_open_id = this.preferences.getString("open_id", "");
            last_login_key = this.preferences.getString("login_key", "");
        }
        // Defaults to the current time when nothing is stored, so a first launch never triggers
        // auto-login.
        last_login_time = this.preferences.getLong("last_login_time", new Date().getTime());
        // initial the webview
        mWebView = new WebView(this);
        Intent intent = getIntent();
        current_action_code = intent.getIntExtra("action_code", 0);
        // Login uses CusWebView, rounded to the same box size FixSize computes, with a corner
        // value of 20.
        if(current_action_code == LOGIN_ACTION_CODE) {
            CusWebView cusWebView = new CusWebView(this);
            int width = this.getWindowManager().getDefaultDisplay().getWidth();
            int height = this.getWindowManager().getDefaultDisplay().getHeight();

            int _height = (int) (height * 0.73);
            int _width = (int) (_height * 1.48);

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                _width = (int) (width * 0.82);
                _height = (int) (_width * 0.9);
            }

            cusWebView.setRadius(_width, _height, 20.0F);

            mWebView = cusWebView;
        }
        // Lays out at full size first; the branch below may switch to the box with FixSize(1).
        FixSize(0);

        // initial sdk params
        _app_id = intent.getStringExtra("app_id");
        // Passed to makeParams, which appends it to the string that is hashed for the signature.
        _app_key = intent.getStringExtra("app_key");
        String _login_key = intent.getStringExtra("login_key");
        if (_login_key != null && !_login_key.equals("")) {
            last_login_key = _login_key;
        }
        String _open_id = intent.getStringExtra("open_id");
        if (_open_id != null && !_open_id.equals("")) {
            last_open_id = _open_id;
        }
        // For ivc "X7", inviter_info becomes "ivc=X7", which makeParams adds to the signed fields.
        String _ivc = intent.getStringExtra("ivc");
        if (_ivc != null && !_ivc.equals("")) {
            inviter_info = "ivc=" + _ivc;
        }

        editor = preferences.edit();
        editor.putString("app_id", _app_id);
        // commit edits
        editor.commit();

        // Must run after mWebView is final, since the login branch above may replace it with
        // CusWebView.
        initWebView(mWebView);

        // Back-bar button that reloads last_url; the bar only shows for FixSize(2).
        ImageButton imageButton = new ImageButton(this);
        imageButton.setImageResource(android.R.drawable.ic_menu_revert);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(last_url);
            }
        });
        imageButton.setBackgroundColor(Color.argb(200, 9, 174, 168));
        barLayout.setBackgroundColor(Color.argb(200, 0, 153, 204));
        barLayout.addView(imageButton);
        barLayout.setVisibility(View.GONE);

        mLayout.addView(barLayout);
        mLayout.addView(mWebView);
        // Stays hidden until finishLoadedWebView runs.
        mWebView.setVisibility(View.INVISIBLE);
        setContentView(mLayout);

        // The login screen uses resize input mode along with this helper so the page is not
        // covered by the keyboard.
        if(current_action_code == LOGIN_ACTION_CODE) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Other actions leave this as the empty literal, so only the pay path can reach the
        // billing setup below.
        String google_public_key = "";
        current_action_code = intent.getIntExtra("action_code", 0);
        if (current_action_code == LOGIN_ACTION_CODE) {
            FixSize(1);
            login(intent);
        } else if (current_action_code == PAY_ACTION_CODE) {
            FixSize(0);
            pay(intent);
            google_public_key = intent.getStringExtra("google_public_key");
        } else if (current_action_code == CENTER_ACTION_CODE) {
            FixSize(1);
            center(intent);
        } else if (current_action_code == SHARE_ACTION_CODE) {
            FixSize(1);
            share(intent);
        } else if (current_action_code == FORUM_ACTION_CODE) {
            FixSize(1);
            forum(intent);
        } else if (current_action_code == KEFU_ACTION_CODE) {
            FixSize(1);
            kefu(intent);
        } else if (current_action_code == LOG_ACTION_CODE) {
            // Logging sends one background request, so the activity closes at once.
            log(intent);
            finish(); // a log opens no page: close at once
        } else if (current_action_code == OPEN_URL) {
            FixSize(1);
            open_url(intent);
        } else {
            // An unknown code reports "error action_code" through returnError, which uses
            // PAY_ACTION_CODE, and returns before anything is saved.
            FixSize(1);
            returnError("error action_code");
            return;
        }

        editor = preferences.edit();
        // Written after login(intent) has read the previous value.
        if (current_action_code == LOGIN_ACTION_CODE) {
            editor.putLong("last_login_time", new Date().getTime());
        }
        // commit edits
        editor.commit();
        if (google_public_key != "") {
            payHelper = new IabHelper(this, google_public_key);
            Log.d("zalrilinSDK", "in-app billing Setup start.");
            // When setup fails, payHelper is set to null so the googlepay branch reports billing
            // as unavailable. On success, owned purchases are queried and consumed.
            payHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d("zalrilinSDK", "in-app billing Setup finished.");
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d("zalrilinSDK", "Problem setting up In-app Billing: " + result);
                        payHelper = null;
                    } else if (payHelper != null) {
                        payHelper.queryInventoryAsync(payGotInventoryListener);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();

        // Disposing releases the billing connection; the null assignment makes the listeners
        // return early if they fire later.
        if (payHelper != null) {
            payHelper.dispose();
        }
        payHelper = null;
    }

    /**
     * Back on a visible page with history goes back natively on external sites. On pages under the
     * server or bundle base URL, it calls Core.back() so the page handles it. With no history, it
     * reports EXIT_ACTION_CODE and closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack() && mWebView.getVisibility() == View.VISIBLE) {
                String the_url = mWebView.getUrl();
                Log.e("the_url", "the_url:" + the_url);
                // _local_url is set by getOpenUrl, which every page builder calls before this can
                // fire.
                if (the_url.indexOf(Constant.getServerUrl(this)) == -1 && the_url.indexOf(_local_url) == -1) {
                    mWebView.goBack();
                    return true;
                } else {
                    mWebView.loadUrl("javascript:Core.back()");
                    return true;
                }

            } else {
                Intent intent = new Intent();
                intent.putExtra("action_code", current_action_code);
                dispatchResult(EXIT_ACTION_CODE, intent);
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            mWebView.loadUrl("javascript:Core.menu()");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens center.html with the session credentials in the hash when a previous open_id is known,
     * and otherwise with only the common signed fields.
     */
    private void center(Intent intent) {
        String _url = getOpenUrl("/center.html", "");
        String _login_url_params = "";
        String[] _params = {};
        if (last_open_id != "") {
            _params = new String[] { "open_id=" + last_open_id,
                    "login_key=" + last_login_key };
        }
        _login_url_params = makeParams(_params);
        _url += "#" + _login_url_params;

        openUrl(_url);
    }

    /**
     * Same page as center, with mod=topic_list added to the signed fields.
     */
    private void forum(Intent intent) {
        String _url = getOpenUrl("/center.html", "");
        String _login_url_params = "";
        String[] _params = {};
        if (last_open_id != "") {
            _params = new String[] { "open_id=" + last_open_id,
                    "login_key=" + last_login_key, "mod=topic_list" };
        }
        _login_url_params = makeParams(_params);
        _url += "#" + _login_url_params;

        openUrl(_url);
    }

    /**
     * Same page as center, with mod=kefu_list added to the signed fields.
     */
    private void kefu(Intent intent) {
        String _url = getOpenUrl("/center.html", "");
        String _login_url_params = "";
        String[] _params = {};
        if (last_open_id != "") {
            _params = new String[] { "open_id=" + last_open_id,
                    "login_key=" + last_login_key, "mod=kefu_list" };
        }
        _login_url_params = makeParams(_params);
        _url += "#" + _login_url_params;

        openUrl(_url);
    }

    /**
     * Builds the signed login query from explicit credentials or, failing that, the saved session.
     * If the last login was more than four hours ago, a session exists and the style is not the KR
     * one, it tries a silent server login first. Otherwise it opens login.html.
     */
    private void login(Intent intent) {
        String _url = getOpenUrl("/login.html", "");
        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");
        String[] _params = {};
        if (username != null && password != null && !username.equals("")
                && !password.equals("")) {
            _params = new String[] { "username=" + username,
                    "password=" + password };
        } else if (last_open_id != "") {
            _params = new String[] { "open_id=" + last_open_id,
                    "login_key=" + last_login_key };
        }

        final String _login_url_params = makeParams(_params);
        Long _cur_login_time = new Date().getTime();
        // Four hours is 14,400,000 ms. With last_login_time at t and now t+5h, the difference is
        // 18,000,000, so auto-login runs.
        boolean isKR = krStyleName.equals(styleName);
        // auto login when the last login is older than 4 hours
        if (!isKR && _cur_login_time - last_login_time > (1000 * 60 * 60 * 4) && !last_open_id.equals("")) {
            // Runs on the UI thread with the worker's result. what 0 holds JSON that is parsed.
            // Success saves the new session and dispatches LOGIN_ACTION_CODE with open_id,
            // login_count, token and timestamp, then finishes.
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                    switch (msg.what)  {
                        case 0:
                            try {
                                JSONObject resultObj = new JSONObject((String) msg.obj);
                                if (resultObj.getInt("code") == 0) {
                                    JSONObject msgObj = resultObj.getJSONObject("msg");
                                    String open_id = msgObj.getString("open_id");
                                    String login_count = msgObj.getString("login_count");
                                    String login_key = msgObj.getString("login_key");

                                    editor = preferences.edit();
                                    editor.putString("open_id", open_id);
                                    editor.putString("login_key", login_key);
                                    // commit edits
                                    editor.commit();
                                    String _account = "{\"open_id\":\"" + open_id
                                            + "\",\"login_key\":\"" + login_key + "\"}";
                                    // Also written to <sdkType>/account.sdk on storage as JSON.
                                    if (!isKR) {
                                        _file.write2SDFromString(sdkType + "/account.sdk", _account);
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("open_id", open_id);
                                    intent.putExtra("login_count", login_count);
                                    intent.putExtra("token", msgObj.getString("token"));
                                    intent.putExtra("timestamp", msgObj.getString("timestamp"));
                                    dispatchResult(LOGIN_ACTION_CODE, intent);
                                    Log.d("lastTime", "login success");
                                    finish();

                                    break;
                                }
                            } catch (Exception e) {
                                Log.d("lastTimeError", e.getMessage());
                            }
                        // Reached for what 1 and -1, and also from case 0 when the JSON code is
                        // not 0 or parsing throws, because only the success path breaks. In each
                        // case the normal login page opens.
                        default:
                            String _url = getOpenUrl("/login.html" + "#", _login_url_params);
                            openUrl(_url);
                            break;

                    }
                }
            };

            // The dialog blocks touches until the handler dismisses it.
            dialog = ProgressDialog.show(this, null, (isKR ? "자동 로그인 중" : "平台账号自动登录中..."));
            dialog.setCanceledOnTouchOutside(false);
            new Thread(new Runnable() {
                public void run() {
                    Message message = new Message();
                    try {
                        String _url = Constant.getServerUrl(ZalrilinSDK.this) + "/sdk/login/json?" + _login_url_params;
                        String resultJson = _file.getStringFromUrl(_url);
                        // A text check decides the message code before parsing: what 0 carries the
                        // body, what 1 means a server refusal and -1 a network failure.
                        if (resultJson.indexOf("\"code\":0") != -1) {
                            message.what = 0;
                            message.obj = resultJson;
                        } else {
                            message.what = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = -1;
                    }
                    mHandler.sendMessage(message);
                }
            }).start();
        } else {
            // No auto-login: the signed params go in the hash of the login page.
            _url += "#" + _login_url_params;
            openUrl(_url);
        }
    }

    /**
     * Opens pay.html with the session, server, role, amount and callback signed into the hash.
     * Empty server_id, role_name or callback ends with an "error params" result.
     */
    private void pay(Intent intent) {
        String _url = getOpenUrl("/pay.html", "");
        String _login_url_params = "";
        String server_id = intent.getStringExtra("server_id");
        String server_name = intent.getStringExtra("server_name");
        String role_name = intent.getStringExtra("role_name");
        String callback = intent.getStringExtra("callback");
        int amount = intent.getIntExtra("amount", 0);
        if ("".equals(server_id) || "".equals(role_name) || "".equals(callback)) {
            returnError("error params");
            return;
        }
        // Credentials in "zalrilin_msdk" take precedence, but only when both are non-empty.
        SharedPreferences sdk_sp = getSharedPreferences("zalrilin_msdk", Context.MODE_PRIVATE);
        String sdk_open_id = sdk_sp.getString("open_id", "");
        String sdk_login_key = sdk_sp.getString("login_key", "");
        if (!"".equals(sdk_open_id) && !"".equals(sdk_login_key)) {
            last_open_id = sdk_open_id;
            last_login_key = sdk_login_key;
        }
        String[] _params = {"open_id=" + last_open_id, "login_key=" + last_login_key, "server_id=" + server_id, "server_name=" + server_name, "role_name=" + role_name, "amount=" + amount, "callback=" + callback};

        _login_url_params = makeParams(_params);
        _url += "#" + _login_url_params;
        openUrl(_url);
    }

    /**
     * Always reports with PAY_ACTION_CODE and an "err_msg" extra, whatever action was requested.
     */
    private void returnError(String msg) {
        Intent intent = new Intent();
        intent.putExtra("err_msg", msg);
        dispatchResult(PAY_ACTION_CODE, intent);
        finish();
    }

    /**
     * Opens share.html with the session when a previous open_id is known.
     */
    private void share(Intent intent) {
        String _url = getOpenUrl("/share.html", "");
        String _share_url_params = "";
        String[] _params = {};
        if (last_open_id != "") {
            _params = new String[] { "open_id=" + last_open_id,
                    "login_key=" + last_login_key };
        }
        _share_url_params = makeParams(_params);
        _url += "#" + _share_url_params;
        openUrl(_url);
    }

    /**
     * Appends mk, timestamp (seconds), app_id and ver (plus inviter_info when set) to the given
     * key=value pairs and sorts them as strings. It returns the pairs with URL-encoded values,
     * followed by sign, the MD5 of the unencoded pairs joined with "&" (trailing "&" included)
     * plus app_key.
     */
    private String makeParams(String[] params) {
        Long timestamp = new Date().getTime() / 1000;
        String mk = getMobileKey();
        String[] common_params = { "mk=" + mk, "timestamp=" + timestamp,
                "app_id=" + _app_id, "ver=" + sdkVersion };
        if (inviter_info != "") {
            common_params = new String[] { "mk=" + mk,
                    "timestamp=" + timestamp, "ver=" + sdkVersion,
                    "app_id=" + _app_id, inviter_info };
        }
        // For {"open_id=a","login_key=b"}, the sorted order is app_id, login_key, mk, open_id,
        // timestamp, ver, so the signed text reads
        // "app_id=…&login_key=b&mk=…&open_id=a&timestamp=…&ver=…&" followed by the key.
        String[] _params = new String[params.length + common_params.length];
        System.arraycopy(params, 0, _params, 0, params.length);
        System.arraycopy(common_params, 0, _params, params.length,
                common_params.length);
        Arrays.sort(_params);
        String _get_url_params_no_sign = "";
        String _get_url_params = "";
        for (String _param : _params) {
            if (_param.split("=").length > 0) {
                _get_url_params_no_sign += _param + "&";
                String key = _param.split("=")[0];
                // The value is everything after "key=", so an "=" inside the value is kept and
                // encoded.
                String value = URLEncoder.encode(_param.replace(key + "=", ""));
                _get_url_params += key + "=" + value + "&";
            }
        }
        String sign = md5(_get_url_params_no_sign + _app_key);
        return _get_url_params + "sign=" + sign;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or null if
     * the digest cannot be created.
     */
    private String md5(String s) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(s.getBytes());
            byte[] md = mdInst.digest();
            int j = md.length;
            char hex[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = md[i];
                // Masking with 0xf removes the sign extension: byte 0xAB gives 'a' from the high
                // nibble and 'b' from the low one.
                hex[k++] = hexDigits[b >>> 4 & 0xf];
                hex[k++] = hexDigits[b & 0xf];
            }
            return new String(hex);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Darkens the backdrop and loads the URL; a launch carrying a WeChat "code" extra also flips
     * send_weixin_login_one_time.
     */
    private void openUrl(String _url) {
        mLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));
        strWelcome = "努力加载中...";
        Log.d("zalrilin", _url);
        Intent intent = getIntent();
        String code = intent.getStringExtra("code");
        if (code != null) {
            Log.d("i9133 open", _url);
            mWebView.loadUrl(_url);
            send_weixin_login_one_time = !send_weixin_login_one_time;
        } else {
            mWebView.loadUrl(_url);
        }
    }

    /**
     * An http(s) value opens in a browser; any other value is treated as a package name and
     * launched if the package has a launch intent.
     */
    private void openWeb (String name) {
        Intent navigationIntent;
        if (name.indexOf("http://") == 0 || name.indexOf("https://") == 0) {
            Uri uri = Uri.parse(name);
            navigationIntent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            navigationIntent = getPackageManager().getLaunchIntentForPackage(name);
        }
        if (navigationIntent != null) {
            startActivity(navigationIntent);
        }

    }

    /**
     * Chooses the bundle base in order: an unpacked bundle on storage, then a non-empty assets
     * folder, then the server's /static/<style> path. It records that base in _local_url and
     * returns base + openPath + params.
     */
    private String getOpenUrl(String openPath, String params) {
        String styleFile = _file.getSdkDirPath(ZalrilinSDK.this) + styleName;
        String _url = "";
        if (new File(styleFile).exists()) {
            _local_url = "file://" + styleFile;
            _url = "file://" + styleFile + openPath + params;
        } else {
            String[] fileList = null;
            boolean isLoadAssest = false;
            try {
                fileList = getAssets().list(styleName);
                // A null listing or an IOException also counts as present, so only an empty
                // listing falls back to the server.
                if (fileList != null && fileList.length <= 0) {
                    isLoadAssest = false;
                } else {
                    isLoadAssest = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
                isLoadAssest = true;
            }
            if (isLoadAssest) {
                _url = mSdkAssestPath + styleName + openPath + params;
                _local_url = mSdkAssestPath + styleName;
            } else {
                _url = Constant.getServerUrl(ZalrilinSDK.this) + "/static/"
                        + styleName + openPath + params;
                _local_url = Constant.getServerUrl(ZalrilinSDK.this) + "/static/"
                        + styleName;
            }
        }
        return _url;
    }

    /**
     * Swaps in a blank page with a transparent background, hides the WebView and asks
     * showTipDialog to repair and retry.
     */
    private void showErrorMsg(String errorText, final String targetUrl) {
        Log.e("targetUrl", "targetUrl:" + targetUrl);
        String errorHtml = "<html>"
                + "<head><meta name=\"viewport\" content=\"width=device-width,user-scalable=0\" />"
                + "<style type=\"text/css\">\n"
                + "body{background-color:#00000000;padding-top:50px;line-height:1.5em;font-size:14pt;text-align:center}\n"
                + "a{border:1px solid #ddd;padding:5px 10px;display:inline-block;margin:10px auto;text-decoration:none;}"
                + "</style></head><body>" + "</body></html>";
        mWebView.loadData(errorHtml, "text/html; charset=utf-8", null);
        mWebView.removeAllViews();
        mWebView.setVisibility(View.GONE);
        showTipDialog(targetUrl);
    }

    /**
     * Runs updateSdk(this, false) off the UI thread, so the bundle is removed and rebuilt before
     * the retry. It then shows a dialog on the UI thread whose button reloads targetUrl and shows
     * the WebView again.
     */
    private void showTipDialog(final String targetUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateSdk(ZalrilinSDK.this, false);
                runOnUiThread(new Runnable() {
                    @SuppressLint("NewApi")
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                ZalrilinSDK.this);
                        builder.setTitle("提示");
                        builder.setMessage("文件损坏，请重试");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        mWebView.loadUrl(targetUrl);
                                        mWebView
                                                .setVisibility(View.VISIBLE);
                                    }
                                });
                        builder.show();
                    }
                });

            }
        }).start();
    }

    /**
     * Closes any progress dialog, then gives the code to the listener if one is set, otherwise to
     * setResult for the launching activity.
     */
    public void dispatchResult(int result_code, Intent intent) {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lastCallBack != null) {
            lastCallBack.onEventDispatch(result_code, intent);
        } else {
            setResult(result_code, intent);
        }
    }

    private void finishLoadedWebView() {
        try {
            if (mWebView.getVisibility() == View.INVISIBLE) {
                mWebView.setVisibility(View.VISIBLE);
            }
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the window's drawing cache as <external storage>/<sdkType>/<sdkType>_<millis>.png,
     * adds it to the media store, confirms with a toast if the file exists, and asks the media
     * scanner to index it.
     */
    private void screenshot() {
        File sdroot = Environment.getExternalStorageDirectory();
        File folder = new File(sdroot,sdkType);
        if (! folder.exists()) {
            folder.mkdirs();
        }

        File file = new File(folder,sdkType + "_" + System.currentTimeMillis() + ".png");
        String imagePath = file.getAbsolutePath();
        View decorView = getWindow().getDecorView();
        // The cache is only filled after enabling and building it; getDrawingCache can still
        // return null, and then no file is written.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();
        if (bitmap != null) {
            System.out.println("bitmap got!");
            try {
                FileOutputStream out = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.out.println("file" + imagePath + "output done.");
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("bitmap is NULL!");
        }
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (file.exists()) {
            Toast.makeText(this, "游客账号已截图保存", Toast.LENGTH_SHORT).show();
        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath));
        sendBroadcast(mediaScanIntent);
    }

    /**
     * On the first call for this install, flagged in "zalrilin_app_install", it deletes the given
     * app and sdk files and clears the flag, so later calls change nothing.
     */
    private static void appFirstStartHandler(Activity context, File appFile, File sdkFile)
    {
        FileUtils mFile = new FileUtils(context);

        SharedPreferences preferences =  context.getSharedPreferences("zalrilin_app_install", Context.MODE_PRIVATE);
        boolean isFirstStart = preferences.getBoolean("isFirstStart", true);

        Log.e("Youaisdk","clear sdk"+isFirstStart);
        if(isFirstStart )
        {
            if(appFile.exists())
            {
                mFile.delete(appFile);
            }
            if(sdkFile.exists())
            {
                mFile.delete(sdkFile);
            }
            preferences.edit().putBoolean("isFirstStart", false).commit();
        }
    }

    /**
     * Loads login.html from the storage bundle or the assets bundle into a WebView that is never
     * shown. The timestamp query makes each URL distinct.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private static void initWebViewCache(Context context) {
        WebView cacheWebView = new WebView(context);
        initProgressWebView(context, cacheWebView);
        String styleFile = new FileUtils(context).getSdkDirPath(context) + styleName;
        String _url = "";
        if (new File(styleFile).exists()) {
            _url = "file://" + styleFile + "/login.html?timestamp="
                    + System.currentTimeMillis();
        } else {
            _url =
                    "file:///android_asset/" + styleName + "/login.html?timestamp="
                            + System.currentTimeMillis();
        }
        Log.e("cacheloadUrl", "" + _url);
        cacheWebView.loadUrl(_url);
    }

    /**
     * Stores the values that every launcher copies into its intent extras.
     */
    private static void init(String app_id, String app_key,
                             String google_public_key) {
        appId = app_id;
        appKey = app_key;
        googlePublicKey = google_public_key;
    }

    /**
     * Launcher overloads fill missing credentials or invite code with empty strings; the login
     * page builder ignores empty credentials.
     */
    public static void login(int requestCode, ZalrilinSDKEventsListener callback,
                             Activity context) {
        login(requestCode, "", "", "", callback, context);
    }

    public static void login(int requestCode, String ivc,
                             ZalrilinSDKEventsListener callback, Activity context) {
        login(requestCode, "", "", ivc, callback, context);
    }

    public static void login(int requestCode, String username,
                             String password, ZalrilinSDKEventsListener callback, Activity context) {
        login(requestCode, username, password, "", callback, context);
    }

    /**
     * Starts this activity for a login result; the listener replaces lastCallBack for every later
     * event.
     */
    public static void login(int requestCode, String username,
                             String password, String ivc,
                             ZalrilinSDKEventsListener callback,
                             Activity context) {
        Intent intent = new Intent(context, ZalrilinSDK.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("ivc", ivc);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("action_code", LOGIN_ACTION_CODE);
        lastCallBack = callback;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Besides the order fields, passes the stored billing key, which makes onCreate set up in-app
     * billing.
     */
    public static void pay(int requestCode, String server_id,
                           String server_name, String role_name, int amount,
                           String callback, ZalrilinSDKEventsListener callbacklistener,
                           Activity context) {
        Intent intent = new Intent(context, ZalrilinSDK.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("action_code", PAY_ACTION_CODE);
        intent.putExtra("google_public_key", googlePublicKey);
        intent.putExtra("server_id", server_id);
        intent.putExtra("server_name", server_name);
        intent.putExtra("role_name", role_name);
        intent.putExtra("amount", amount);
        intent.putExtra("callback", callback);
        lastCallBack = callbacklistener;
        context.startActivityForResult(intent, requestCode);
    }

    public static void share(int requestCode, ZalrilinSDKEventsListener callback,
                             Activity context) {
        Intent intent = new Intent(context, ZalrilinSDK.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("action_code", SHARE_ACTION_CODE);

        lastCallBack = callback;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Fires a logging request through the activity without a page; it leaves lastCallBack as the
     * previous launcher set it.
     */
    public static void log(int requestCode, String log_key, Long log_data,
                           String log_remark, Activity context) {
        Intent intent = new Intent(context, ZalrilinSDK.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("log_key", log_key);
        intent.putExtra("log_data", log_data);
        intent.putExtra("log_remark", log_remark);
        intent.putExtra("action_code", LOG_ACTION_CODE);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the signed log fields to /service/log on a background thread and ignores the response.
     * Without a known open_id, only the common signed fields are sent.
     */
    private void log(Intent intent) {
        String _url = Constant.getServerUrl(this) + "/service/log";
        String _login_url_params = "";
        String log_key = intent.getStringExtra("log_key");
        Long log_data = intent.getLongExtra("log_data", 0);
        String log_remark = intent.getStringExtra("log_remark");
        String[] _params = {};
        if (last_open_id != "") {
            _params = new String[] { "open_id=" + last_open_id,
                    "login_key=" + last_login_key, "log_key=" + log_key,
                    "log_data=" + log_data, "log_remark=" + log_remark };
        }
        _login_url_params = makeParams(_params);
        final String _log_url = _url + "?" + _login_url_params;
        new Thread(new Runnable() {
            public void run() {

                try {
                    _file.getStringFromUrl(_log_url);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Opens the support list on the user-centre page.
     */
    public static void kefu(int requestCode, ZalrilinSDKEventsListener callback,
                            Activity context) {
        Intent intent = new Intent(context, ZalrilinSDK.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("action_code", KEFU_ACTION_CODE);

        lastCallBack = callback;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the user-centre page.
     */
    public static void center(int requestCode, ZalrilinSDKEventsListener callback,
                              Activity context) {
        Intent intent = new Intent(context, ZalrilinSDK.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("action_code", CENTER_ACTION_CODE);

        lastCallBack = callback;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the forum topic list on the user-centre page.
     */
    public static void forum(int requestCode, ZalrilinSDKEventsListener callback,
                             Activity context) {
        Intent intent = new Intent(context, ZalrilinSDK.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("action_code", FORUM_ACTION_CODE);

        lastCallBack = callback;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Created only on the pay path with a key, and set to null on setup failure or destroy; the
     * listeners below return early when it is null.
     */
    private IabHelper payHelper;

    //region pay instance
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener payGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // After setup succeeds, every owned purchase is consumed, so earlier purchases that were
        // never consumed are confirmed as well.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (payHelper == null) return;

            Log.d("payGotInventoryListener", result.getMessage());

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            List<Purchase> items = inventory.getAllPurchases();
            for (Purchase item : items) {
                // consume every owned purchase
                payHelper.consumeAsync(item, payConsumeFinishedListener);
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener payConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // if we were disposed of in the meantime, quit.
            if (payHelper == null) return;
            Log.d("zalrilinSDK", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            // Posts the signed purchase JSON and its signature, each URL-encoded, to
            // /service/confirm/google; errors are ignored.
            if (purchase != null) {
                // send the signed purchase data to the server for confirmation
                String signdata = "signeddata=" + URLEncoder.encode(purchase.getOriginalJson()) + "&signature=" + URLEncoder.encode(purchase.getSignature());
                try {
                    _file.getInputStreamFromUrl(Constant.getServerUrl(ZalrilinSDK.this) + "/service/confirm/google", signdata);
                } catch (Exception e) {
                }
            }
        }
    };
    //endregion


    public void openWebView(String msg) {
        // Lets other code push a result message into the page: the text becomes
        // Core.Data.success_msg and the hash switches to pay_result.
        String _url = "javascript:(function(){Core.Data.success_msg='" + msg + "';window.location.hash='#pay_result&force';})()";
        Log.d("alipay", _url);
        mWebView.loadUrl(_url);
    }

    public void open_url(Intent intent) {
        String url_args = "/user/auth2/weixin?" + weixin_login_strparams + "&code=" + intent.getStringExtra("code") + "&timestamp=" + new Date().getTime();

        Log.d("open_url", url_args);
        String _url = Constant.getServerUrl(this) + url_args;
        openUrl(_url);
    }

    /**
     * Relaunches this activity from the context stored by init with OPEN_URL and the code, so
     * onCreate routes it to open_url(Intent).
     */
    public static void open_url(String code) {
        Intent intent = new Intent(mContext, ZalrilinSDK.class);
        intent.putExtra("code", code);
        intent.putExtra("action_code", OPEN_URL);
        mContext.startActivity(intent);
    }

}
