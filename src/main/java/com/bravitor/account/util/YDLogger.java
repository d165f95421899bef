package com.bravitor.account.util;

import android.util.Log;

/**
 * Logs for the game's developer (user) and for the SDK's own tracing (self).
 */
public class YDLogger {

    public static void user(String msg) {
        Log.i("YDAccount", msg);
    }

    public static void self(String msg) {
        Log.d("YDAccount", msg);
    }
}
