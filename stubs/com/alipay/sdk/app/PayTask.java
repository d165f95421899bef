/*
 * Stand-in for the Alipay SDK's PayTask. The served SDK (an AAR) can't answer under Robolectric: its
 * classes need the R class and resources an app build generates for it, and its pay hands off to the
 * Alipay app or its own pay activity. No payment can be made here: pay answers unpaid, in the SDK's
 * "resultStatus={..};memo={..};result={..}" form: 4001 for an order without its sign, else 6001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like the real one (call it off the main thread); never pays. */
    public String pay(String orderInfo, boolean showPayLoading) {
        if (orderInfo == null || !orderInfo.contains("sign=")) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        return "resultStatus={6001};memo={支付宝不可用，未支付};result={}";
    }
}
