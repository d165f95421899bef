package com.alvador.fengniao.sdk.framework;

/**
 * The pool SDK's init answer (code 11 success, -11 failure).
 */
public interface PoolSDKCallBackListener {
    void poolSdkCallBack(int code, String message);
}
