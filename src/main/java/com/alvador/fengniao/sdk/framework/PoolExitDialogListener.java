package com.alvador.fengniao.sdk.framework;

/**
 * The answer of the channel's own exit dialog (dialogid 1: exit).
 */
public interface PoolExitDialogListener {
    void onDialogResult(int dialogid, String message);
}
