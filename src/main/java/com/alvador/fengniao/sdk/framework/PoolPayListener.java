/*
 * Reports a payment's outcome: the order id, or an error code and message.
 */
package com.alvador.fengniao.sdk.framework;

public interface PoolPayListener {
    void onPaySuccess(String orderID);

    void onPayFailed(String errorCode, String errorMessage);
}
