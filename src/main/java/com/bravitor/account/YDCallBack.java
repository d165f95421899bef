/*
 * Host-side receiver for init, login, pay and account-switch events raised by YDAccount.
 */
package com.bravitor.account;

public interface YDCallBack {
    
    public void onInitResult(String result);

    public void onLoginResult(String result);
    
    public void onPayResult(String result);
    
    public void onLogout();

    public void onSwitchAccount();

}
