package com.alvador.fengniao.sdk.framework;

/**
 * Told when the channel's account has logged out.
 */
public interface PoolLogoutListener {
    void onLogoutSuccess();
}
