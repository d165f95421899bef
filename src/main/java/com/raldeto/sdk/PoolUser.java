/*
 * Thin U8 user plug-in that creates the PoolSDK singleton and sends each user call to it with the
 * activity given to the constructor.
 */
package com.raldeto.sdk;

import android.support.v4.app.FragmentActivity;

import com.raldeto.sdk.utils.Arrays;

public class PoolUser extends U8UserAdapter {
    /**
     * Lists the method names isSupportMethod reports as supported.
     */
    private String[] supportedMethods = new String[]{"login", "switchLogin", "logout", "exit"};
    private FragmentActivity context;

    public PoolUser(FragmentActivity context) {
        this.context = context;
        // Starts PoolSDK init when the plug-in is constructed.
        PoolSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }

    public void exit() {
        PoolSDK.getInstance().exitSDK();
    }

    public String getGameSubKey() {
        return PoolSDK.getInstance().getGameSubKey();
    }

    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    public void login() {
        PoolSDK.getInstance().login(context);
    }

    public void logout() {
        PoolSDK.getInstance().logout();
    }

    public void setupWithParams(String userParams) {
        PoolSDK.getInstance().setupWithParams(userParams);
    }

    public void submitExtraData(UserExtraData data) {
        PoolSDK.getInstance().submitExtraData(data);
    }

    public void switchLogin() {
        PoolSDK.getInstance().switchLogin();
    }
}
