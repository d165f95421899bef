/*
 * A static map holds the two texts keyed by code, and getErrorCode picks the code from the
 * device's current network state.
 */
package com.bravitor.account.net;

import android.content.Context;

import com.bravitor.account.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes for requests that got no answer from the server, with their texts.
 */
public class ErrorCode {
    public static final int NO_NETWORK = 1001;
    public static final int SERVER_UNREACHABLE = 1002;

    public static final Map<Integer, String> ErrorDescMap = new HashMap<Integer, String>();

    static {
        ErrorDescMap.put(NO_NETWORK, "网络未连接，请检查网络设置");
        ErrorDescMap.put(SERVER_UNREACHABLE, "服务器连接失败，请稍后重试");
    }

    public static int getErrorCode(Context context) {
        // A failure while connected points at the server (1002); no connection gives 1001.
        return NetUtils.isConnected(context) ? SERVER_UNREACHABLE : NO_NETWORK;
    }
}
