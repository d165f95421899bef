package com.bravitor.account.jsbridge;

/**
 * Answers one call the page made: runs the page's callback with the method name and the value.
 */
public interface ServerCallback {

    void invoke(String callbackMethod, Marshallable param);
}
