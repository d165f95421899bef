package com.alvador.fengniao.sdk.framework;

/**
 * Told when the channel has let the game exit.
 */
public interface PoolExitListener {
    void onExitGame();
}
