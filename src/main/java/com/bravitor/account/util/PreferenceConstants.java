/*
 * Holds the SharedPreferences key strings shared by the account code; e.g. WebViewJsFunction reads
 * and writes CUR_ACCOUNT, ACCOUNT_LIST, AUTO_LOGINED and LOGINSTATUS. Changing a value orphans
 * data already stored under the old key.
 */
package com.bravitor.account.util;

public class PreferenceConstants {
    public final static String LOGINSTATUS = "login_status";
    public final static String AUTO_LOGINING="auto_logining";    // 是否正在自动登录
    /**
     * Cleared on an account switch and reported as autoLogin 1 or 0 by getUserInfo.
     */
    public final static String AUTO_LOGINED="auto_logined";
    /**
     *  登录账号信息
     */
    public static final String CUR_ACCOUNT = "cur_account";
    
    // SharedPreferences key 插入账号信息列表
    public final static String ACCOUNT_LIST = "account_password";

    // SharedPreferences key 是否是快速注册
    public final static String IS_QUICK_REGISTER = "is_quick_register";

    /**
     * 插入更新绑定游戏用户相关信息
     */
    public final static String GAME_USERID = "bind_game_info";
    
    /**
     * 存储最后登录时间
     */
    public final static String LOGIN_DATE = "ydaccount_login_date";
    
    /**
     * 支付信息
     */
    public final static String PAY_ORDER = "pay_order";
}
