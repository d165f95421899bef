/*
 * Shows a web-based user center as an overlay window added straight to the current activity's
 * WindowManager. When the device is offline or the last page load failed, it shows an error layout
 * instead. show() records the URL and window manager, then builds either the WebView or the error
 * view. Both paths end in initLayoutParam, which wraps the view, sizes it by orientation, adds it
 * to the window and registers a Home-key receiver; removePoppedView reverses those steps. One
 * static instance and the latest activity are shared across calls, so getInstance must run before
 * show. Page scripts reach native code through JsBridge handlers, and closing is requested by
 * posting message 0 to the handler given at construction.
 */
package com.bravitor.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.jsbridge.JsBridge;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.jsbridge.SimpleServerHandler;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.NetUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *        user 中心
 */
public class UserCenterWebView implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout mContentLayout;
    private View mContentView;
    private WindowManager.LayoutParams windowLayoutParams;
    private LinearLayout.LayoutParams mContentLayoutParams;
    private WindowManager mWindowManager;
    private Context mContext;

    /**
     * Keeps the Home receiver from being registered twice and from being unregistered when it was
     * never registered; initLayoutParam sets it and removePoppedView clears it.
     */
    private boolean isRegister = false;
    /**
     * True from a completed show until removePoppedView; show ignores every call while it is set.
     */
    private boolean isShowing = false;
    /**
     * Set by onReceivedError so that the next show builds the error view instead of retrying the
     * page; show clears it again after that one use.
     */
    private boolean isRequestError = false;
    private int mScreenHeight;
    private int mScreenWidth;
    public String mUrl = "";
    private WebView mWebView;
    /**
     * Last URL passed to show. It is static so that the retry buttons and the error callback can
     * show the same page again.
     */
    private static String sCurrentUrl = "";

    /**
     * Single shared instance; the constructor runs only once, so the application context and
     * handler from the first getInstance call are the ones kept.
     */
    private static UserCenterWebView mUserCenterWebView = null;
    /**
     * Replaced on every getInstance call. Layout params, the content container and openQQ all read
     * it, so it must be set before show.
     */
    private static Activity mCurActivity = null;

    // 加入error 界面属性
    private View mErrorView;
    private TextView retryText;
    private Button refreshButton;
    private TextView backButton;
    private WebViewJsFunction mWebViewJsFunction;
    private Handler mainHandler;

    private int mOrientation;

    /**
     * Screen width and height are read once here from the default display.
     */
    private UserCenterWebView(Activity activity, Handler handler) {
        mContext = activity.getApplicationContext();
        mScreenHeight = getScreenHight(mContext);
        mScreenWidth = getScreenWidth(mContext);
        mainHandler = handler;
        mWebViewJsFunction = WebViewJsFunction.getInstance(activity, handler);
    }

    /**
     * Always updates the current activity and passes the new activity and handler to
     * WebViewJsFunction.getInstance, but creates the overlay object only on the first call.
     */
    public static synchronized UserCenterWebView getInstance(Activity activity, Handler handler) {
        mCurActivity = activity;
        if (null == mUserCenterWebView) {
            mUserCenterWebView = new UserCenterWebView(activity, handler);
        }
        WebViewJsFunction.getInstance(activity, handler);
        return mUserCenterWebView;
    }

    private int getScreenHight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /*
     * 加载error
     */
    private void initErrorView() {
        mErrorView = LayoutInflater.from(mContext).inflate(ResUtils.getLayout("yd_fragment_error"), null);
        if (mErrorView != null) {
            retryText = (TextView) mErrorView.findViewById(ResUtils.getId("error_notification_l2_part2"));
            refreshButton = (Button) mErrorView.findViewById(ResUtils.getId("refresh_id"));
            backButton = (TextView) mErrorView.findViewById(ResUtils.getId("tv_header_back"));
            // The retry link and the refresh button behave the same way. Only when the network is
            // up do they tear down this error window and call show with the stored URL. Because
            // show already reset isRequestError, that call tries the page itself.
            retryText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetUtils.isConnected(mContext)) {
                        removePoppedView();
                        show(sCurrentUrl);
                    }

                }
            });
            refreshButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetUtils.isConnected(mContext)) {
                        removePoppedView();
                        show(sCurrentUrl);
                    }

                }
            });
            // Back in the error view steps back in the WebView's history if mWebView is set and
            // can go back; otherwise it asks the handler to close.
            backButton.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        sendCloseMsg();
                    }
                }
            });

            // The error view is added to the window exactly as the WebView is.
            initLayoutParam(mErrorView);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(String url) {
        // Built on the application context, so the page is shown only through the overlay window
        // and not inside an activity layout.
        mWebView = new WebView(mContext, null);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setVerticalScrollBarEnabled(true);
        // Remote debugging of web contents is turned on only when the app is built debuggable.
        mWebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSetting = mWebView.getSettings();
        // The HTTP cache is not used, so each show fetches the page from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);
        // Mixed http content on https pages is refused; this call is made only on API levels above
        // LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSetting.setBlockNetworkImage(false);
        // Downloads are not handled in the WebView; their URL goes to AppUtils.openUrl instead.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                AppUtils.openUrl(mContext, url);
            }
        });

        // The back key is consumed on key-down. It steps back through the page history, and when
        // there is no history it requests closing; other keys pass through unconsumed.
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            sendCloseMsg();
                        }
                        return true;
                    }

                }
                return false;
            }
        });

        // A new bridge is made for each WebView, and its handlers are registered before loadUrl is
        // called.
        jsBridge = new JsBridge(mWebView);
        JsBridge.DEBUG = true;
        regsiterJavaServer();
        // initLayoutParam sets mContentView again; removePoppedView compares it with mWebView to
        // decide whether to destroy the WebView.
        mContentView = mWebView;
        initLayoutParam(mWebView);
        // Cleared before loading so that an error on this load can set it afresh.
        isRequestError = false;
        mUrl = url;
        // The raw URL is stored in mUrl, but the page is loaded through AppConfig.url.
        mWebView.loadUrl(AppConfig.url(url));
    }

    /**
     * 加载布局参数
     */

    private void initLayoutParam(View view) {
        // Needs mWindowManager, which show sets, and mCurActivity. Orientation is read from the
        // activity's current configuration on each call.
        Configuration mConfiguration = mCurActivity.getResources().getConfiguration(); //获取设置的配置信息
        // This constructor leaves width and height at MATCH_PARENT, so only one side is fixed
        // afterward. In landscape that gives a 1000-pixel-wide, full-height panel on the left; in
        // portrait, a 1000-pixel-tall, full-width panel at the bottom.
        windowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            windowLayoutParams.gravity = Gravity.LEFT;
            windowLayoutParams.width = 1000;
            windowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            windowLayoutParams.gravity = Gravity.BOTTOM;
            windowLayoutParams.height = 1000;
            windowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // A fresh container is made for each show, so removePoppedView can drop the whole window
        // by removing this one view.
        mContentLayout = new LinearLayout(mCurActivity);
        mContentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mContentLayoutParams.gravity = Gravity.CENTER;
        mContentView = view;
        mContentLayout.addView(mContentView, mContentLayoutParams);
        // Touches that reach the container's listener go to onTouch, which requests closing.
        mContentLayout.setOnTouchListener(this);
        windowLayoutParams.token = mContentLayout.getWindowToken();
        mWindowManager.addView(mContentLayout, windowLayoutParams);
        // Registered on the application context; the flag stops a repeat call from registering the
        // same receiver twice.
        if (!isRegister) {
            mContext.registerReceiver(mHomeListenerReceiver, mHomeFilter);
            isRegister = true;
        }
    }

    private JsBridge jsBridge;

    /**
     * Registers one handler per bridge call name. Handlers that read parameters parse param as a
     * JSON object, and on a malformed or missing field they only log the JSONException.
     */
    private void regsiterJavaServer() {
        jsBridge.register(
                new SimpleServerHandler("close") {
                    @Override
                    public void handle(String param, ServerCallback js_callback) {
                        mWebViewJsFunction.closeWebView(js_callback);
                    }
                });

        jsBridge.register(
                new SimpleServerHandler("switchAccount") {
                    @Override
                    public void handle(String param, ServerCallback js_callback) {
                        mWebViewJsFunction.switchAccount(js_callback);
                    }
                });

        jsBridge.register(
                new SimpleServerHandler("updateAccount") {
                    @Override
                    public void handle(String param, ServerCallback js_callback) {
                        try {
                            JSONObject object = new JSONObject(param);
                            String userName = object.getString("userName");
                            // getString throws when userName is absent, so this check only skips
                            // an empty name; the page is still reloaded in that case.
                            if (userName != null && !userName.equals("")) {
                                mWebViewJsFunction.updateUserName(js_callback, userName);
                            }
                            // WebView methods belong on the UI thread, so the reload is posted to
                            // the current activity.
                            mCurActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    mWebView.reload();
                                }
                            });
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Log.e("hz", "updateAccount JSONException: " + je);
                        }
                    }
                });

        jsBridge.register(
                new SimpleServerHandler("setAutoLogin") {
                    @Override
                    public void handle(String param, ServerCallback js_callback) {
                        try {
                            JSONObject object = new JSONObject(param);
                            // The boolean under "state" is saved as the auto_logined preference;
                            // nothing is sent back through the callback.
                            boolean autoLogin = object.getBoolean("state");
                            PreferenceUtils.setPrefBoolean("auto_logined", autoLogin);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                });

        jsBridge.register(
                new SimpleServerHandler("getUserInfo") {
                    @Override
                    public void handle(String param, ServerCallback js_callback) {
                        mWebViewJsFunction.getUserInfo(js_callback);
                    }
                });

        jsBridge.register(
                new SimpleServerHandler("openAdvUrl") {
                    @Override
                    public void handle(String param, ServerCallback js_callback) {
                        try {
                            JSONObject object = new JSONObject(param);
                            String url = object.getString("url");
                            // The overlay is asked to close before the URL is opened outside it.
                            if (mUserCenterWebView != null) {
                                mUserCenterWebView.sendCloseMsg();
                            }
                            AppUtils.openUrl(mContext, url);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                });

        jsBridge.register(
                new SimpleServerHandler("openQQ") {
                    @Override
                    public void handle(String param, ServerCallback serverCallback) {
                        try {
                            JSONObject jsonObj = new JSONObject(param);
                            String qq = jsonObj.getString("qq");
                            // The qq value is appended to an mqqwpa chat URI. If no installed app
                            // handles that URI, the ActivityNotFoundException is caught and only
                            // logged.
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            mCurActivity.startActivity(intent);
                        } catch (JSONException | ActivityNotFoundException je) {
                            je.printStackTrace();
                        }
                    }
                });

    }

    /*
     *
     * 显示webview 的接口
     *
     */

    public void show(String url) {
        // Null or empty URLs, and any call made while already showing, are ignored, so callers
        // must call removePoppedView before showing again.
        if (isShowing || TextUtils.isEmpty(url)) {
            return;
        }
        // Kept for the retry buttons and the error callback, which call show with it later.
        sCurrentUrl = url;
        // 获取窗口管理器
        mWindowManager = (WindowManager) mCurActivity
                .getSystemService(Context.WINDOW_SERVICE);

        // Loads the web page only when connected and the last load did not fail; otherwise builds
        // the error view. Example: after onReceivedError, isRequestError is true, so this call
        // shows the error view, and the reset below lets the next show try the page again.
        if (NetUtils.isConnected(mContext) && !isRequestError) { // 请求主页的时候有错误正常页面不显示就显示错误页面
            initWebView(url);
        } else {
            initErrorView();
        }
        isRequestError = false;
        isShowing = true;

    }


    private WebViewClient webViewClient = new WebViewClient() {

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            jsBridge.monitor(url);
        }

        @SuppressLint("NewApi")
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // A load error swaps the WebView for the error view. The flag makes the following show
            // choose initErrorView, and removePoppedView must run first because show returns early
            // while isShowing is true.
            isRequestError = true;
            removePoppedView();
            show(sCurrentUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded inside this same WebView, and returning true stops the system
            // from handling the URL.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler httpAuthHandler, String host, String realm) {
            httpAuthHandler.useHttpAuthUsernamePassword();
            httpAuthHandler.cancel();
        }
    };


    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Only requests closing: message what 0 goes to the handler from the first getInstance call,
     * and this method does not remove the window.
     */
    public void sendCloseMsg() {
        Message msg = new Message();
        msg.what = 0;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
    }

    public interface ViewDismissHandler {
        void onViewDismiss();
    }

    /**
     * Does nothing unless showing. Unregistration is wrapped in a try block because
     * unregisterReceiver throws for a receiver that is not registered.
     */
    public void removePoppedView() {
        if (isShowing) {
            mContentView.setOnClickListener(null);
            mContentLayout.setOnTouchListener(null);
            try {
                if (isRegister) {
                    mContext.unregisterReceiver(mHomeListenerReceiver);
                    isRegister = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((mWindowManager != null) && (mContentLayout != null)) {
                mContentLayout.removeAllViews();
                // The WebView is destroyed only when it is the content; the error view is simply
                // dropped.
                if (mContentView == mWebView) {
                    mWebView.destroy();
                }
                mContentLayout.setVisibility(View.GONE);
                // Params and window manager are cleared. show fetches the manager again, and
                // initLayoutParam builds new params.
                windowLayoutParams.token = null;
                windowLayoutParams = null;
                mWindowManager.removeView(mContentLayout);
                mWindowManager = null;
            }
            isShowing = false;
        }
    }

    /**
     * Matches system-dialog close broadcasts, whose reason extra is compared with homekey below.
     */
    private IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    private BroadcastReceiver mHomeListenerReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Only a Home press removes the window directly; other reasons and a missing reason
            // are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        removePoppedView();
                    }
                }
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Requests closing through the static instance; returning false leaves the event
        // unconsumed.
        mUserCenterWebView.sendCloseMsg();
        return false;
    }
}
