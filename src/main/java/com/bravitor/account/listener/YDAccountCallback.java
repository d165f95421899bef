package com.bravitor.account.listener;

/**
 * Result of one pass through the login screen.
 */
public interface YDAccountCallback {

    void onSuccess(int type, YDAccountModel account);

    void onCancel();

    void onError(int type, int errorCode, String errorMsg);
}
