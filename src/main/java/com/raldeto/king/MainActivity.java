/*
 * Hosts the game as a web page and bridges it to a native game SDK. onCreate inflates the layout,
 * configures the WebView, registers a YAPlatform object as "AndroidJS", loads param.conf into
 * CommonUtil and starts SDK init. When the SDK reports init, requestGameData fetches channel JSON
 * on a background thread, stores it, and posts message 0 to the main-thread handler, which loads
 * the game URL. A 3-second timer posts message 1 to change the loading tip. The page calls back
 * through YAPlatform, and callJS runs game.JSBridge functions in the page.
 */
package com.raldeto.king;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeto.sdk.U8SDK;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.HttpUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravitor.account.YDAccount;

import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {

    /**
     * Declared here but logging in this class uses CommonUtil.GAME_TAG.
     */
    private final String TAG = "MainActivity";
    private WebView webView = null;
    private RelativeLayout rlLoading = null;
    private Handler handler = null;
    /**
     * Passed to the crash reporter in onCreate.
     */
    private String APP_ID = "YOUR_BUGLY_APP_ID";// 腾讯bugly上注册的APP_ID
    private String APP_KEY = "YOUR_BUGLY_APP_KEY";
    private View mainView = null;
    private TextView tvTips = null;
    /**
     * Set only while the 3-second tip timer is pending; the handler cancels and clears it.
     */
    private Timer timer = null;

    /**
     * 获取配置参数文件
     */
    private Map<String, String> loadAssetsConfig(Activity activity, String fileName) {

        // Stays empty if the asset cannot be read, and is still passed to CommonUtil.setParams.
        Map<String, String> params = new HashMap<String, String>();
        try (InputStreamReader reader = new InputStreamReader(activity.getAssets().open(fileName), "UTF-8")) {
            Properties properties = new Properties();
            properties.load(reader);

            Iterator<Map.Entry<Object, Object>> it = properties.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<Object, Object> entry = it.next();

                // Keys and values are trimmed, so a key written as " gameUrl " is stored as
                // "gameUrl".
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();

                // If two keys collide after trimming, only the first one the iterator yields is
                // kept; the order of a Properties iterator is not defined.
                if (!params.containsKey(key)) {
                    params.put(key, value);
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is only logged, so the method still returns a map,
            // possibly empty.
            Log.e(CommonUtil.GAME_TAG, e.getMessage());
        }
        CommonUtil.setParams(params);
        return params;
    }

    /**
     * 缩放背景图片
     */
    private void scaleBg() {

        Point size = new Point();
        this.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.game_bg);
        if (bg != null) {
            // Keeps the aspect ratio at screen width: a 720x1280 image on a 1080-wide screen gives
            // round(1280 * 1080 / 720) = 1920.
            int scaledHeight = Math.round(bg.getHeight() * size.x * 1.0f / bg.getWidth());

            final Bitmap scalePic = Bitmap.createScaledBitmap(bg, size.x, scaledHeight, false);

            final ImageView imgBg = (ImageView) mainView.findViewById(getResources().getIdentifier("ya_imgBg", "id", getPackageName()));
            // The crop must wait until layout, because the view height is only known at pre-draw
            // time.
            imgBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // The listener stays registered and runs before every draw; once scalePic has
                    // been recycled, later passes skip the work.
                    if (!scalePic.isRecycled()) {
                        int viewHeight = imgBg.getMeasuredHeight();
                        // Trims the same amount from top and bottom: with scaled height 1920 and
                        // view height 1600, cropTop is 160 and the kept height is 1920 - 320 =
                        // 1600.
                        int cropTop = (scalePic.getHeight() - viewHeight) / 2;
                        // A view taller than the image would give a negative offset, so the whole
                        // image is kept.
                        if (cropTop < 0) {
                            cropTop = 0;
                        }
                        Bitmap dst = Bitmap.createBitmap(scalePic, 0, cropTop, scalePic.getWidth(), (scalePic.getHeight() - cropTop * 2));
                        // The source is recycled only when the crop produced a different Bitmap
                        // object, so the drawable never points at a recycled bitmap.
                        if (!dst.equals(scalePic)) {
                            scalePic.recycle();
                            System.gc();
                        }
                        imgBg.setBackground(new BitmapDrawable(getResources(), dst));
                    }

                    // Returning true lets the current draw go ahead.
                    return true;
                }
            });
        }
    }

    /**
     * Callers include SDK callbacks and bridge methods, so the WebView call is posted to the UI
     * thread.
     */
    public void callJS(final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = String.format("javascript:game.JSBridge.%s()", type);
                Log.i(CommonUtil.GAME_TAG, url);
                webView.loadUrl(url);
            }
        });
    }

    public void callJS(final String type, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data is inserted as raw script text, so it must already be a valid JS expression
                // such as a JSON object; a plain string would need its own quotes.
                String url = String.format("javascript:game.JSBridge.%s(%s)", type, data);
                Log.i(CommonUtil.GAME_TAG, url);
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the result before the framework default handling runs.
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载游戏
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int layoutId = getResources().getIdentifier("activity_main", "layout", this.getPackageName());
        // The layout and its view ids are found by name at runtime instead of through R constants.
        mainView = LayoutInflater.from(this).inflate(layoutId, null);
        setContentView(mainView);
        // 解决输入布局被输入法遮盖的问题
        InputMethodHelper.assistActivity(this);

        scaleBg();

        rlLoading = (RelativeLayout) mainView.findViewById(getResources().getIdentifier("ya_rlLoading", "id", getPackageName()));
        webView = (WebView) mainView.findViewById(getResources().getIdentifier("ya_webview", "id", getPackageName()));
        tvTips = (TextView) mainView.findViewById(getResources().getIdentifier("ya_tvTips", "id", getPackageName()));
        tvTips.setText("加载资源中，小主请稍候……");

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowContentAccess(true);

        // The page reaches the native side through window.AndroidJS; YAPlatform instance methods
        // use the static activity set by YAPlatform.init.
        webView.addJavascriptInterface(new YAPlatform(), "AndroidJS");

        // Created on the main thread, so messages posted from the timer thread and the HTTP
        // callback are handled on the UI thread. It must exist before YAPlatform.init, whose init
        // callback leads to requestGameData, which posts to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 0 means the channel data has arrived and the game can load; 1 means the 3-second
                // timer fired.
                if (msg.what == 0) {
                    openGameUrl();
                } else if (msg.what == 1) {
                    tvTips.setText("解压资源中，小主请稍候……");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        };

        // Config must be loaded before SDK init, because getChannelKey and the API URL read from
        // CommonUtil.
        loadAssetsConfig(this, "param.conf");
        YAPlatform.init(this);

        CrashReport.initCrashReport(getApplicationContext(), APP_ID, false);

        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // For Back, super is not called and false is returned, so the activity's default back
        // handling does not run; the page's exitGame handler decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callJS("exitGame");
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        U8SDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unlike the other lifecycle hooks, the framework is notified before the SDK account
        // module.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YDAccount.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        U8SDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        U8SDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        U8SDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        U8SDK.getInstance().onStop();
        super.onStop();
    }

    /**
     * 加载游戏地址
     */
    public void openGameUrl() {

        // Runs from the handler on the UI thread after requestGameData has stored the channel
        // data.
        webView.loadUrl(CommonUtil.getGameUrl());
    }

    public void reloadGame() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the loading overlay again while the page reloads; the page hides it later
                // through removeLoadingView.
                rlLoading.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    public void removeLoadingView() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlLoading.setVisibility(View.GONE);
                // The tip is hidden as well, so it stays hidden after a later reloadGame, which
                // only shows rlLoading again.
                tvTips.setVisibility(View.GONE);
            }
        });
    }

    public void requestGameData() {

        // Runs on a new thread so the network request stays off the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String appChannelKey = YAPlatform.getChannelKey();
                // The current epoch milliseconds are added as a query string, so each request has
                // a distinct URL and is not served from cache.
                String channelUrl = String.format("%s/server/%s/channel.json?%s", CommonUtil.getApiUrl(), appChannelKey, new Date().getTime());
                Log.i(CommonUtil.GAME_TAG, "channelUrl:" + channelUrl);
                HttpUtil.reqHttp(channelUrl, new HttpUtil.HttpListener() {

                    @Override
                    public void onListener(String json) {
                        Log.i(CommonUtil.GAME_TAG, "channelData: " + json);
                        // Stores the raw JSON before message 0 loads the page, so the page's
                        // initData call can read it back through CommonUtil.getInitDatas.
                        CommonUtil.setInitDatas(json);
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }).start();
    }
}
