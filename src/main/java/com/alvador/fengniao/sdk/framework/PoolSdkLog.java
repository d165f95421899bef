/*
 * Wraps android.util.Log under one tag and drops info and error messages unless setIsShowLog(true)
 * was called; logging starts off.
 */
package com.alvador.fengniao.sdk.framework;

import android.util.Log;

public class PoolSdkLog {
    private static final String TAG = "PoolSdk";
    private static boolean isShowLog = false;

    public static void setIsShowLog(boolean showLog) {
        isShowLog = showLog;
    }

    public static void logInfo(String msg) {
        if (isShowLog) {
            Log.i(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (isShowLog) {
            Log.e(TAG, msg);
        }
    }
}
