package com.alvador.fengniao.sdk.framework;

/**
 * The answer of a role data submission.
 */
public interface PoolRoleListener {
    void onRoleDataSuccess(String message);
}
