/*
 * Connects the web page to the U8 platform SDK. A static MainActivity and a shared Gson are set up
 * once by init, which registers SDK listeners: init completion triggers the channel-data request,
 * and login or account-switch tokens are sent to the page as JSON through callJS("loginResult").
 * The annotated methods are the page-facing side, reached through the instance registered as
 * "AndroidJS". They parse JSON arguments into model objects and pass them to the SDK, or hand
 * control back to the activity. init must run before any of these methods, since they all rely on
 * context.
 */
package com.raldeto.king;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.raldeto.model.PayModel;
import com.raldeto.model.ReportModel;
import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.UserExtraData;
import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.platform.U8Platform;
import com.raldeto.sdk.verify.UToken;
import com.raldeto.util.CommonUtil;

import java.util.List;

public class YAPlatform {

    private static Gson gson = new Gson();
    /**
     * Shared by every instance and static method, and null until init runs.
     */
    private static MainActivity context = null;

    /**
     * 获取渠道标识
     */
    public static String getChannelKey() {

        String result = "";
        String channelKey = CommonUtil.getValueByKey("channelKey");
        String gameSubKey = U8Platform.getInstance().getGameSubKey();
        // The SDK sub key is used only when it has an underscore after the first character and
        // splits into exactly two parts: "abc_def" is used; "a_b_c" (3 parts), "_abc" (underscore
        // at index 0) and "abc_" (split drops the trailing empty part, leaving 1) fall back to
        // channelKey.
        if (gameSubKey != null && !gameSubKey.isEmpty() && gameSubKey.indexOf("_") > 0) {
            if (gameSubKey.split("_").length == 2) {
                result = gameSubKey;
            } else {
                result = channelKey;
            }
        } else {
            result = channelKey;
        }
        return result;
    }

    /**
     * 初始化游戏SDK
     */
    public static void init(MainActivity activity) {
        // Must be set before the SDK is initialised, because the listeners below call into
        // context.
        context = activity;

        U8Platform.getInstance().init(activity, new U8InitListener() {

            @Override
            public void onForceRelogin() {
                Log.i(CommonUtil.GAME_TAG, "onForceRelogin...");
            }

            @Override
            public void onInitResult(int result, String msg) {
                // The result code is not checked, so the game data request starts whatever the
                // init result is.
                context.requestGameData();
            }

            @Override
            public void onLoginResult(int result, UToken token) {
                Log.i(CommonUtil.GAME_TAG, "onLoginResult: " + token.toString());
                // 返回结果
                context.callJS("loginResult", gson.toJson(token));
            }

            @Override
            public void onLogout() {
                Log.i(CommonUtil.GAME_TAG, "onLogout...");
            }

            @Override
            public void onPayResult(int result, String msg) {
                Log.i(CommonUtil.GAME_TAG, "onPayResult..." + result + " " + msg);
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> result) {
                Log.i(CommonUtil.GAME_TAG, "onProductQueryResult...");
            }

            @Override
            public void onSwitchAccount(UToken token) {
                Log.i(CommonUtil.GAME_TAG, "onSwitchAccount: " + token.toString());
                // 返回结果
                context.callJS("loginResult", gson.toJson(token));
            }
        });

        // Runs after the listener is registered, so the init callback has somewhere to go.
        U8Platform.getInstance().initSDK(context);

    }

    @JavascriptInterface
    public static void exitGame() {
        // finish only schedules the activity's teardown; System.exit then ends the process right
        // away.
        context.finish();
        System.exit(0);
    }

    @JavascriptInterface
    public static void printLog(String msg) {
        Log.i(CommonUtil.GAME_TAG, "printTSLog..." + msg);
    }

    @JavascriptInterface
    public static void reloadGame() {
        Log.i(CommonUtil.GAME_TAG, "reloadGame...");
        // Delegates to the activity, which moves to the UI thread before touching views.
        context.reloadGame();
    }

    @JavascriptInterface
    public static void removeLoadingView() {
        Log.i(CommonUtil.GAME_TAG, "removeLoadingView...");
        context.removeLoadingView();
    }

    @JavascriptInterface
    public void initData() {
        Log.i(CommonUtil.GAME_TAG, "initdata.....");
        // Returns the channel JSON stored by requestGameData; before that data arrives, whatever
        // CommonUtil holds is passed as raw script text.
        context.callJS("initData", CommonUtil.getInitDatas());
    }

    @JavascriptInterface
    public void login() {
        Log.i(CommonUtil.GAME_TAG, "login...");
        U8Platform.getInstance().login(context);
    }

    @JavascriptInterface
    public void logout() {
        Log.i(CommonUtil.GAME_TAG, "logout...");
        U8Platform.getInstance().logout();
    }

    @JavascriptInterface
    public void pay(String params) {
        Log.i(CommonUtil.GAME_TAG, "pay..." + params);
        // params must be a JSON object whose field names match PayModel.
        PayModel payModel = gson.fromJson(params, PayModel.class);

        PayParams payParams = new PayParams();
        // Some names differ between the two models: openId becomes userId, amount becomes
        // postAmount, and ext becomes the custom field.
        payParams.setUserId(payModel.getOpenId());
        payParams.setPlayerId(payModel.getPlayerId());
        payParams.setPlayerName(payModel.getPlayerName());
        payParams.setPlayerLevel(payModel.getPlayerLevel());
        payParams.setServerId(payModel.getServerId());
        payParams.setServerName(payModel.getServerName());
        payParams.setProductId(payModel.getProductId());
        payParams.setProductName(payModel.getProductName());
        payParams.setProductDesc(payModel.getProductDesc());
        payParams.setPostAmount(payModel.getAmount());
        payParams.setTimestamp(payModel.getTimestamp());
        // 透传参数
        payParams.setCustom(payModel.getExt());
        // The result arrives later in onPayResult, which only logs it and sends nothing to the
        // page.
        payParams.setExchange(payModel.getExchange());

        U8Platform.getInstance().pay(context, payParams);
    }

    @JavascriptInterface
    public void showAccountCenter() {
        Log.i(CommonUtil.GAME_TAG, "showAccountCenter...");
        U8Platform.getInstance().showAccountCenter();
    }

    @JavascriptInterface
    public void submitExtraData(String params) {
        Log.i(CommonUtil.GAME_TAG, "submitExtraData..." + params);
        // params must be a JSON object matching ReportModel; submitType selects the kind of
        // report.
        ReportModel report = gson.fromJson(params, ReportModel.class);

        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(report.getSubmitType());
        extraData.setRoleID(report.getPlayerId());
        extraData.setRoleName(report.getPlayerName());
        extraData.setRoleLevel(report.getPlayerLevel());
        extraData.setRoleSex(report.getRoleSex());
        extraData.setRoleType(report.getRoleType());
        extraData.setServerID(report.getServerId());
        extraData.setServerName(report.getServerName());
        // Role creation time maps to registTime and upgrade time to changeTime.
        extraData.setRegistTime(report.getCreateRoleTime());
        extraData.setChangeTime(report.getUpgradeTime());

        extraData.setCustom(report.getExt());
        extraData.setPartyName(report.getPartyName());
        extraData.setVipLevel(report.getVipLevel());
        // The report's money field is sent as the diamond amount, with its currency type on the
        // next line.
        extraData.setDiamond(report.getMoney());
        extraData.setMoneyType(report.getMoneyType());
        U8Platform.getInstance().submitExtraData(extraData);
    }

    @JavascriptInterface
    public void switchLogin() {
        Log.i(CommonUtil.GAME_TAG, "switchLogin...");
        // The new account's token arrives through onSwitchAccount, which forwards it to the page
        // as loginResult.
        U8Platform.getInstance().switchLogin();
    }
}
