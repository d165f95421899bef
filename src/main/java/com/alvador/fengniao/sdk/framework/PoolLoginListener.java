package com.alvador.fengniao.sdk.framework;

/**
 * The answer of a channel login.
 */
public interface PoolLoginListener {
    void onLoginSuccess(PoolLoginInfo loginInfo);
    void onLoginFailed(String message);
}
