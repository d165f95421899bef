/*
 * A title-less activity hosting a JavaScript-enabled WebView that loads the intent's url through
 * AppConfig.url. Its WebViewClient ends the screen at the return URL, hands other non-http links
 * to the system, and keeps http(s) pages inside the view.
 */
package com.bravitor.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

/**
 * Shows a web page: a pay page (action "pay") or an agreement (action "agreement"). A pay page
 * ends at the order's return url; its resultCode goes back to the checkout under "resultCode".
 */
public class YdWebPayActivity extends Activity {
    /** The returnurl submitOrder gives the pay server. */
    static final String RETURN_URL = "https://payresult.example";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtils.getLayout("ydpay_activity_webpay"));
        // Any action other than "pay", including none, gets the agreement title.
        final boolean isPay = "pay".equals(getIntent().getStringExtra("action"));
        ((TextView) findViewById(ResUtils.getId("title_text"))).setText(isPay ? "支付" : "服务协议");
        findViewById(ResUtils.getId("tv_header_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(ResUtils.getId("webpay_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matched by prefix so the query passes through. For example, RETURN_URL +
                // "?resultCode=success" shows the success toast and returns "success"; any other
                // or missing code shows the cancel toast.
                if (url.startsWith(RETURN_URL)) {
                    String resultCode = Uri.parse(url).getQueryParameter("resultCode");
                    ToastUtils.showShort(YdWebPayActivity.this, getString("success".equals(resultCode)
                            ? ResUtils.getString("ydpay_action_pay_succ") : ResUtils.getString("ydpay_action_pay_cancel")));
                    // A missing parameter comes back as an empty string, never null. setResult
                    // must come before finish for the checkout to receive it.
                    setResult(RESULT_OK, new Intent().putExtra("resultCode", resultCode == null ? "" : resultCode));
                    finish();
                    return true;
                }
                // Any scheme not starting with "http" is sent to the system as ACTION_VIEW; if no
                // app takes it, the exception text is toasted and the page stays.
                if (!url.startsWith("http")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtils.showShort(YdWebPayActivity.this, e.getMessage());
                    }
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(AppConfig.url(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
