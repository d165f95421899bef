/*
 * Stand-in for the ad-tracking SDK (com.reyun.tracking.sdk.Tracking), which is not served here:
 * the four calls the account SDK makes, each logged as the event it reports; after exitSdk no
 * more events are reported.
 */
package com.reyun.tracking.sdk;

import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";
    private static boolean exited = false;

    public static void setRegisterWithAccountID(String accountId) {
        report("register account=" + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        report("login account=" + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        report("payment id=" + transactionId + " type=" + paymentType + " amount=" + currencyAmount + " " + currencyType);
    }

    public static void exitSdk() {
        report("exit");
        exited = true;
    }

    private static void report(String event) {
        if (!exited) {
            Log.i(TAG, event);
        }
    }
}
