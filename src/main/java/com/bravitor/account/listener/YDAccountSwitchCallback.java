package com.bravitor.account.listener;

/**
 * Told when the user leaves the current account (switch account, logout).
 */
public interface YDAccountSwitchCallback {

    void callback(YDAccountModel curAccountInfo);
}
