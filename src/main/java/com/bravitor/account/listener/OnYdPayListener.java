package com.bravitor.account.listener;

/**
 * Result of a checkout: 200 paid, 201 failed, 203 cancelled; message is the order as JSON.
 */
public interface OnYdPayListener {

    void onPayResult(int statusCode, String message);
}
