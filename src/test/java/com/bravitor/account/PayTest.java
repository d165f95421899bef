/*
 * Runs the checkout for a payment from the pay call to its reports: listing pay ways, the
 * agreement page, choosing a way, the web pay page, its result and the later order query.
 * checkout() asks YDAccount to pay and builds the checkout activity from the intent that call
 * started. nextForResult() waits for the web pay page that the checkout starts for a result, and
 * the test hands that page's result back by hand. Every pay report the callback receives lands in
 * pays as JSON. A checkout that cannot start closes with a toast and reports nothing.
 */
package com.bravitor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitor.account.activity.YdCheckoutActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.activity.YdWebPayActivity;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AccountTestBase {

    /**
     * The price is given in hundredths of the shown unit, so 600 appears as "6.00元"; the last
     * argument becomes the screen's title.
     */
    private YdCheckoutActivity checkout(String orderName, int price) {
        YDAccount.getInstance().pay(game, "order1", orderName, "u1", "p6", price, "extra", "商城");
        return Robolectric.buildActivity(YdCheckoutActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private ShadowActivity.IntentForResult nextForResult(Activity a) {
        // A one-element array lets the lambda keep the intent it found; intents for other
        // activities are taken and skipped until the web pay page comes.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent().getClassName().equals(YdWebPayActivity.class.getName()));
        return next[0];
    }

    @Test
    public void checkoutListsThePayWaysSubmitsTheOrderAndReportsItUnpaid() throws Exception {
        init();
        waitFor(() -> YdPay.isInitSucc);
        YdCheckoutActivity a = checkout("钻石", 600);
        ListView list = a.findViewById(ResUtils.getId("pay_list"));
        waitFor(() -> list.getAdapter() != null);
        assertEquals("6.00元", ((TextView) a.findViewById(ResUtils.getId("activity_user_order_info_price"))).getText().toString());
        assertEquals("商城", ((TextView) a.findViewById(ResUtils.getId("title_text"))).getText().toString());
        // The server offers three pay ways, and the one at index 1 is checked when the screen
        // starts.
        assertEquals(3, list.getAdapter().getCount());
        View wechat = list.getAdapter().getView(1, null, list);
        assertTrue(((CheckBox) wechat.findViewById(ResUtils.getId("right_checkbox"))).isChecked());

        a.findViewById(ResUtils.getId("activity_user_order_info_notice")).performClick();
        Intent agreement = nextForResult(a).intent;
        // The agreement opens the web pay page with the action "agreement", which loads the help
        // page from the server.
        assertEquals("agreement", agreement.getStringExtra("action"));
        WebView page = Robolectric.buildActivity(YdWebPayActivity.class, agreement).setup().get()
                .findViewById(ResUtils.getId("webpay_webview"));
        assertEquals(server.url() + "/help/payment-agreement.html", shadowOf(page).getLastLoadedUrl());
        // Coming back canceled from the agreement must not close the checkout.
        shadowOf(a).receiveResult(agreement, Activity.RESULT_CANCELED, null);   // back from the agreement
        idle();
        assertFalse(a.isFinishing());

        // Picking index 0 and paying submits the order with payWay "Z" and opens a wap URL for
        // order1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);   // 支付宝
        a.findViewById(ResUtils.getId("pay_button")).performClick();
        ShadowActivity.IntentForResult wap = nextForResult(a);
        String url = wap.intent.getStringExtra("url");
        assertTrue(url, url.startsWith(server.url() + "/pay/wap?orderNo=order1"));
        assertEquals("Z", accounts.orders.get("order1").getString("payWay"));

        // the pay page ends at the order's return url; its result goes back to the checkout
        YdWebPayActivity web = Robolectric.buildActivity(YdWebPayActivity.class, wap.intent).setup().get();
        WebView wv = web.findViewById(ResUtils.getId("webpay_webview"));
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        // Loading a URL with resultCode=cancel ends the pay page; its result code and intent are
        // passed back to the checkout.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://payresult.example?resultCode=cancel");
        assertTrue(web.isFinishing());
        shadowOf(a).receiveResult(wap.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        idle();
        assertEquals(1, pays.size());
        JSONObject paid = new JSONObject(pays.get(0));
        assertEquals("order1", paid.getString("orderId"));
        // The report keeps the price as given, 600, and names the chosen pay way.
        assertEquals(600, paid.getInt("price"));
        assertEquals("支付宝", paid.getString("payWay"));
        assertTrue(a.isFinishing());

        // ten seconds on, the order query finds it still unpaid and asks again later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> pays.size() == 2);
        assertEquals(2, new JSONObject(PreferenceUtils.getPrefString("pay_order", "{}")).getInt("order1"));

        // A broadcast with WX_CANCEL gives a third report, with the pay way shown at index 1.
        a.sendBroadcast(new Intent("com.bravitor.account.activity.YdCheckoutActivity.action").putExtra("PAY_RESULT", "WX_CANCEL"));
        waitFor(() -> pays.size() == 3);
        assertEquals("微信支付", new JSONObject(pays.get(2)).getString("payWay"));
        // only the app's own broadcasts reach it
        assertTrue(shadowOf(a.getApplication()).getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction(
                "com.bravitor.account.activity.YdCheckoutActivity.action") && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
    }

    @Test
    public void payPageSuccessCodeIsReportedOnce() {
        init();
        waitFor(() -> YdPay.isInitSucc);
        YdCheckoutActivity a = checkout("钻石", 600);
        ListView list = a.findViewById(ResUtils.getId("pay_list"));
        waitFor(() -> list.getAdapter() != null);
        a.findViewById(ResUtils.getId("pay_button")).performClick();   // 微信支付, picked at start
        // Result code 2 with an empty resultCode extra ends in one report and a closed checkout.
        shadowOf(a).receiveResult(nextForResult(a).intent, 2, new Intent().putExtra("resultCode", ""));
        idle();
        assertEquals(1, pays.size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkoutClosesWithItsToastWhenItCannotStart() {
        // Before init the checkout closes at once with its toast.
        YdCheckoutActivity a = checkout("钻石", 600);
        assertTrue(ShadowToast.showedToast("支付未初始化"));
        assertTrue(a.isFinishing());

        init();
        waitFor(() -> YdPay.isInitSucc);
        ShadowToast.reset();
        // With price 0 the server returns no pay ways, so the checkout closes after its request
        // fails.
        a = checkout("钻石", 0);   // the pay server has no pay ways for a zero price
        waitFor(() -> ShadowToast.showedToast("获取支付方式失败"));
        assertTrue(a.isFinishing());

        // An empty order name fails the parameter check; no case in this test sends a pay report.
        a = checkout("", 600);
        assertTrue(ShadowToast.showedToast("订单参数不完整"));
        assertTrue(a.isFinishing());
        assertTrue(pays.isEmpty());
    }
}
