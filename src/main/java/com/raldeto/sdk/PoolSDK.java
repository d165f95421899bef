/*
 * Connects a channel SDK, driven through PoolSdkHelper, to U8SDK for init, login, logout, account
 * switch, payment, role data and exit, and reports results as U8SDK codes or UToken objects. Init
 * success needs two events, initSDK and the PoolSdkHelper init callback started by initListener;
 * whichever comes second reports success and runs any login queued meanwhile. For some channels a
 * 500 ms Timer holds a login result back until login is called again or 20 seconds pass. The
 * volatile flags allowLoginCallback, allowLogoutCallback and allowJingQiDelay tie that delay to
 * logout calls and to the channel's logout callback.
 */
package com.raldeto.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alvador.fengniao.sdk.framework.PoolExitDialogListener;
import com.alvador.fengniao.sdk.framework.PoolExitListener;
import com.alvador.fengniao.sdk.framework.PoolLoginInfo;
import com.alvador.fengniao.sdk.framework.PoolLoginListener;
import com.alvador.fengniao.sdk.framework.PoolLogoutListener;
import com.alvador.fengniao.sdk.framework.PoolPayInfo;
import com.alvador.fengniao.sdk.framework.PoolPayListener;
import com.alvador.fengniao.sdk.framework.PoolRoleInfo;
import com.alvador.fengniao.sdk.framework.PoolRoleListener;
import com.alvador.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.alvador.fengniao.sdk.framework.PoolSdkConfig;
import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.alvador.fengniao.sdk.framework.PoolSdkLog;
import com.raldeto.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoolSDK {
    /**
     * Order matters: isInited and login compare ordinals, so StateInited, StateLogin and
     * StateLogined all count as initialized.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    private static PoolSDK instance;
    /**
     * Set when login arrives before init finishes; onStartGame clears it and calls login once init
     * succeeds.
     */
    private boolean loginAfterInit = false;
    /**
     * False while a login result is held by delayCallback; the next login call sets it true
     * instead of starting a new login, and the timer then delivers the held result.
     */
    private volatile boolean allowLoginCallback = true;
    /**
     * False after logout() or a forced relogin; the next channel logout callback is then
     * swallowed, and only the flag is reset, so U8SDK.onLogout is not called for it.
     */
    private volatile boolean allowLogoutCallback = true;
    /**
     * Cleared by logout(), so a later login on the CN_JINGQI channel is delivered at once instead
     * of through delayCallback; set again after each login success or failure.
     */
    private volatile boolean allowJingQiDelay = true;
    /**
     * Set only by the init-success code 11 in initPool; onStartGame needs it and bGameStartInit
     * both true.
     */
    private boolean bSdkInited = false;
    private boolean bGameStartInit = false;
    /**
     * Set by setupWithParams when the channel key is in the switchAccount list; loginSucc passes
     * it into the UToken.
     */
    private boolean bSwitchAccount = false;

    private FragmentActivity context;
    private String mChannelKey = "";
    private String currSdkName = "";
    /**
     * Non-null while a delayed login result is pending, and login returns early meanwhile; the
     * timer task sets it back to null when it fires.
     */
    private volatile Timer checkTimer;
    private static int CHECK_INTERVAL = 500; // check every 500 milliseconds
    private static int CHECK_TIMEOUT = 20000; // give up waiting after 20 seconds

    private static String CN_JINGQI   = "jingqi";
    private static String CN_SOUGOU   = "sougou";
    private static String CN_BAIDU    = "baidu";
    private static String CN_PPTV     = "pptv";
    private static String CN_DUOQU    = "duoqu";
    private static String CN_KUQU     = "kuqu";
    private static String CN_YISOU    = "yisou";
    private static String CN_TANWAN   = "tanwan";

    /**
     * Channels whose login success forces a relogin; filled in the constructor with five
     * constants, so CN_JINGQI, CN_YISOU and CN_TANWAN are not in it.
     */
    private List<String> specialSdks = new ArrayList<>();

    /**
     * Read from the main thread, the Timer thread and SDK callbacks, hence volatile.
     */
    private volatile SDKState state = SDKState.StateDefault;

    private PoolSDK() {
        specialSdks.add(CN_BAIDU);
        specialSdks.add(CN_PPTV);
        specialSdks.add(CN_SOUGOU);
        specialSdks.add(CN_DUOQU);
        specialSdks.add(CN_KUQU);
    }

    public static PoolSDK getInstance() {
        if (instance == null) {
            instance = new PoolSDK();
        }
        return instance;

    }

    /**
     * Returns 0 when the app package has no resource with that name and type.
     */
    private int getResIdByName(String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * Reads "sdksimplename" from the config on every call; a null or empty value matches no
     * channel.
     */
    private boolean isChannel(String cnName) {
        String simpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
        return (simpleName != null && !simpleName.isEmpty() && simpleName.equals(cnName));
    }

    /**
     * Checks currSdkName, which onLoginCall sets, so it is false until one login has succeeded.
     */
    private boolean isSpecialSdk() {
        if (currSdkName == null || currSdkName.isEmpty()) return false;
        for (String sdk : specialSdks) {
            if (currSdkName.equals(sdk)) return true;
        }
        return false;
    }

    private void parseSDKParams(SDKParams params) {

    }

    /**
     * Copies the U8 pay fields into a PoolPayInfo one to one, except the server name.
     */
    private PoolPayInfo buildPayInfo(PayParams params) {
        PoolPayInfo payInfo = new PoolPayInfo();
        // duoqu 渠道只取服务器名中 "-" 之前的部分
        String serverName = params.getServerName();
        if (isChannel(CN_DUOQU)) {
            // Keeps the text before the first "-", e.g. "S1-East" becomes "S1"; a name without "-"
            // stays whole.
            serverName = serverName.split("-")[0];
        }
        payInfo.setAmount(params.getPostAmount());
        payInfo.setServerID(params.getServerId());
        payInfo.setServerName(serverName);
        payInfo.setRoleID(params.getPlayerId());
        payInfo.setRoleName(params.getPlayerName());
        payInfo.setRoleLevel(params.getPlayerLevel());
        payInfo.setProductID(params.getProductId());
        payInfo.setProductName(params.getProductName());
        payInfo.setProductDesc(params.getProductDesc());
        payInfo.setExchange(params.getExchange());
        payInfo.setCustom(params.getCustom());
        return payInfo;
    }

    /**
     * The switch-account flag in the UToken comes from bSwitchAccount, as set by setupWithParams.
     */
    private void loginSucc(PoolLoginInfo loginInfo) {
        if (bSwitchAccount) {
            onLoginCall(loginInfo, true);
        } else {
            onLoginCall(loginInfo, false);
        }
    }

    /**
     * Starts the channel SDK's own init; the callback may come later and finishes startup through
     * onStartGame.
     */
    private void initPool() {
        PoolSdkLog.logInfo("__start init pool:" + context);
        PoolSdkHelper.init(context, new PoolSDKCallBackListener() {

            @Override
            public void poolSdkCallBack(int code, String message) {
                PoolSdkLog.logInfo("callback: code:" + code + "msg:" + message);
                switch (code) {
                    case 11: // 初始化成功
                        PoolSdkLog.logInfo("pool sdk init success");
                        state = SDKState.StateInited;
                        bSdkInited = true;
                        onStartGame();
                        break;
                    // No break: after logging, -11 falls into default, so every code except 11
                    // resets the state and reports CODE_INIT_FAIL.
                    case -11: // 初始化失败
                        PoolSdkLog.logInfo("pool sdk init faild");
                    default:
                        state = SDKState.StateDefault;
                        U8SDK.getInstance().onResult(U8SDK.CODE_INIT_FAIL, "pool sdk init failed. default");
                        break;
                }
            }
        });
    }

    /**
     * Called from both initSDK and the init callback; the check runs on the main thread, and only
     * a call made once both flags are true goes on.
     */
    private void onStartGame() {
        PoolSdkLog.logInfo("__try start game " + bGameStartInit + " " + bSdkInited);
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!(bGameStartInit && bSdkInited)) { return; }
                // Clearing the flag makes init success report once, even if onStartGame is called
                // again later.
                bGameStartInit = false;
                state = SDKState.StateInited;
                U8SDK.getInstance().onResult(U8SDK.CODE_INIT_SUCCESS, "__init finish");
                if (loginAfterInit) {
                    loginAfterInit = false;
                    login(context);
                }
            }
        });
    }

    /**
     * Shared by the direct and the delayed login path: records the channel name, reports
     * CODE_LOGIN_SUCCESS with the openId, then passes a UToken to onAuthResult.
     */
    private void onLoginCall(PoolLoginInfo loginInfo, boolean isSwitchAccount) {
        currSdkName = PoolSdkConfig.getConfigByKey("sdksimplename");
        state = SDKState.StateLogined;
        String userType = loginInfo.getUserType();
        String openId = loginInfo.getOpenID();
        String timestamp = loginInfo.getTimestamp();
        String serverSign = loginInfo.getServerSign();
        String subKey = PoolSdkHelper.getGameChannelId();
        U8SDK.getInstance().onResult(U8SDK.CODE_LOGIN_SUCCESS, "token=" + openId);
        System.out.println("登录成功" + "  userType = " + userType + "; timestamp = " + timestamp + "; serverSign = " + serverSign + "; openId = " + openId + "; subKey = " + subKey);
        UToken token = null;
        // The CN_TANWAN token differs in its third argument and always passes false for the
        // switch-account flag.
        if(isChannel(CN_TANWAN)) {
            token = new UToken(true, false, false, userType, openId, timestamp, serverSign, subKey, "", false);
        } else {
            token = new UToken(true, true, false, userType, openId, timestamp, serverSign, subKey, "", isSwitchAccount);
        }
        U8SDK.getInstance().onAuthResult(token);
        // Undoes the masking that logout() or a forced relogin set up, so the next logout callback
        // reaches U8SDK again.
        allowLogoutCallback = true;
        allowJingQiDelay = true;
    }

    /**
     * Polls every CHECK_INTERVAL ms on the Timer's background thread, so loginSucc and the U8SDK
     * callbacks run off the main thread here. E.g. started at t0 with allowLoginCallback still
     * false, the tick at t0+20000 meets CHECK_TIMEOUT and delivers the result; a login call at
     * t0+3200 instead lets the tick at t0+3500 deliver it.
     */
    private void delayCallback(final long startTime, final PoolLoginInfo loginInfo) {
        PoolSdkLog.logInfo("PoolSdk delay callback");
        if (checkTimer == null) {
            checkTimer = new Timer();
        }
        checkTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                long interval = now - startTime;
                PoolSdkLog.logInfo("PoolSdk check timer: " + interval);
                if (allowLoginCallback || interval >= CHECK_TIMEOUT) {
                    loginSucc(loginInfo);
                    // Cancelling and nulling the timer lets login start a new login again and
                    // stops further deliveries of the same result.
                    checkTimer.cancel();
                    checkTimer.purge();
                    checkTimer = null;
                }
            }
        }, CHECK_INTERVAL, CHECK_INTERVAL);
    }

    public void Log(String message) {
        PoolSdkLog.logInfo(message);
    }

    public void channelCenter() {
        PoolSdkHelper.openChannelCenter();
    }

    // 退出SDK
    public void exitSDK() {
        // 如果该渠道提供退出框，则直接调用该接口；否则使用自定义的退出弹出框
        if (PoolSdkHelper.hasExitDialog()) {
            // Dialog id 1 finishes the U8SDK activity; any other id leaves the game running.
            PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {
                @Override
                public void onDialogResult(int dialogid, String message) {
                    switch (dialogid) {
                        case 1:
                            U8SDK.getInstance().getContext().finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            // Fallback confirm dialog; the positive button leaves through PoolSdkHelper.exitGame,
            // and the activity finishes only when its listener fires.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(getResIdByName("ic_dialog_alert", "drawable"));
            builder.setTitle("提示");
            builder.setMessage("是否退出游戏?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PoolSdkHelper.exitGame(new PoolExitListener() {
                        @Override
                        public void onExitGame() {
                            U8SDK.getInstance().getContext().finish();
                        }
                    });
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Loads the pool config from context first, so context must already be set by initSDK or
     * initListener.
     */
    public String getGameSubKey() {
        PoolSdkConfig.readPoolSdkConfigData(context);
        return PoolSdkHelper.getGameChannelId();
    }

    /**
     * Sets context and starts the pool init, then forwards every activity lifecycle event it
     * overrides to PoolSdkHelper after the adapter's own handling.
     */
    public void initListener() {
        PoolSdkLog.setIsShowLog(true);
        this.context = U8SDK.getInstance().getContext();
        initPool();
        PoolSdkLog.logInfo("______init sdk listener:" + context);
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

            @Override
            public void onWindowFocusChanged(boolean hasfocus) {
                super.onWindowFocusChanged(hasfocus);
                PoolSdkHelper.onWindowFocusChanged(hasfocus);
            }

            @Override
            public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
                super.onWindowAttributesChanged(params);
                PoolSdkHelper.onWindowAttributesChanged(params);
            }

            @Override
            public void onStop() {
                super.onStop();
                PoolSdkLog.logInfo("______onStop");
                PoolSdkHelper.onStop();
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only the back-key press opens the exit flow and returns false; the matching
                // key-up and all other keys go to the default handling.
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    exitSDK();
                    return false;
                }
                return super.dispatchKeyEvent(event);
            }

            @Override
            public void onStart() {
                super.onStart();
                PoolSdkLog.logInfo("______onStart");
                PoolSdkHelper.onStart();
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                PoolSdkHelper.onSaveInstanceState(outState);
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {
                super.onRestoreInstanceState(savedInstanceState);
                PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
            }

            @Override
            public void onRestart() {
                super.onRestart();
                PoolSdkLog.logInfo("______onRestart");
                PoolSdkHelper.onRestart();
            }

            @Override
            public void onResume() {
                PoolSdkLog.logInfo("______onResume");
                super.onResume();
                PoolSdkHelper.onResume();
            }

            @Override
            public void onPause() {
                super.onPause();
                PoolSdkLog.logInfo("______onPause");
                PoolSdkHelper.onPause();
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                PoolSdkHelper.onNewIntent(intent);
            }

            @Override
            public void onDestroy() {
                PoolSdkLog.logInfo("______onDestroy");
                super.onDestroy();
                PoolSdkHelper.onDestroy();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                PoolSdkHelper.onConfigurationChanged(newConfig);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    // 初始化
    public void initSDK( FragmentActivity activity ) {
        // A second initSDK while init is running does nothing; any other state, even an inited
        // one, restarts this sequence.
        if (state == SDKState.StateIniting) {
            return;
        } else {
            state = SDKState.StateIniting;
        }
        // The channel's logout notice is forwarded to U8SDK only while allowLogoutCallback is
        // true; otherwise one notice is dropped and the flag is reset.
        PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                PoolSdkLog.logInfo("PoolSdk logout callback");
                if (allowLogoutCallback) {
                    PoolSdkLog.logInfo("PoolSdk call onlogout");
                    U8SDK.getInstance().onLogout();
                } else {
                    allowLogoutCallback = true;
                }
            }
        });
        PoolSdkLog.setIsShowLog(true);
        // Marks the game side of startup as done; onStartGame reports success only once the pool
        // init callback has also set bSdkInited.
        bGameStartInit = true;
        onStartGame();
    }

    /**
     * parseSDKParams reads nothing from params, so this only takes the U8SDK activity and runs
     * initSDK with it.
     */
    public void initSDK(SDKParams params) {
        this.context = U8SDK.getInstance().getContext();
        parseSDKParams(params);
        initSDK(this.context);
    }

    // SDK是否已经初始化
    public boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * 登录 调用登录接口
     */
    public void login(FragmentActivity activity) {
        // Before init, the login is queued through loginAfterInit; if init is already running,
        // initSDK returns at once and the queued login still runs when it finishes.
        if(state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK(activity);
            return;
        }
        // 判断网络是否可用
        if (!SDKTools.isNetworkAvailable(activity)) {
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        PoolSdkLog.logInfo("PoolSdk call login");
        // A held login result is released here: the flag flips, no new login starts, and the
        // pending timer delivers the result on its next tick.
        if (!allowLoginCallback) {
            allowLoginCallback = true;
            return;
        }
        if (checkTimer != null) {
            return;
        } // a delayed login callback is still pending
        try {
            state = SDKState.StateLogin;
            PoolSdkHelper.login("PoolSdk PoolLoginListener", new PoolLoginListener() {
                @Override
                public void onLoginSuccess(final PoolLoginInfo loginInfo) {
                    // Forced relogin: the logout notice this produces is masked and the login
                    // result is held until the game calls login again or 20 seconds pass.
                    if (isSpecialSdk()) { // special channels force a relogin
                        PoolSdkLog.logInfo("PoolSdk call relogin");
                        allowLogoutCallback = false;
                        allowLoginCallback = false; // hold back the login success callback until login is called again or the timeout passes
                        long now  = System.currentTimeMillis();
                        U8SDK.getInstance().onForceRelogin();
                        delayCallback(now, loginInfo);
                    } else if (!currSdkName.equals("") && isChannel(CN_JINGQI)) {
                        if (allowJingQiDelay) {
                            allowLoginCallback = false;
                            delayCallback(System.currentTimeMillis(), loginInfo);
                        } else {
                            loginSucc(loginInfo);
                        }
                    } else {
                        // 登录成功回调
                        loginSucc(loginInfo);
                    }
                }

                @Override
                public void onLoginFailed(String message) {
                    // 登录失败回调
                    System.out.println("登录失败" + "  = " + message);
                    // A failed login returns the state to StateInited so another login can start,
                    // and the flags are reset as after a success.
                    state = SDKState.StateInited;
                    allowLogoutCallback = true;
                    allowJingQiDelay = true;
                    U8SDK.getInstance().onAuthResult(new UToken(false, false, false, currSdkName, "", "", "", "", message, false));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注销 注销接口
     */
    public void logout() {
        // Channels without a logout interface make this a no-op.
        if (!PoolSdkHelper.hasLogout())
            return;
        if (allowLogoutCallback) {
            PoolSdkLog.logInfo("PoolSDK call logout");
            // Both flags drop so that the channel's logout callback caused here is swallowed and
            // the next CN_JINGQI login is delivered at once.
            allowLogoutCallback = false;
            allowJingQiDelay = false;
            // CN_JINGQI logs out through its account switch rather than through
            // PoolSdkHelper.logout.
            if (isChannel(CN_JINGQI)) {
                PoolSdkHelper.switchAccount(context);
            } else {
                PoolSdkHelper.logout(context);
            }
        } else {
            PoolSdkLog.logInfo("PoolSDK relogin mask logout");
        }
    }

    public void openForum() {
        PoolSdkHelper.openForum();
    }

    /**
     * 充值 调用支付接口
     */
    public void pay(FragmentActivity activity, PayParams data) {
        PoolPayInfo payInfo = buildPayInfo(data);
        if (payInfo == null) return;
        // Init is checked after building the pay info, so an unset server name can fail in
        // buildPayInfo before this check.
        if (!isInited()) {
            U8SDK.getInstance().onResult(U8SDK.CODE_INIT_FAIL, "The sdk is not inited.");
            return;
        }
        // 判断网络是否可用
        if (!SDKTools.isNetworkAvailable(activity)) {
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        PoolSdkHelper.pay(payInfo, new PoolPayListener() {
            @Override
            public void onPaySuccess(String orderID) {
                U8SDK.getInstance().onResult(U8SDK.CODE_PAY_SUCCESS, "pool sdk pay success.");
            }

            @Override
            public void onPayFailed(String errorCode, String errorMessage) {
                System.out.println("支付失败" + "  = " + errorCode + "; errorMsg = " + errorMessage);
                U8SDK.getInstance().onResult(U8SDK.CODE_PAY_FAIL, "pool sdk pay failed.");
            }
        });
    }

    /**
     * Expects JSON with "channelKey" and "extras", whose value is JSON text holding a
     * "switchAccount" array. E.g. channelKey "abc" with switchAccount ["ABC"] sets bSwitchAccount,
     * since the match ignores case. A missing key or bad JSON is only logged and leaves
     * bSwitchAccount unchanged.
     */
    public void setupWithParams(String userParams) {
        try {
            JSONObject jsonObject = new JSONObject(userParams);
            JSONObject extraJsonObject = new JSONObject(jsonObject.getString("extras"));
            mChannelKey = jsonObject.getString("channelKey");
            JSONArray array = extraJsonObject.getJSONArray("switchAccount");
            for (int i = 0; i < array.length(); ++ i) {
                if (array.getString(i).equalsIgnoreCase(mChannelKey)) {
                    bSwitchAccount = true;
                    break;
                }
            }
            PoolSdkLog.logInfo("switchA:" + bSwitchAccount);
        } catch (Exception e) {
            PoolSdkLog.logInfo("setup with param error:" + e.toString());
        }
    }

    // 游戏数据提交
    public void submitExtraData(UserExtraData data) {
        PoolRoleInfo roleInfo = new PoolRoleInfo();
        // U8 data types map to channel call types 2→"2", 3→"1", 4→"3"; any other type is not
        // submitted at all.
        if (data.getDataType() == 2) {
            roleInfo.setCallType("2");
        } else if (data.getDataType() == 3) {
            roleInfo.setCallType("1");
        } else if (data.getDataType() == 4) {
            roleInfo.setCallType("3");
        } else {
            return;
        }
        // duoqu 渠道只取服务器名中 "-" 之前的部分
        String serverName = data.getServerName();
        if (isChannel(CN_DUOQU)) {
            serverName = serverName.split("-")[0];
        }
        roleInfo.setRoleID(data.getRoleID());
        roleInfo.setRoleLevel(data.getRoleLevel());
        roleInfo.setRoleName(data.getRoleName());
        roleInfo.setServerID(String.valueOf(data.getServerID()));
        roleInfo.setServerName(serverName);
        roleInfo.setRoleCTime(data.getRegistTime()); // 角色创建时间
        roleInfo.setRoleChangeTime(data.getChangeTime());
        roleInfo.setCustom(data.getCustom());
        roleInfo.setRoleSex(data.getRoleSex());
        roleInfo.setPartyName(data.getPartyName());
        roleInfo.setRoleType(data.getRoleType());
        roleInfo.setVipLevel(String.valueOf(data.getVipLevel()));
        roleInfo.setDiamond(String.valueOf(data.getDiamond()));
        roleInfo.setMoneyType(data.getMoneyType());
        PoolSdkHelper.submitRoleData(roleInfo, new PoolRoleListener(){

            @Override
            public void onRoleDataSuccess(String message) {
                System.out.println("提交角色数据成功" + "  = " + message);
            }

        });
    }

    //切换登陆
    public void switchLogin() {
        // Uses the first account path the channel offers, checked in this order: account switch,
        // logout, channel center, and finally a plain login.
        if(PoolSdkHelper.hasSwitchAccount()) {
            PoolSdkHelper.switchAccount(context);
        }else if(PoolSdkHelper.hasLogout()) {
            PoolSdkHelper.logout(context);
        } else if(PoolSdkHelper.hasChannelCenter()) {
            PoolSdkHelper.openChannelCenter();
        }else {
            login(context);
        }
    }
}
